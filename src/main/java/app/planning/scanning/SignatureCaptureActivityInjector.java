/*
 * Static setters that each write one given object into one field of a SignatureCaptureActivity and
 * do nothing else. The method names do not follow the field names: for example,
 * injectSignaturePrinter fills feedbackFactory with a ValidationChecker.
 */
package app.planning.scanning;

import app.formelement.FormElementProcessor;
import app.planning.ActivityDialogHandler;
import app.planning.PlanningRepository;
import app.planning.PlanningSyncer;
import app.planning.ValidationChecker;

import com.galdavik.txflexapp.planning.views.activities.SignatureCaptureActivity;

public final class SignatureCaptureActivityInjector {

    public static void injectCaptureService(SignatureCaptureActivity signature, FormElementProcessor signatureActivity) {
        signature.feedbackSaver = signatureActivity;
    }

    /**
     * Fills planningOverviewHelper with an ActivityDialogHandler, not a repository.
     */
    public static void injectSignatureRepository(SignatureCaptureActivity signatureCapture, ActivityDialogHandler sign) {
        signatureCapture.planningOverviewHelper = sign;
    }

    public static void injectSignaturePrinter(SignatureCaptureActivity signatureCap, ValidationChecker valid) {
        signatureCap.feedbackFactory = valid;
    }

    /**
     * dataManager takes the app.planning PlanningRepository, while the planningRepository field is
     * set by injectSignatureTemplate.
     */
    public static void injectPlanningDataSource(SignatureCaptureActivity capturePlan, PlanningRepository planning) {
        capturePlan.dataManager = planning;
    }

    public static void injectSignatureSender(SignatureCaptureActivity signatureSend, PlanningSyncer sender ) {
        signatureSend.feedbackRepository = sender;
    }

    /**
     * This takes app.control.SessionStore, a different type from the app.planning one used
     * by injectPlanningDataSource.
     */
    public static void injectSignatureTemplate(SignatureCaptureActivity signatureTemp, app.control.SessionStore temp) {
        signatureTemp.planningRepository = temp;
    }
}
