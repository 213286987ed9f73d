/*
 * Extends PlanningReader with the local planning state: lookups by id or name, the current and
 * next trip, place and planning, status and read-flag updates, deletion, activity loading, cache
 * clearing and sync checks. Many methods take a LocationLevel together with an id, so the caller
 * chooses whether that id is read at trip or place level. AtHomePlanningController holds one of
 * these and asks it for the current trip and the current place.
 */
package app.planning;

import app.callback.RequestCallback;
import app.contact.EntrySource;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.model.enums.SignatureType;

import java.util.List;

public interface PlanningRepository extends PlanningReader {
    boolean isFinished(long planningId);

    boolean isCompleted(long planningId, int planningStatus);

    Trip findTripByName(String planningName);

    /**
     * AtHomePlanningController.markAsRead uses this in the same way as getCurrentPlace, but for
     * LocationLevel.TRIP.
     */
    Trip getCurrentTrip();

    /**
     * AtHomePlanningController.markAsRead skips marking a place as read when this returns a place
     * whose id equals the requested id. A null result skips nothing.
     */
    Place getCurrentPlace();

    Place getCurrentPlanning();

    Place getNextPlanning();

    List<PlanningItemBase> getActivitiesByIds(List<Long> activityIDs);

    boolean isRegistered(long registrationId, long planningId);

    /**
     * The planning id is a boxed Long, so callers can pass null. What happens then is left to the
     * implementation.
     */
    int countByPlanning(Long planningId);


    String getStatusLabel(long planningId);

    void applyFilter(PlanItem planItem, SignatureType signatureType);

    boolean canChangeStatus(LocationLevel level, long id);

    boolean markPlanningRead(LocationLevel level, long id);

    int updateStopStatus(long planningId, LocationLevel level, StopStatus status);

    int deletePlanning(long id, LocationLevel level, RouteSource source);

    /**
     * Returns whether the status update was applied for the given planning and transfer id.
     */
    boolean updateStatus(long serverPlanningId, long transferId, int status, int statusTime, RouteSource source);

    PlanningItemBase getActivityForItem(PlanItem planItem, boolean withDetails);

    PlanningItemBase loadActivityDetails(long activityId, LocationLevel level, boolean withDetails);

    long getLatestTimestamp(LocationLevel level, long planningId, long timestamp);

    List<ProductPlanningItem> findItemsFor(PlanItem planItem);

    void updateAction(long oldTransferId, long newTransferId, RouteSource source);

    List<ProductPlanningItem> getItemsByTrip(long tripId);

    RequestCallback createStatusCallback(long planningId, int status, long timestamp, byte confidence);

    void setTripRead(long tripId, boolean isRead);

    void setReadFlag(long planningId, boolean isRead);

    void saveItems(List<ProductPlanningItem> items, boolean notify, RouteSource source);

    Place findPlanningByName(String planningName);

    List<ProductPlanningItem> convertToItems(List<Job> busyItems);

    void applyActivityResult(PlanningItemBase activity, RouteSource source);

    Span getPositionFor(LocationLevel level, Long itemId);

    PlanningItemBase getActivityByPlanning(long activityId, EntrySource entrySource);

    PlanningItemBase findActivity(PlanItem planItem, LocationLevel level);

    PlanItem resolveAction(PlanItem planItem, LocationLevel level);

    boolean isLocked(long planningId);

    void clearCache();

    PlanningItemBase loadPlanning(long planningId, boolean withDetails);

    boolean isPendingSync(long activityId);

    /**
     * getPlaceById routes through this method.
     */
    Place findPlanningById(long entryId);

    /**
     * Delegates to findPlanningById, so an implementation only has to supply that one lookup to
     * serve both names.
     */
    default Place getPlaceById(long placeId) {
        return findPlanningById(placeId);
    }

    EntrySource getProgress(long entryId);

    void markStatus(LocationLevel level, long planningId, boolean activeState);

    void setStatusAt(long placeId, LocationLevel level, boolean completed);

    boolean isLinked(long planningId, long activityId);

    String getDescriptionFor(long placeId);

    void clearAll();

    List<Place> getPlanningEntries(long routeId);

    List<Trip> getTrips();

    List<Place> getAllPlannings();

    List<Job> getBusyItems(long locationId);
}
