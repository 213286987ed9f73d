/*
 * Dagger Android injector for SignatureCaptureActivity; its nested Builder extends
 * AndroidInjector.Factory and produces that injector.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.SignatureCaptureActivity;
import dagger.android.AndroidInjector;

public interface SignatureCaptureActivitySubcomponent extends AndroidInjector<SignatureCaptureActivity> {
  public interface Builder extends AndroidInjector.Factory<SignatureCaptureActivity> {
  }
}
