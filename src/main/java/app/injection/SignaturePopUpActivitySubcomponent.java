/*
 * Dagger Android injector for SignaturePopUpActivity; its nested Builder extends
 * AndroidInjector.Factory to create it.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.SignaturePopUpActivity;
import dagger.android.AndroidInjector;

public interface SignaturePopUpActivitySubcomponent extends AndroidInjector<SignaturePopUpActivity> {
  public interface Builder extends AndroidInjector.Factory<SignaturePopUpActivity> {
  }
}
