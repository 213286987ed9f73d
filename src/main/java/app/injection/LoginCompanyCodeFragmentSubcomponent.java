/*
 * AndroidInjector for LoginCompanyCodeFragment; its Builder is the AndroidInjector.Factory that
 * creates it.
 */
package app.injection;

import com.galdavik.txflexapp.login.views.fragments.LoginCompanyCodeFragment;
import dagger.android.AndroidInjector;

public interface LoginCompanyCodeFragmentSubcomponent extends AndroidInjector<LoginCompanyCodeFragment> {
    interface Builder extends AndroidInjector.Factory<LoginCompanyCodeFragment> {}

}
