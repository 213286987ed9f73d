/*
 * Declares the trips table operations that Room implements, as RoomTripDao shows.
 */
package app.tracking;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

/**
 * Room access to the trips table.
 */
@Dao
public interface TripDao {

    @Insert
    long insert(TripRecord trip);

    @Update
    int update(TripRecord trip);

    /**
     * Returns how many rows were removed. Rows at exactly olderThan stay, so
     * findLatestNotOlderThan can still find them.
     */
    @Query("DELETE FROM trips WHERE timestamp < :olderThan")
    int deleteOlderThan(long olderThan);

    @Query("DELETE FROM trips")
    int deleteAll();

    @Query("SELECT * FROM trips ORDER BY timestamp DESC LIMIT 1")
    TripRecord findLatest();

    @Query("SELECT * FROM trips WHERE timestamp >= :olderThan ORDER BY timestamp DESC LIMIT 1")
    TripRecord findLatestNotOlderThan(long olderThan);
}
