/*
 * Maps a trigger type string to its singleton trigger, or to that trigger's shared observable. Any
 * value other than "newDriver" or "newDay", including null, raises IllegalArgumentException.
 */
package inspection;

import io.reactivex.Observable;

public final class ObservableFactory {

    public static InspectionTrigger createInspection(String triggerType) {
        if (DriverInspection.TRIGGER_TYPE.equals(triggerType)) {
            return DriverInspection.getInstance();
        } else if (DayInspection.TRIGGER_TYPE.equals(triggerType)) {
            return DayInspection.getInstance();
        } else {
            throw new IllegalArgumentException("Observable not defined in factory");
        }
    }

    public static Observable createObservable(String triggerType) {
        // Comparing from the constant avoids a NullPointerException on null input; each subscriber
        // to the returned observable reruns the inspection.
        if (DriverInspection.TRIGGER_TYPE.equals(triggerType)) {
            return DriverInspection.getInstance().observable;
        } else if (DayInspection.TRIGGER_TYPE.equals(triggerType)) {
            return DayInspection.getInstance().observable;
        } else {
            throw new IllegalArgumentException("Observable not defined in factory");
        }
    }
}
