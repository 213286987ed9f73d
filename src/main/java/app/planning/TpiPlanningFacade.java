/*
 * Gives the app one shared access point for stored planning data (trips, places, jobs and
 * products) and implements PlanningDataStore. Almost every method hands its arguments straight to
 * the PlanningDatabaseHelper singleton and returns its result unchanged. The exceptions are
 * updatePlanningStatus and updateStopStatus. When their write succeeds and the shared-preference
 * flag "isTpiAppCannected" is true, they reload the changed trip or place in "AtWork" mode and
 * push a TPIPlanningStatus onto a PublishSubject. Listeners attach through
 * subscribeToPlanningStatus and get those updates on the Android main thread.
 */
package app.planning;

import app.util.SharedPreferencesUtility;

import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;

import app.contact.EntrySource;

import app.context.FlexApplication;

import io.reactivex.functions.Consumer;

import com.galdavik.txflexapp.tpi.dto.TPIPlanningStatus;
import com.galdavik.txflexapp.tpi.helper.TpiPlanningStatusHelper;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import io.reactivex.disposables.Disposable;

import java.util.List;

import database.AppDatabaseHelper;
import app.database.IdPair;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The class is final and its constructor is private, so InstanceHolder.instance is the only
 * instance and getInstance is the only way to reach it.
 */
public final class TpiPlanningFacade implements PlanningDataStore {
    /**
     * The field is a PublishSubject, so it does not replay: a status emitted before a listener
     * subscribes is lost to that listener. The field is public and not final, so outside code can
     * read it and could also replace it.
     */
    public PublishSubject<TPIPlanningStatus> statusSubject;
    /**
     * The field is resolved once, when the singleton is built, so every call goes through the same
     * helper instance.
     */
    public final PlanningDatabaseHelper dataAccess;

    private TpiPlanningFacade() {
        this.statusSubject = PublishSubject.create();
        this.dataAccess = PlanningDatabaseHelper.getInstance();
    }

    /**
     * The instance is created lazily through the holder idiom. The JVM initializes InstanceHolder
     * on the first call here, and Java's class initialization makes that creation happen exactly
     * once, even across threads.
     */
    public static TpiPlanningFacade getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getPlaceComment(long placeId) {
        return this.dataAccess.getPlaceComment(placeId);
    }

    @Override
    public List<Place> findPlannings(PlanningQuery planningQuery) {
        // Returns what the helper's getOrphanPlaces gives for the query. findPlanningItems uses
        // getAllPlaces with the same kind of query, so the two methods can return different sets
        // for identical input.
        return this.dataAccess.getOrphanPlaces(planningQuery);
    }

    @Override
    public List<Place> findPlanningItems(PlanningQuery planningQuery) {
        return this.dataAccess.getAllPlaces(planningQuery);
    }

    @Override
    public Place findAtWorkPlanning(String externalId) {
        // The mode is fixed to "AtWork" and the flag to false. Callers can therefore look up only
        // AtWork places by external id here.
        return this.dataAccess.getPlaceByExternalId(externalId, "AtWork", false);
    }

    @Override
    public boolean updatePlaceStatusQp(long placeId, int statusQp) {
        return this.dataAccess.updatePlaceStatusQp(placeId, statusQp);
    }

    @Override
    public boolean updateServerStatus(long serverPlanningId, long planningTransferId, int serverStatus, int statusTime, RouteSource routeSource) {
        return this.dataAccess.updateServerStatus(serverPlanningId, planningTransferId, serverStatus, statusTime, routeSource);
    }

    @Override
    public void clearPlannings() {
        this.dataAccess.clearAtHomeTables();
    }

    @Override
    public boolean savePlanning(TripSnapshot tripSnapshot) {
        return this.dataAccess.performPlanningChanges(tripSnapshot);
    }

    @Override
    public void resetReadOnly() {
        this.dataAccess.resetReadOnly();
    }

