/*
 * Declares the member injector for FunctionSettingActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.FunctionSettingActivity;
import dagger.android.AndroidInjector;

public interface FunctionSettingActivitySubcomponent extends AndroidInjector<FunctionSettingActivity> {
    interface Builder extends AndroidInjector.Factory<FunctionSettingActivity> {}
}
