/*
 * Declares the member injector for DedicatedProductScanning, with a nested Builder that acts as
 * its AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.DedicatedProductScanning;
import dagger.android.AndroidInjector;

public interface DedicatedProductScanningSubcomponent extends AndroidInjector<DedicatedProductScanning> {
    interface Builder extends AndroidInjector.Factory<DedicatedProductScanning> {}
}
