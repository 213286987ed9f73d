/*
 * Dagger Android injector for the PalletScanning activity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.PalletScanning;
import dagger.android.AndroidInjector;

public interface PalletScanningSubcomponent extends AndroidInjector<PalletScanning> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<PalletScanning> {

    }
}
