/*
 * Dagger Android injector for TrailerTemperatureActivity, created through its nested Builder
 * factory interface.
 */
package app.injection;

import activity.TrailerTemperatureActivity;
import dagger.android.AndroidInjector;

public interface ModuleSubcomponent extends AndroidInjector<TrailerTemperatureActivity> {
  public interface Builder extends AndroidInjector.Factory<TrailerTemperatureActivity> {
  }
}
