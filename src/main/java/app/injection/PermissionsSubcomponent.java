/*
 * Dagger Android injector for PermissionsActivity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.PermissionsActivity;
import dagger.android.AndroidInjector;

public interface PermissionsSubcomponent extends AndroidInjector<PermissionsActivity> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<PermissionsActivity> {

    }
}
