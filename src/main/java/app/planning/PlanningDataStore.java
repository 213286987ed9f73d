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
    String getPlaceComment(long j);
    List<Place> findPlannings(PlanningQuery planningQuery);
    List<Place> findPlanningItems(PlanningQuery planningQuery);
    Place findAtWorkPlanning(String str);
    boolean updatePlaceStatusQp(long j, int i);
    boolean updateServerStatus(long j, long j2, int i, int i2, RouteSource routeSource);
    void clearPlannings();
    boolean savePlanning(TripSnapshot tripSnapshot);
    void resetReadOnly();
    void updateServerPlanningId(long j, long j2);
    List<ProductPlanningItem> findProductsForJobs(List<Job> list);
    List<Trip> findTripsByIds(List<Long> list);
    Place findLatestStartedPlace(IdPair idPair);
    int getProductOrderSequence(Long l);
    void setReadOnly(LocationLevel locationLevel, long j, boolean z);
    List<Place> findPlacesForParent(long j, String str);
    String getPlanningConfig(long j);
    void insertOutOfRangeState(OutOfRangeState outOfRangeState);
    long getMaxPlanningTransferId();
    PlanningItemBase findPlanningRecord(long j, EntrySource entrySource, LocationLevel locationLevel);
    boolean updatePlanningStatus(LocationLevel locationLevel, long j, String str);
    Disposable subscribeToPlanningStatus(Consumer<TPIPlanningStatus> callback);
    List<Place> findPlacesByIds(List<Long> list);
    int updateStopStatus(LocationLevel locationLevel, long j, StopStatus stopStatus);
    Trip findLatestStartedTrip(IdPair idPair);
    List<ProductPlanningItem> findProductsForPlanning(long j);
    void clearWorkPlannings();
    boolean touchLastUpdate(LocationLevel locationLevel, long j);
    long getMinPlanningTransferId();
    long getTIFlags(LocationLevel locationLevel, long j, long j2, String str);
    void saveProducts(List<ProductPlanningItem> list, boolean z, RouteSource routeSource);
    boolean isReadOnlyAtLevel(LocationLevel locationLevel, long j);
    Job findJob(long j, String str, boolean z);
    void clearFeedbackAndPictureTables();
    List<Place> findPlaces(long j, String str, boolean z);
    Place findPlace(long j, String str, boolean z);
    Span findSpan(LocationLevel locationLevel, Long l);
    Place findActivePlace();
    Trip findTrip(long j, String str, boolean z);
    List<Job> findJobs(List<Long> list);
    List<Job> findJobsForPlanning(long j);
    void setServerReference(long j, long j2, RouteSource routeSource);
    ProductPlanningItem findProduct(long j, String str);
    Trip findAtWorkTrip(String str);
    List<ProductPlanningItem> findProducts(List<Long> list);
    boolean isDescendant(long j, long j2);
    void saveTrip(TripSnapshot tripSnapshot, String str, RouteSource routeSource);
    List<Trip> findTrips(PlanningQuery planningQuery);
    int deletePlanning(long j, LocationLevel locationLevel, RouteSource routeSource);
    void clearAllPlannings();
    void setQuestionPathCompleted(long j, LocationLevel locationLevel, boolean z);
}
