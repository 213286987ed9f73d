/*
 * Dagger Android injector for the JobScanning activity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.JobScanning;
import dagger.android.AndroidInjector;

public interface JobScanningSubcomponent extends AndroidInjector<JobScanning> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<JobScanning> {

    }
}
