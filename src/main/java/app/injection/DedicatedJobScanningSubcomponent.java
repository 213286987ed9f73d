/*
 * Declares the member injector for DedicatedJobScanning, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.DedicatedJobScanning;
import dagger.android.AndroidInjector;

public interface DedicatedJobScanningSubcomponent extends AndroidInjector<DedicatedJobScanning> {
    interface Builder extends AndroidInjector.Factory<DedicatedJobScanning> {}
}
