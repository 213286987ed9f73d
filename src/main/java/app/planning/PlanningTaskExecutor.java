/*
 * Runs and cancels planning tasks for a StopStatus at a LocationLevel, handles their results, and
 * builds RequestCallback objects for tasks, items, status changes and refreshes. runTask returns a
 * PlanningMessage and takes a TokenRecord and a userVerified flag.
 */
package app.planning;

import app.callback.RequestCallback;
import app.contact.EntrySource;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.message.PlanningMessage;
import app.protocol.model.TokenRecord;

public interface PlanningTaskExecutor {
    void cancelTask(LocationLevel level, long planningId, StopStatus taskStatus, RouteSource source);

    RequestCallback createCallbackForTask(long planningId, StopStatus taskStatus);

    RequestCallback createCallbackForItem(long itemId, LocationLevel level, StopStatus taskStatus);

    RequestCallback createCallbackFor(long planningId, int status, int error, PlanningItemBase driver, long timestamp, EntrySource phase, LocationLevel level);

    PlanningMessage runTask(LocationLevel level, long planningId, StopStatus taskStatus, TokenRecord tokenRecord, boolean userVerified, RouteSource source);

    void resetState();

    void handleResult(PlanningItemBase driver, StopStatus taskStatus, RouteSource source);

    RequestCallback createRefreshCallback();
}
