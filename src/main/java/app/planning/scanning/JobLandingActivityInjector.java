package app.planning.scanning;

import com.galdavik.txflexapp.planning.views.activities.JobLandingActivity;

import app.planning.ValidationChecker;

import injection.MembersInjector;

/**
 * Assigns the job validator field of JobLandingActivity directly.
 */
public final class JobLandingActivityInjector implements MembersInjector<JobLandingActivity> {
    public static void injectJobValidator(JobLandingActivity activity, ValidationChecker jobValidator) {
        activity.jobValidator = jobValidator;
    }
}
