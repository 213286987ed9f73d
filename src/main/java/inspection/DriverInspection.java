/*
 * Singleton trigger for the "newDriver" type. Each subscriber to its observable reruns the
 * base-class template matching and receives one template set, or the linked template when no rule
 * is configured.
 */
package inspection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.galdavik.txflexapp.exceptions.inspection.NoInspectionRuleFoundException;

public class DriverInspection extends InspectionTrigger {
    public static final String TRIGGER_TYPE = "newDriver";
    public static final DriverInspection INSTANCE = new DriverInspection();
    public final Observable<Object> observable;

    public DriverInspection() {
        super(TRIGGER_TYPE);
        observable = Observable.create(emitter -> runInspection(emitter));
    }

    public static synchronized DriverInspection getInstance() {
        return INSTANCE;
    }

    private void runInspection(ObservableEmitter emitter) throws Exception {
        try {
            emitter.onNext(findApplicableTemplates());
        } catch (NoInspectionRuleFoundException ra) {
            // No rules configured: fall back to the template linked to the trigger
            emitTemplate(emitter);
        } catch (Exception e) {
            // Other failures, such as failed rule verification or missing templates, end the
            // stream with that error.
            emitter.onError(e);
        }

        emitter.onComplete();
    }
}
