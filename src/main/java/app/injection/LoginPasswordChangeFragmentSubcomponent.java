/*
 * Dagger Android injector for LoginPasswordChangeFragment; its nested Builder extends
 * AndroidInjector.Factory and produces that injector instance.
 */
package app.injection;

import com.galdavik.txflexapp.login.views.fragments.LoginPasswordChangeFragment;
import dagger.android.AndroidInjector;

public interface LoginPasswordChangeFragmentSubcomponent extends AndroidInjector<LoginPasswordChangeFragment> {
  public interface Builder extends AndroidInjector.Factory<LoginPasswordChangeFragment> {
  }
}