    @Override
    public void updateServerPlanningId(long localPlanningId, long serverPlanningId) {
        this.dataAccess.updateServerPlanningId(localPlanningId, serverPlanningId);
    }

    @Override
    public List<ProductPlanningItem> findProductsForJobs(List<Job> jobs) {
        return this.dataAccess.getProductsForJobs(jobs);
    }

    @Override
    public List<Trip> findTripsByIds(List<Long> tripIds) {
        return this.dataAccess.getTripsByIds(tripIds);
    }

    @Override
    public Place findLatestStartedPlace(IdPair idPair) {
        return this.dataAccess.getLatestStartedPlace(idPair);
    }

    @Override
    public int getProductOrderSequence(Long productId) {
        return this.dataAccess.getProductOrderSequence(productId);
    }

    @Override
    public void setReadOnly(LocationLevel locationLevel, long planningId, boolean readOnly) {
        this.dataAccess.setReadOnly(locationLevel, planningId, readOnly);
    }

    /**
     * The PlanningQuery takes the caller's string and true, and the results are the places whose
     * parent is parentId.
     */
    @Override
    public List<Place> findPlacesForParent(long parentId, String appMode) {
        return this.dataAccess.getPlacesForParent(parentId, new PlanningQuery(appMode, true));
    }

    @Override
    public String getPlanningConfig(long placeId) {
        return this.dataAccess.getPlanningConfig(placeId);
    }

    @Override
    public void insertOutOfRangeState(OutOfRangeState outOfRangeState) {
        this.dataAccess.insertOutOfRangeState(outOfRangeState);
    }

    @Override
    public long getMaxPlanningTransferId() {
        return this.dataAccess.getMaxPlanningTransferId();
    }

    @Override
    public PlanningItemBase findPlanningRecord(long id, EntrySource entrySource, LocationLevel locationLevel) {
        return this.dataAccess.getPlanningItemById(id, entrySource, locationLevel);
    }

    @Override
    public boolean updatePlanningStatus(LocationLevel locationLevel, long planningId, String appMode) {
        // The database write happens first. Its result decides both the return value and whether a
        // status is published.
        boolean markReadByDriver = this.dataAccess.markReadByDriver(locationLevel, planningId, appMode);
        // The preference flag is checked before the write result. So when the flag is false,
        // nothing is published even if markReadByDriver returned true.
        if (SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getBoolean("isTpiAppCannected", Boolean.FALSE) && markReadByDriver) {
            // Locking on the singleton serializes every publish from both update methods, so
            // onNext is never called on the subject from two threads at once.
            synchronized (this) {
                publishPlanningStatus(locationLevel, planningId);
            }
        }
        return markReadByDriver;
    }

