/*
 * Member injector for DateTimeFragment, whose nested Builder is its AndroidInjector.Factory.
 */
package app.injection;

import app.ui.entry.DateTimeFragment;
import dagger.android.AndroidInjector;

public interface DateTimeFragmentSubcomponent extends AndroidInjector<DateTimeFragment> {
    interface Builder extends AndroidInjector.Factory<DateTimeFragment> {}
}
