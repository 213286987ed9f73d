/*
 * Dagger Android injector for SettingActivity, created through its nested Builder factory
 * interface.
 */
package app.injection;

import com.galdavik.txflexapp.activities.SettingActivity;
import dagger.android.AndroidInjector;

public interface SettingActivitySubcomponent extends AndroidInjector<SettingActivity> {
  public interface Builder extends AndroidInjector.Factory<SettingActivity> {
  }
}