    @Override
    public Disposable subscribeToPlanningStatus(Consumer<TPIPlanningStatus> callback) {
        // Only emissions made after this call reach the callback. The caller owns the returned
        // Disposable and must dispose it to stop receiving statuses.
        return this.statusSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    @Override
    public List<Place> findPlacesByIds(List<Long> placeIds) {
        return this.dataAccess.getPlacesByIds(placeIds);
    }

    @Override
    public int updateStopStatus(LocationLevel locationLevel, long planningId, StopStatus stopStatus) {
        // The helper returns a count of updated records. A count of 0 means nothing changed and,
        // in turn, that nothing is published.
        int updated = this.dataAccess.updatePlanningStatus(locationLevel, planningId, stopStatus);
        // The flag is read on every call, including calls where the update count is 0.
        boolean tpiConnected = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getBoolean("isTpiAppCannected", Boolean.FALSE);
        // A place that goes back to "not started" clears the stored temporary start state
        if (stopStatus.getCode() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED.getCode() && locationLevel == LocationLevel.PLACE) {
            SharedPreferencesUtility.setScanStateFilter(FlexApplication.getAppContext(), "0;0;0");
        }
        // The reset above runs even when updated is 0 or the flag is false. Only the publish needs
        // both conditions. For example, updated = 2 with the flag true emits one status; updated =
        // 0 emits none.
        if (updated > 0 && tpiConnected) {
            synchronized (this) {
                publishPlanningStatus(locationLevel, planningId);
            }
        }
        return updated;
    }

    @Override
    public Trip findLatestStartedTrip(IdPair idPair) {
        return this.dataAccess.getLatestStartedTrip(idPair);
    }

    @Override
    public List<ProductPlanningItem> findProductsForPlanning(long parentId) {
        // Products are read with the "AtWork" query and a false flag. findJobsForPlanning uses the
        // same mode but a true flag.
        PlanningQuery planningQuery = new PlanningQuery("AtWork", false);
        return this.dataAccess.getProductsForParent(parentId, planningQuery);
    }

    /**
     * Public and unguarded, so a direct caller publishes whether or not the preference flag is
     * set. The TRIP and PLACE branches both reload the record with mode "AtWork" and
     * deep/any-level false. Each copies the internal planning id, external id and external status
     * time into a new TPIPlanningStatus. The external status is mapped through
     * TpiPlanningStatusHelper.getPlanningStatus and sent as its toString text. Any other
     * LocationLevel produces no emission.
     */
    public final void publishPlanningStatus(LocationLevel locationLevel, long planningId) {
        if (LocationLevel.TRIP == locationLevel) {
            // The trip is read after the caller's write, so the published status carries the
            // values just stored.
            PlanningItemBase item = findTrip(planningId, "AtWork", false);
            TPIPlanningStatus status = new TPIPlanningStatus();
            status.setPlanningInternalId(item.getPlanningId());
            status.setPlanningId(item.getExternalId());
            status.setTime(item.getExternalStatusTime());
            status.setTpiPlanningStatus(TpiPlanningStatusHelper.getPlanningStatus(item.getExternalStatus()).toString());
            this.statusSubject.onNext(status);
        } else if (LocationLevel.PLACE == locationLevel) {
            PlanningItemBase item = findPlace(planningId, "AtWork", false);
            TPIPlanningStatus status = new TPIPlanningStatus();
            status.setPlanningInternalId(item.getPlanningId());
            status.setPlanningId(item.getExternalId());
            status.setTime(item.getExternalStatusTime());
            status.setTpiPlanningStatus(TpiPlanningStatusHelper.getPlanningStatus(item.getExternalStatus()).toString());
            this.statusSubject.onNext(status);
        }
    }

    @Override
    public void clearWorkPlannings() {
        // clearPlannings, clearWorkPlannings and clearAllPlannings go to three different helper
        // operations: clearAtHomeTables, cleanPlanningDatabase and recreateTables. They should not
        // be treated as interchangeable.
        this.dataAccess.cleanPlanningDatabase();
    }

    @Override
    public boolean touchLastUpdate(LocationLevel locationLevel, long planningId) {
        return this.dataAccess.touchLastUpdate(locationLevel, planningId);
    }

    @Override
    public long getMinPlanningTransferId() {
        return this.dataAccess.getMinPlanningTransferId();
    }

    @Override
    public long getTIFlags(LocationLevel locationLevel, long planningId, long serverId, String appMode) {
        return this.dataAccess.getTIFlags(locationLevel, planningId, serverId, appMode);
    }

    @Override
    public void saveProducts(List<ProductPlanningItem> products, boolean isClean, RouteSource routeSource) {
        this.dataAccess.insertProductsAtWork(products, isClean, routeSource);
    }

    @Override
    public boolean isReadOnlyAtLevel(LocationLevel locationLevel, long planningId) {
        return this.dataAccess.isReadOnlyAtLevel(locationLevel, planningId);
    }

    @Override
    public Job findJob(long jobId, String appMode, boolean anyRoutePlanningLevel) {
        return this.dataAccess.getJobById(jobId, appMode, anyRoutePlanningLevel);
    }

    @Override
    public void clearFeedbackAndPictureTables() {
        // This method works on AppDatabaseHelper rather than dataAccess. It resets the feedback
        // tables first and then the scan table, as two separate calls.
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).resetFeedbackTables();
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).resetScanTable();
    }

    @Override
    public List<Place> findPlaces(long routeId, String appMode, boolean anyRoutePlanningLevel) {
        return this.dataAccess.getPlacesByRoute(routeId, appMode, anyRoutePlanningLevel);
    }

    @Override
    public Place findPlace(long placeId, String appMode, boolean deep) {
        return this.dataAccess.getPlaceById(placeId, appMode, deep);
    }

    @Override
    public Span findSpan(LocationLevel locationLevel, Long planningId) {
        // A Span is built from the helper's getPlanningIds for the given level and id. The id is
        // boxed here, unlike most other lookups.
        return this.dataAccess.getPlanningIds(locationLevel, planningId);
    }

    @Override
    public Place findActivePlace() {
        return this.dataAccess.getActivePlace();
    }

    @Override
    public Trip findTrip(long tripId, String appMode, boolean anyRoutePlanningLevel) {
        return this.dataAccess.getTripById(tripId, appMode, anyRoutePlanningLevel);
    }

    @Override
    public List<Job> findJobs(List<Long> jobIds) {
        return this.dataAccess.getJobsByIds(jobIds);
    }

    @Override
    public List<Job> findJobsForPlanning(long parentId) {
        PlanningQuery planningQuery = new PlanningQuery("AtWork", true);
        return this.dataAccess.getJobsForParent(parentId, planningQuery);
    }

    @Override
    public void setServerReference(long oldTransferId, long newTransferId, RouteSource routeSource) {
        // Moves records from oldTransferId to newTransferId for the given route source, through
        // the helper's updateServerTransferId.
        this.dataAccess.updateServerTransferId(oldTransferId, newTransferId, routeSource);
    }

    @Override
    public ProductPlanningItem findProduct(long productId, String appMode) {
        return this.dataAccess.getProductById(productId, appMode);
    }

    @Override
    public Trip findAtWorkTrip(String externalId) {
        // Unlike findAtWorkPlanning, the trip lookup by external id passes only the mode and no
        // boolean flag.
        return this.dataAccess.getTripByExternalId(externalId, "AtWork");
    }

    @Override
    public List<ProductPlanningItem> findProducts(List<Long> productIds) {
        return this.dataAccess.getProductsByIds(productIds);
    }

    @Override
    public boolean isDescendant(long planningId, long parentId) {
        return this.dataAccess.isDescendant(planningId, parentId);
    }

    @Override
    public void saveTrip(TripSnapshot tripSnapshot, String appMode, RouteSource routeSource) {
        this.dataAccess.applyPlanningChanges(tripSnapshot, appMode, routeSource);
    }

    @Override
    public List<Trip> findTrips(PlanningQuery planningQuery) {
        return this.dataAccess.getAllTrips(planningQuery);
    }

    @Override
    public int deletePlanning(long planningId, LocationLevel locationLevel, RouteSource routeSource) {
        // Returns the count reported by the helper's cascaded delete for the given level and route
        // source.
        return this.dataAccess.deletePlanningCascaded(planningId, locationLevel, routeSource);
    }

    @Override
    public void clearAllPlannings() {
        this.dataAccess.recreateTables();
    }

    @Override
    public void setQuestionPathCompleted(long placeId, LocationLevel locationLevel, boolean completed) {
        this.dataAccess.setQuestionPathCompleted(placeId, locationLevel, completed);
    }

    /**
     * Holder class for the singleton: the instance field is initialized the first time getInstance
     * touches this class.
     */
    public static final class InstanceHolder {
        public static final TpiPlanningFacade instance = new TpiPlanningFacade();
    }
}
