/*
 * Dagger Android injector for TrailerScanningActivity; its nested Builder extends
 * AndroidInjector.Factory to create it.
 */
package app.injection;

import com.galdavik.txflexapp.activities.TrailerScanningActivity;
import dagger.android.AndroidInjector;

public interface TrailerScanningActivitySubcomponent extends AndroidInjector<TrailerScanningActivity> {
  public interface Builder extends AndroidInjector.Factory<TrailerScanningActivity> {
  }
}
