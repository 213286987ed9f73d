/*
 * Dagger Android injector for DebugActivity, created through its nested Builder factory.
 */
package app.injection;

import debug.DebugActivity;
import dagger.android.AndroidInjector;

public interface ConfigSubcomponent extends AndroidInjector<DebugActivity> {
  public interface Builder extends AndroidInjector.Factory<DebugActivity> {
  }
}
