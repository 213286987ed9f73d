/*
 * Dagger Android injector for PicturesGalleryActivity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.PicturesGalleryActivity;
import dagger.android.AndroidInjector;

public interface PicturesGallerySubcomponent extends AndroidInjector<PicturesGalleryActivity> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<PicturesGalleryActivity> {

    }
}
