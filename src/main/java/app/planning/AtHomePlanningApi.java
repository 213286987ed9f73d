/*
 * Extends PlanningReader with refresh-flag, pending-update and server-request calls. In
 * AtHomePlanningController, submitPlanningRequest sets the refresh flag and handleServerResponse
 * clears it again.
 */
package app.planning;

import app.callback.RequestCallback;
import app.model.JsonRecord;
import app.request.RequestError;

public interface AtHomePlanningApi extends PlanningReader {
    void handleServerResponse(RequestError requestError);

    void setRefreshFlag(boolean isBusy);

    boolean isUpdatePending();

    void refreshPlanningOverview();

    void applyDriverChange(TripSnapshot snapshot);

    RequestCallback createCallback();

    void submitPlanningRequest(JsonRecord jsonRecord);
}
