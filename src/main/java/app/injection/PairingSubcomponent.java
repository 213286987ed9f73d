/*
 * Dagger Android injector for PairingActivity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.activities.PairingActivity;
import dagger.android.AndroidInjector;

public interface PairingSubcomponent extends AndroidInjector<PairingActivity> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<PairingActivity> {

    }
}
