/*
 * Dagger Android injector for MandatoryBlockActivity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.MandatoryBlockActivity;
import dagger.android.AndroidInjector;

public interface MandatoryBlockSubcomponent extends AndroidInjector<MandatoryBlockActivity> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<MandatoryBlockActivity> {

    }
}
