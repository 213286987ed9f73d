/*
 * Declares the member injector for ColorSettingActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.ColorSettingActivity;
import dagger.android.AndroidInjector;

public interface ColorSettingActivitySubcomponent extends AndroidInjector<ColorSettingActivity> {
    interface Builder extends AndroidInjector.Factory<ColorSettingActivity> {}
}
