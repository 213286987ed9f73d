/*
 * Wraps the trip and location DAOs of the app's TripsDatabase in RxJava types. Each public method
 * returns a deferred Completable or Observable that does nothing until subscribed, then runs its
 * DAO call on the io scheduler and logs the outcome. Inserts write the generated id back into the
 * record passed in. Getters built on Maybe complete empty when the DAO returns null, while
 * getFirstLocationOfTrip uses Observable.fromCallable and errors in that case.
 */
package app.tracking;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_INCREASED;
import static com.galdavik.txflexapp.logging.LogType.TRIP_TRACKING;
import static java.lang.String.format;

import androidx.annotation.WorkerThread;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import com.galdavik.txflexapp.FlexStandaloneApp;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.triptracking.db.TripsDatabase;

import java.util.concurrent.Callable;

public class DaoHelper {

    private static final String TAG = "DaoHelper";
    /**
     * Both DAOs are fetched once in the constructor and shared by every call on this instance.
     */
    public final TripDao tripDao;
    public final LocationDao locationDao;

    public DaoHelper() {
        TripsDatabase db = FlexStandaloneApp.getTripsDatabase();
        tripDao = db.tripDao();
        locationDao = db.locationDao();
    }

    /*
     * Trip related methods
     */

    public Completable insertTrip(final TripRecord trip) {
        // Each subscription runs the insert again. subscribeOn at the chain's end still moves the
        // action onto an io thread, where completion is also delivered unless the caller adds
        // observeOn. The caller's record gets its id only once this has run.
        return Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        long tripId = getTripDao().insert(trip);
                        trip.setId(tripId);
                        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING, format("insertTrip(%s)", trip));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Completable updateTrip(final TripRecord trip) {
        return Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        // rowsUpdated is only logged; matching zero rows still completes normally.
                        int rowsUpdated = getTripDao().update(trip);
                        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING,
                                format("updateTrip(%s) - %d rows updated.", trip, rowsUpdated));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Completable deleteOldExpiredData(final long olderThan) {
        return Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        int rowsDeleted = getTripDao().deleteOlderThan(olderThan);
                        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING,
                                format("deleteOldExpiredData(olderThan: %d) - %d rows deleted.",
                                       olderThan, rowsDeleted));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Completable deleteAllTrips() {
        return Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        int rowsDeleted = getTripDao().deleteAll();
                        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING,
                                format("deleteAllTripsAndLocations() - %d rows deleted.", rowsDeleted));
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    private TripDao getTripDao() {
        return tripDao;
    }

    /*
     * Location related methods
     */

    public Completable insertLocation(final LocationRecord location) {
        return Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        // A record with id 0 is inserted with a NULL id, so it gets the next row
                        // id, which is then stored back through setLocationId.
                        long locationId = getLocationDao().insert(location);
                        location.setLocationId(locationId);
                        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING, "insertLocation(" + String.valueOf(location) + ")");
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<LocationRecord> getFirstLocationOfTrip(final long tripId) {
        return Observable.fromCallable(new Callable<LocationRecord>() {
                    @Override
                    public LocationRecord call() throws Exception {
                        // When the trip has no locations this returns null, and
                        // Observable.fromCallable then signals a NullPointerException instead of
                        // completing.
                        LocationRecord location = getLocationDao().findFirstOfTrip(tripId);
                        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING,
                                format("getFirstLocationOfTrip(id: %d) - result = %s", tripId, location));
                        return location;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<LocationRecord> getLatestLocation() {
        // Maybe.fromCallable turns a null result into an empty completion, so an empty table
        // yields an Observable that completes with no items.
        return Maybe.fromCallable(this::fetchLatestLocation)
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    /**
     * Blocking DAO call meant for worker threads; the Observable variants call it from
     * Schedulers.io().
     */
    @WorkerThread
    public final LocationRecord fetchLatestLocation() throws Exception {
        LocationRecord latest = getLocationDao().findLatest();
        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING, "getLatestLocation(), result = " + latest);
        return latest;
    }

    /**
     * The latest stored location, if it belongs to the trip; empty otherwise.
     */
    public Observable<LocationRecord> getLatestLocationOfTrip(final long tripId) {
        // Only the single latest location is checked: if it belongs to trip 7, asking for trip 5
        // completes empty even when trip 5 has locations.
        return Maybe.fromCallable(this::fetchLatestLocation)
                .filter(location -> location.getTripId() == tripId)
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    public Observable<TripRecord> getLatestTrip() {
        return Maybe.fromCallable(this::fetchLatestTrip)
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    @WorkerThread
    public final TripRecord fetchLatestTrip() throws Exception {
        TripRecord latestTrip = getTripDao().findLatest();
        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING, "getLatestTrip() - result: " + latestTrip);
        return latestTrip;
    }

    public Observable<TripRecord> getLatestTripNotOlderThan(final long olderThan) {
        // The lambda captures olderThan, so every subscription queries with the value given at
        // call time.
        return Maybe.fromCallable(() -> fetchLatestTripNotOlderThan(olderThan))
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    @WorkerThread
    public final TripRecord fetchLatestTripNotOlderThan(final long olderThan) throws Exception {
        TripRecord trip = getTripDao().findLatestNotOlderThan(olderThan);
        LogUtility.log(TAG, LOGLEVEL_INCREASED, TRIP_TRACKING,
                "getLatestTripNotOlderThan(time: " + olderThan + ") - result: " + trip);
        return trip;
    }

    private LocationDao getLocationDao() {
        return locationDao;
    }

}
