/*
 * Dagger Android injector for PictureResizeSettingActivity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.PictureResizeSettingActivity;
import dagger.android.AndroidInjector;

public interface PictureResizeSettingSubcomponent extends AndroidInjector<PictureResizeSettingActivity> {

    /**
     * Inherits create(instance) unchanged from AndroidInjector.Factory.
     */
    interface Builder extends AndroidInjector.Factory<PictureResizeSettingActivity> {

    }
}
