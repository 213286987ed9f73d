/*
 * AndroidInjector for LogoutFragment, with a Builder serving as its AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.login.views.fragments.LogoutFragment;
import dagger.android.AndroidInjector;

public interface LogoutFragmentSubcomponent extends AndroidInjector<LogoutFragment> {
    interface Builder extends AndroidInjector.Factory<LogoutFragment> {}

}
