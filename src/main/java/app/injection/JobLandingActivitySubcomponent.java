/*
 * Declares the member injector for JobLandingActivity, with a nested Builder acting as its
 * AndroidInjector.Factory.
 */
package app.injection;

import com.galdavik.txflexapp.planning.views.activities.JobLandingActivity;
import dagger.android.AndroidInjector;

public interface JobLandingActivitySubcomponent extends AndroidInjector<JobLandingActivity> {
    interface Builder extends AndroidInjector.Factory<JobLandingActivity> {}
}
