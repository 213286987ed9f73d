package app.planning2;

import app.util.SharedPreferencesUtility;

import app.planning3.Job;
import app.planning3.ProductPlanningItem;
import app.planning3.Place;
import app.planning3.PlanningItemBase;
import app.planning3.OutOfRangeState;
import app.planning3.Span;
import app.planning3.Trip;
import app.planning3.TripSnapshot;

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
 * Facade over PlanningDatabaseHelper: nearly every method forwards one call to it. Only
 * updatePlanningStatus and updateStopStatus add behaviour, by publishing a TPIPlanningStatus on
 * statusSubject after a successful write.
 */
public final class TpiPlanningFacade implements PlanningDataStore {
    public PublishSubject<TPIPlanningStatus> statusSubject;
    public final PlanningDatabaseHelper dataAccess;

    private TpiPlanningFacade() {
        // A fresh subject per instance. Because the only instance is the holder singleton, all
        // subscribers share one stream.
        this.statusSubject = PublishSubject.create();
        this.dataAccess = PlanningDatabaseHelper.getInstance();
    }

    /**
     * The instance is created lazily on first access through the holder class, and class
     * initialisation makes that thread-safe without explicit locking.
     */
    public static TpiPlanningFacade getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public String getStatusText(long j) {
        return this.dataAccess.getPlaceComment(j);
    }

    @Override
    public List<Place> findPlannings(PlanningQuery planningQuery) {
        return this.dataAccess.getOrphanPlaces(planningQuery);
    }

    @Override
    public List<Place> findPlanningItems(PlanningQuery planningQuery) {
        return this.dataAccess.getAllPlaces(planningQuery);
    }

    @Override
    public Place findAtWorkPlanning(String str) {
        // Place lookup by external id is limited to "AtWork" with the flag false.
        return this.dataAccess.getPlaceByExternalId(str, "AtWork", false);
    }

    /**
     * Despite its "is" name, this performs a status update and returns whether it succeeded.
     */
    @Override
    public boolean isPlanningStatusSet(long j, int i) {
        return this.dataAccess.updatePlaceStatusQp(j, i);
    }

