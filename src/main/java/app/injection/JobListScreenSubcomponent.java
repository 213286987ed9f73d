/*
 * Dagger Android injector for the JobListScreen activity, built through its nested factory.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.JobListScreen;
import dagger.android.AndroidInjector;

public interface JobListScreenSubcomponent extends AndroidInjector<JobListScreen> {

    /**
     * Inherits create(instance) unchanged.
     */
    interface Builder extends AndroidInjector.Factory<JobListScreen> {

    }
}
