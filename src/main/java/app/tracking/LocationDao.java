/*
 * Room DAO for the locations table: insert a row, read a trip's earliest location, or read the
 * latest location overall.
 */
package app.tracking;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface LocationDao {

    @Insert
    long insert(LocationRecord location);

    @Query("SELECT * FROM locations WHERE trip_id = :tripId ORDER BY time ASC LIMIT 1")
    LocationRecord findFirstOfTrip(long tripId);

    /**
     * Several rows sharing the top time all match; the single return value takes the first one.
     */
    @Query("SELECT * FROM locations WHERE time = (SELECT MAX(time) FROM locations)")
    LocationRecord findLatest();
}
