/*
 * AndroidInjector for TrailerSelectFragment, with a Builder serving as its
 * AndroidInjector.Factory.
 */
package app.injection;

import app.ui.entry.TrailerSelectFragment;
import dagger.android.AndroidInjector;

public interface TrailerSelectFragmentSubcomponent extends AndroidInjector<TrailerSelectFragment> {

    interface Builder extends AndroidInjector.Factory<TrailerSelectFragment> {}

}
