/*
 * Dagger Android injector for LanguageSettingActivity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.LanguageSettingActivity;
import dagger.android.AndroidInjector;

public interface LanguageSettingSubcomponent extends AndroidInjector<LanguageSettingActivity> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<LanguageSettingActivity> {

    }
}
