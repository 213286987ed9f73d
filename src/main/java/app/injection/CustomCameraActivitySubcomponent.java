/*
 * Declares the member injector for CustomCameraActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.CustomCameraActivity;
import dagger.android.AndroidInjector;

public interface CustomCameraActivitySubcomponent extends AndroidInjector<CustomCameraActivity> {
    interface Builder extends AndroidInjector.Factory<CustomCameraActivity> {}
}
