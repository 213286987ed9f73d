/*
 * Static helper that hands a ValidationChecker to a JobLandingActivity by writing it straight into
 * the activity's public jobValidator field.
 */
package app.planning.scanning;

import com.galdavik.txflexapp.planning.views.activities.JobLandingActivity;

import app.planning.ValidationChecker;

public final class JobLandingActivityInjector {
    public static void injectJobValidator(JobLandingActivity activity, ValidationChecker jobValidator) {
        activity.jobValidator = jobValidator;
    }
}
