/*
 * A single static setter that stores the given PlanningRepository in a SignaturePopUpActivity's
 * planningService field from outside the activity.
 */
package app.planning.scanning;

import app.planning.PlanningRepository;

import com.galdavik.txflexapp.planning.views.activities.SignaturePopUpActivity;

public final class SignaturePopUpActivityInjector {
    public static void injectPopUpDataSource(SignaturePopUpActivity signatureActivity, PlanningRepository signature) {
        signatureActivity.planningService = signature;
    }
}
