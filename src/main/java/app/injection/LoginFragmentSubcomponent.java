/*
 * AndroidInjector for LoginFragment, with a Builder serving as its AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.login.views.fragments.LoginFragment;
import dagger.android.AndroidInjector;

public interface LoginFragmentSubcomponent extends AndroidInjector<LoginFragment> {
    interface Builder extends AndroidInjector.Factory<LoginFragment> {}

}
