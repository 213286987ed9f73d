/*
 * Runs the trips DAOs under Robolectric. Each test gets a freshly built database, inserts trips or
 * locations, and checks the queries for the latest trip, the age cutoff, purging, updating and
 * first-location lookup. All trips come from one helper that varies only start and end time.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.room.Room;

import com.galdavik.txflexapp.triptracking.db.TripsDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Trip tracking's store: the trips database that the application builds at start, through its
 * generated Room implementation and DAOs. The tracker resumes the latest trip, purges old ones
 * and reads the first and latest location of a trip. The application from the manifest hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class TripsDatabaseTest {

    private TripsDatabase database;

    /**
     * fallbackToDestructiveMigration drops and recreates the tables when the schema version does
     * not match, instead of failing to open.
     */
    @Before
    public void openDatabase() {
        // As FlexStandaloneApp.initDatabase builds it; the test queries on its own thread.
        database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), TripsDatabase.class, "trips_db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    private static TripRecord trip(long startTime, long endTime) {
        // Every other field is the same for all trips, so queries can tell trips apart only by
        // start and end time.
        return new TripRecord(0, startTime, "start", "end", 1000, 2.5f, 3, endTime);
    }

    @Test
    public void latestTripIsTheOneWithTheLatestLocationAndOldTripsArePurged() {
        TripDao trips = database.tripDao();
        trips.insert(trip(100, 500));
        trips.insert(trip(600, 900));

        assertEquals(600, trips.findLatest().startTime);
        // Both trips end before 1000, so neither is recent enough. With a cutoff of 900 the trip
        // ending at 900 qualifies, so the bound is inclusive.
        assertNull(trips.findLatestNotOlderThan(1000));
        assertEquals(600, trips.findLatestNotOlderThan(900).startTime);

        // Only the trip ending at 500 is older than 900; the one ending exactly at 900 is kept.
        assertEquals(1, trips.deleteOlderThan(900));
        assertEquals(600, trips.findLatest().startTime);
        assertEquals(1, trips.deleteAll());
        assertNull(trips.findLatest());
    }

    @Test
    public void updatedTripKeepsItsRowAndMovesItsEnd() {
        TripDao trips = database.tripDao();
        trips.insert(trip(100, 500));
        TripRecord stored = trips.findLatest();
        stored.endTime = 800;
        stored.distance = 7.5f;

        // update returns the number of rows it changed, matched by primary key, so 1 means the
        // existing row was rewritten and no new row was added.
        assertEquals(1, trips.update(stored));
        TripRecord read = trips.findLatest();
        assertEquals(stored.id, read.id);
        assertEquals(800, read.endTime);
        assertEquals(7.5f, read.distance, 0f);
    }

    @Test
    public void locationsAreReadBackPerTripAndAcrossTrips() {
        // A location belongs to a stored trip: its trip_id is the trip's start time.
        database.tripDao().insert(trip(1, 200));
        database.tripDao().insert(trip(2, 300));
        LocationDao locations = database.locationDao();
        // The times are inserted out of order (200, then 100), so findFirstOfTrip must order by
        // time, and it returns the row at 100.
        locations.insert(new LocationRecord(0, 1, 200, 50.5, 4.25, 12f, 90f, 5f, ActivityType.values()[0], 0f, 80));
        locations.insert(new LocationRecord(0, 1, 100, 50.4, 4.2, 0f, 0f, 5f, ActivityType.values()[0], 0f, 81));
        locations.insert(new LocationRecord(0, 2, 300, 51.0, 4.5, 30f, 180f, 3f, ActivityType.values()[0], 1.5f, 79));

        LocationRecord first = locations.findFirstOfTrip(1);
        assertEquals(100, first.time);
        assertEquals(50.4, first.latitude, 0.0);
        LocationRecord latest = locations.findLatest();
        // The last row inserted also has the greatest time, 300; it belongs to trip 2 and carries
        // battery 79.
        assertEquals(2, latest.tripId);
        assertEquals(79, latest.battery);
        assertNull(locations.findFirstOfTrip(3));
    }
}
