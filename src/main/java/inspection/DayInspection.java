/*
 * Singleton trigger for the "newDay" type. On each subscription, its observable emits the set of
 * inspection templates chosen by the base class, and falls back to the trigger's own template when
 * no rules exist.
 */
package inspection;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.galdavik.txflexapp.exceptions.inspection.NoInspectionRuleFoundException;

public class DayInspection extends InspectionTrigger {
    public static final String TRIGGER_TYPE = "newDay";

    public static final DayInspection INSTANCE = new DayInspection();
    public final Observable<Object> observable;

    public DayInspection() {
        super(TRIGGER_TYPE);
        observable = Observable.create(emitter -> runInspection(emitter));
    }

    public static synchronized DayInspection getInstance() {
        return INSTANCE;
    }

    public final void runInspection(ObservableEmitter emitter) throws Exception {
        try {
            emitter.onNext(findApplicableTemplates());
        } catch (NoInspectionRuleFoundException ra) {
            // No rules configured: fall back to the template linked to the trigger
            emitTemplate(emitter);
        } catch (Exception e) {
            emitter.onError(e);
        }

        // Reached on every path; after onError, the RxJava emitter ignores this call.
        emitter.onComplete();
    }
}
