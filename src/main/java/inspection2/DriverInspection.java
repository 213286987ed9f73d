package inspection2;

import Oa.o_2;
import Oa.p_2;

import com.galdavik.txflexapp.exceptions.inspection.NoInspectionRuleFoundException;

/**
 * Inspection for the "newDriver" trigger.
 */
public class DriverInspection extends InspectionTrigger {
    public static final String TRIGGER_TYPE = "newDriver";
    /**
     * Created eagerly when the class loads, so the base constructor's injection and database
     * access run at that point.
     */
    public static final DriverInspection INSTANCE = new DriverInspection();
    public final o_2<Object> observable;

    public DriverInspection() {
        super(TRIGGER_TYPE);
        DriverInspection theInspectionTrigger = this;
        // The lambda hands its emitter to the private runInspection.
        observable = o_2.l(emitter -> theInspectionTrigger.runInspection(emitter));
    }

    public static synchronized DriverInspection getInstance() {
        return INSTANCE;
    }

    /**
     * Only a missing rule set falls back to the trigger's single template. Other failures go to
     * onError, and onComplete is called on every path, including after onError.
     */
    private void runInspection(p_2 emitter) throws Exception {
        try {
            emitter.onNext(findApplicableTemplates());
        } catch (NoInspectionRuleFoundException ra) {
            // No rules configured: fall back to the template linked to the trigger
            emitTemplate(emitter);
        } catch (Exception e) {
            emitter.onError(e);
        }

        emitter.onComplete();
    }
}
