/*
 * Dagger Android injector for WaitSpinnerFragment; its nested Builder is the factory that creates
 * it.
 */
package app.injection;

import com.galdavik.txflexapp.login.views.fragments.WaitSpinnerFragment;
import dagger.android.AndroidInjector;

public interface WaitSpinnerFragmentSubcomponent extends AndroidInjector<WaitSpinnerFragment> {
  public interface Builder extends AndroidInjector.Factory<WaitSpinnerFragment> {
  }
}
