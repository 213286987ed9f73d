package app.control;

import app.callback.RequestCallback;
import app.planning.PlanningItemBase;

import java.util.Map;

public interface AnalyticsService {

    /**
     * The registration and status senders each carry a caller-supplied selection time.
     */
    void sendRegistration(int activityId, long selectionTime);
    void setCurrentActivity(String actionId, String busySelectionTime, long busyPlaceId);
    void sendPlaceStatus(String actionId, long placeId, String busySelectionTime);
    /**
     * startRegistrationServer and startRegistrationBluetooth share one signature, so swapping them
     * still compiles.
     */
    void startRegistrationServer(long selectionTime, int registrationActionId, PlanningItemBase place, RequestCallback callback);
    void startRegistrationBluetooth(long selectionTime, int registrationActionId, PlanningItemBase place, RequestCallback callback);
    void logEvent(int registrationId, long selectionTime, Map<Short, String> metadata);
}