    @Override
    public boolean updatePlanningTime(long j, long j2, int i, int i2, RouteSource routeSource) {
        return this.dataAccess.updateServerStatus(j, j2, i, i2, routeSource);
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
    public void resetPlanning() {
        this.dataAccess.resetReadOnly();
    }

    @Override
    public void setPlanningTimes(long j, long j2) {
        this.dataAccess.updateServerPlanningId(j, j2);
    }

    @Override
    public List<ProductPlanningItem> findPlanningsFor(List<Job> list) {
        return this.dataAccess.getProductsForJobs(list);
    }

    @Override
    public List<Trip> findPlanningRecords(List<Long> list) {
        return this.dataAccess.getTripsByIds(list);
    }

    @Override
    public Place findPlanningByCode(IdPair idPair) {
        return this.dataAccess.getLatestStartedPlace(idPair);
    }

    /**
     * Despite the method name, this returns the product order sequence for l, not a count of
     * plannings.
     */
    @Override
    public int countPlannings(Long l) {
        return this.dataAccess.getProductOrderSequence(l);
    }

    @Override
    public void setPlanningEnabled(LocationLevel locationLevel, long j, boolean z) {
        this.dataAccess.setReadOnly(locationLevel, j, z);
    }

    /**
     * The PlanningQuery takes the caller's string and true, and the results are the places whose
     * parent is j.
     */
    @Override
    public List<Place> findPlanningsForDate(long j, String str) {
        return this.dataAccess.getPlacesForParent(j, new PlanningQuery(str, true));
    }

    @Override
    public String getPlanningLabel(long j) {
        return this.dataAccess.getPlanningConfig(j);
    }

    @Override
    public void insertOutOfRangeState(OutOfRangeState outOfRangeState) {
        this.dataAccess.insertOutOfRangeState(outOfRangeState);
    }

    @Override
    public long getLastUpdateTime() {
        // Returns the highest planning transfer id, not a timestamp.
        return this.dataAccess.getMaxPlanningTransferId();
    }

    @Override
    public PlanningItemBase findPlanningRecord(long j, EntrySource entrySource, LocationLevel locationLevel) {
        return this.dataAccess.getPlanningItemById(j, entrySource, locationLevel);
    }

    @Override
    public boolean updatePlanningStatus(LocationLevel locationLevel, long j, String str) {
        boolean markReadByDriver = this.dataAccess.markReadByDriver(locationLevel, j, str);
        // Publishes only when the "isTpiAppCannected" preference is true (it defaults to false)
        // and the database reports the mark succeeded. The key is spelled as stored, so changing
        // it would stop reading the existing flag. The return value is the database result in both
        // cases.
        if (SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getBoolean("isTpiAppCannected", Boolean.FALSE) && markReadByDriver) {
            // The lock on this serialises reading the item and emitting it, so concurrent writers
            // don't interleave their statuses on the subject.
            synchronized (this) {
                publishPlanningStatus(locationLevel, j);
            }
        }
        return markReadByDriver;
    }

    @Override
    public Disposable subscribeToPlanningStatus(Consumer<TPIPlanningStatus> callback) {
        // Callbacks are delivered on the main thread, whatever thread called onNext in
        // publishPlanningStatus.
        return this.statusSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

    @Override
    public List<Place> findPlacesByIds(List<Long> list) {
        return this.dataAccess.getPlacesByIds(list);
    }

    @Override
    public int updateStopStatus(LocationLevel locationLevel, long j, StopStatus stopStatus) {
        int updated = this.dataAccess.updatePlanningStatus(locationLevel, j, stopStatus);
        // The connection flag is read before the status is updated, so the preference is queried
        // even when nothing is published.
        boolean tpiConnected = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getBoolean("isTpiAppCannected", Boolean.FALSE);
        // A place that goes back to "not started" clears the stored temporary start state
        if (stopStatus.getCode() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED.getCode() && locationLevel == LocationLevel.PLACE) {
            SharedPreferencesUtility.setScanStateFilter(FlexApplication.getAppContext(), "0;0;0");
        }
        // Publishes only when at least one row changed. A zero count means there is nothing to
        // report, and the lookup in publishPlanningStatus could fail.
        if (updated > 0 && tpiConnected) {
            synchronized (this) {
                publishPlanningStatus(locationLevel, j);
            }
        }
        return updated;
    }

    @Override
    public Trip findTripByCode(IdPair idPair) {
        return this.dataAccess.getLatestStartedTrip(idPair);
    }

    @Override
    public List<ProductPlanningItem> findProductsForPlanning(long j) {
        // Products use the "AtWork" query with false, whereas findJobsForPlanning uses true for
        // the same parent lookup.
        PlanningQuery planningQuery = new PlanningQuery("AtWork", false);
        return this.dataAccess.getProductsForParent(j, planningQuery);
    }

    /**
     * Builds a TPIPlanningStatus from the stored trip or place and emits it on statusSubject. It
     * only handles TRIP and PLACE; any other level emits nothing. The lookup always uses "AtWork"
     * with false, so the item must exist under that query. If the lookup returns null, reading its
     * fields throws.
     */
    public final void publishPlanningStatus(LocationLevel locationLevel, long j) {
        if (LocationLevel.TRIP == locationLevel) {
            PlanningItemBase item = findTrip(j, "AtWork", false);
            TPIPlanningStatus status = new TPIPlanningStatus();
            status.setPlanningInternalId(item.getPlanningId());
            status.setPlanningId(item.getExternalId());
            status.setTime(item.getExternalStatusTime());
            status.setTpiPlanningStatus(TpiPlanningStatusHelper.getPlanningStatus(item.getExternalStatus()).toString());
            this.statusSubject.onNext(status);
        } else if (LocationLevel.PLACE == locationLevel) {
            PlanningItemBase item = findPlace(j, "AtWork", false);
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
        this.dataAccess.cleanPlanningDatabase();
    }

    @Override
    public boolean markPlanningRead(LocationLevel locationLevel, long j) {
        return this.dataAccess.touchLastUpdate(locationLevel, j);
    }

    @Override
    public long getLastPlanningId() {
        return this.dataAccess.getMinPlanningTransferId();
    }

    @Override
    public long addPlanningEntry(LocationLevel locationLevel, long j, long j2, String str) {
        return this.dataAccess.getTIFlags(locationLevel, j, j2, str);
    }

    @Override
    public void saveProducts(List<ProductPlanningItem> list, boolean z, RouteSource routeSource) {
        this.dataAccess.insertProductsAtWork(list, z, routeSource);
    }

    @Override
    public boolean isPlanningStarted(LocationLevel locationLevel, long j) {
        return this.dataAccess.existsAtLevel(locationLevel, j);
    }

    @Override
    public Job findJob(long j, String str, boolean z) {
        return this.dataAccess.getJobById(j, str, z);
    }

    @Override
    public void clearPlanningDatabase() {
        // Clears through FlexDatabaseHelper rather than dataAccess, so it goes through a different
        // helper than clearAllPlannings and the other clear methods.
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).resetFeedbackTables();
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).resetScanTable();
    }

    @Override
    public List<Place> findPlaces(long j, String str, boolean z) {
        return this.dataAccess.getPlacesByRoute(j, str, z);
    }

    @Override
    public Place findPlace(long j, String str, boolean z) {
        return this.dataAccess.getPlaceById(j, str, z);
    }

    @Override
    public Span findSpan(LocationLevel locationLevel, Long l) {
        return this.dataAccess.getPlanningIds(locationLevel, l);
    }

    @Override
    public Place findActivePlace() {
        return this.dataAccess.getActivePlace();
    }

    @Override
    public Trip findTrip(long j, String str, boolean z) {
        return this.dataAccess.getTripById(j, str, z);
    }

    @Override
    public List<Job> findJobs(List<Long> list) {
        return this.dataAccess.getJobsByIds(list);
    }

    @Override
    public List<Job> findJobsForPlanning(long j) {
        PlanningQuery planningQuery = new PlanningQuery("AtWork", true);
        return this.dataAccess.getJobsForParent(j, planningQuery);
    }

    @Override
    public void setServerReference(long j, long j2, RouteSource routeSource) {
        this.dataAccess.updateServerTransferId(j, j2, routeSource);
    }

    @Override
    public ProductPlanningItem findProduct(long j, String str) {
        return this.dataAccess.getProductById(j, str);
    }

    @Override
    public Trip findAtWorkTrip(String str) {
        return this.dataAccess.getTripByExternalId(str, "AtWork");
    }

    @Override
    public List<ProductPlanningItem> findProducts(List<Long> list) {
        return this.dataAccess.getProductsByIds(list);
    }

    @Override
    public boolean setParentPlanning(long j, long j2) {
        return this.dataAccess.isDescendant(j, j2);
    }

    @Override
    public void saveTrip(TripSnapshot tripSnapshot, String str, RouteSource routeSource) {
        this.dataAccess.applyPlanningChanges(tripSnapshot, str, routeSource);
    }

    @Override
    public List<Trip> findTrips(PlanningQuery planningQuery) {
        return this.dataAccess.getAllTrips(planningQuery);
    }

    @Override
    public int deletePlanning(long j, LocationLevel locationLevel, RouteSource routeSource) {
        return this.dataAccess.deletePlanningCascaded(j, locationLevel, routeSource);
    }

    @Override
    public void clearAllPlannings() {
        this.dataAccess.recreateTables();
    }

    @Override
    public void setPlanningVisible(long j, LocationLevel locationLevel, boolean z) {
        this.dataAccess.setQuestionPathCompleted(j, locationLevel, z);
    }

    public static final class InstanceHolder {
        public static final TpiPlanningFacade instance = new TpiPlanningFacade();
    }
}
