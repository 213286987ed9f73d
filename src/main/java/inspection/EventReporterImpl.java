/*
 * Checks an inspection state against the names in InspectionStateNames.allStates, packs plate and
 * state into a map keyed by short values, and hands that map to the analytics service together
 * with a synced seconds-based timestamp.
 */
package inspection;

import app.control.AnalyticsService;
import app.settings.InspectionStateNames;
import app.util.TimeUtility;

import java.util.HashMap;
import java.util.Map;

public class EventReporterImpl implements EventReporter {

    public AnalyticsService eventService;

    public EventReporterImpl(AnalyticsService eventService) {
        this.eventService = eventService;
    }

    @Override
    public boolean sendEvent(String plate, String state) {
        if (null == state || state.isEmpty())
            return false;

        if (!isKnownEvent(state))
            return false;

        Map<Short, String> inspectionEventParams = buildParams(plate, state);

        long moment = TimeUtility.getSecondsSince2000Synced();

        eventService.logEvent(44, moment, inspectionEventParams);

        return true;
    }

    public final Map<Short, String> buildParams(String plate, String state) {

        HashMap<Short, String> result = new HashMap<>();

        // The plate is left out when it is null or empty, so the map then holds only the state
        // under key 2.
        if (null != plate && plate.length() > 0) {
            result.put((short) 1, plate);
        }

        result.put((short) 2, state);

        return result;
    }


    public final boolean isKnownEvent(String desiredEvent) {
        for (String event : InspectionStateNames.allStates) {
            if (event.equals(desiredEvent)) {
                return true;
            }
        }
        return false;
    }

}
