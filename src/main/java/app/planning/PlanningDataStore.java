/*
 * Declares every storage operation the planning code uses. These cover finding trips, places, jobs
 * and products by id, by id list, by parent or through a PlanningQuery, updating statuses, server
 * ids and read-only flags, saving snapshots and products, and clearing tables. Many calls take an
 * appMode string, which, as PlanningQuery describes, selects the AtWork or AtHome tables. Planning
 * rows are addressed by a LocationLevel together with an id.
 */
package app.planning;

import app.contact.EntrySource;
import app.database.IdPair;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;

import com.galdavik.txflexapp.tpi.dto.TPIPlanningStatus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Stored planning (trips, places, jobs, products) as the controllers read and change it.
 */
public interface PlanningDataStore {
    String getPlaceComment(long placeId);
    /**
     * Both finders take a PlanningQuery, so the app mode, child loading, driver filter and
     * excluded statuses all come from the query object rather than from separate parameters.
     */
    List<Place> findPlannings(PlanningQuery planningQuery);
    List<Place> findPlanningItems(PlanningQuery planningQuery);
    Place findAtWorkPlanning(String externalId);
    boolean updatePlaceStatusQp(long placeId, int statusQp);
    boolean updateServerStatus(long serverPlanningId, long planningTransferId, int serverStatus, int statusTime, RouteSource routeSource);
    void clearPlannings();
    boolean savePlanning(TripSnapshot tripSnapshot);
    void resetReadOnly();
    void updateServerPlanningId(long localPlanningId, long serverPlanningId);
    List<ProductPlanningItem> findProductsForJobs(List<Job> jobs);
    List<Trip> findTripsByIds(List<Long> tripIds);
    Place findLatestStartedPlace(IdPair idPair);
    int getProductOrderSequence(Long productId);
    void setReadOnly(LocationLevel locationLevel, long planningId, boolean readOnly);
    List<Place> findPlacesForParent(long parentId, String appMode);
    String getPlanningConfig(long placeId);
    void insertOutOfRangeState(OutOfRangeState outOfRangeState);
    long getMaxPlanningTransferId();
    PlanningItemBase findPlanningRecord(long id, EntrySource entrySource, LocationLevel locationLevel);
    boolean updatePlanningStatus(LocationLevel locationLevel, long planningId, String appMode);
    /**
     * The callback receives TPIPlanningStatus values until the returned Disposable is disposed, so
     * a caller has to keep it to end the subscription.
     */
    Disposable subscribeToPlanningStatus(Consumer<TPIPlanningStatus> callback);
    List<Place> findPlacesByIds(List<Long> placeIds);
    int updateStopStatus(LocationLevel locationLevel, long planningId, StopStatus stopStatus);
    Trip findLatestStartedTrip(IdPair idPair);
    List<ProductPlanningItem> findProductsForPlanning(long parentId);
    void clearWorkPlannings();
    boolean touchLastUpdate(LocationLevel locationLevel, long planningId);
    long getMinPlanningTransferId();
    long getTIFlags(LocationLevel locationLevel, long planningId, long serverId, String appMode);
    void saveProducts(List<ProductPlanningItem> products, boolean isClean, RouteSource routeSource);
    boolean isReadOnlyAtLevel(LocationLevel locationLevel, long planningId);
    /**
     * The anyRoutePlanningLevel flag appears on findJob, findPlaces and findTrip alike, while
     * findPlace takes deep instead.
     */
    Job findJob(long jobId, String appMode, boolean anyRoutePlanningLevel);
    void clearFeedbackAndPictureTables();
    List<Place> findPlaces(long routeId, String appMode, boolean anyRoutePlanningLevel);
    Place findPlace(long placeId, String appMode, boolean deep);
    /**
     * planningId is a boxed Long here, unlike the primitive long of the other level-and-id calls,
     * so the type admits null.
     */
    Span findSpan(LocationLevel locationLevel, Long planningId);
    Place findActivePlace();
    Trip findTrip(long tripId, String appMode, boolean anyRoutePlanningLevel);
    List<Job> findJobs(List<Long> jobIds);
    List<Job> findJobsForPlanning(long parentId);
    void setServerReference(long oldTransferId, long newTransferId, RouteSource routeSource);
    ProductPlanningItem findProduct(long productId, String appMode);
    Trip findAtWorkTrip(String externalId);
    List<ProductPlanningItem> findProducts(List<Long> productIds);
    boolean isDescendant(long planningId, long parentId);
    /**
     * savePlanning takes only the snapshot and returns a boolean, while saveTrip also takes the
     * app mode and route source and returns nothing.
     */
    void saveTrip(TripSnapshot tripSnapshot, String appMode, RouteSource routeSource);
    List<Trip> findTrips(PlanningQuery planningQuery);
    int deletePlanning(long planningId, LocationLevel locationLevel, RouteSource routeSource);
    void clearAllPlannings();
    void setQuestionPathCompleted(long placeId, LocationLevel locationLevel, boolean completed);
}
