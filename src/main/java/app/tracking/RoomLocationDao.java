/*
 * Implements LocationDao directly against a RoomDatabase. insert runs the entity insertion adapter
 * inside a transaction and returns the new row id. Both queries acquire a pooled RoomSQLiteQuery,
 * bind their arguments and read the first cursor row by column name into the all-column
 * LocationRecord constructor. They then close the cursor and release the statement in finally. One
 * ActivityConverter instance turns activity values into codes on write and back on read.
 */
package app.tracking;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

public final class RoomLocationDao implements LocationDao {
    /**
     * Every statement and transaction in this class runs on this database.
     */
    public final RoomDatabase __db;

    /**
     * Holds the INSERT text and the binding of each record field to it.
     */
    public final EntityInsertionAdapter<LocationRecord> __insertionAdapterOfLocationRecord;

    public final ActivityConverter converter = new ActivityConverter();

    public RoomLocationDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocationRecord = new EntityInsertionAdapter<LocationRecord>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint failure abort the statement and throw. nullif(?, 0)
                // stores NULL for an id of 0, so SQLite picks the next row id: a new record with
                // id 0 might get 42, while id 5 is written as 5.
                return "INSERT OR ABORT INTO `locations` (`id`,`trip_id`,`time`,`lat`,`lon`,`speed`,`bear`,`accuracy`,`activity`,`distance`,`battery`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LocationRecord entity) {
                // Indices are 1-based and follow the column list above; adding a column means
                // adding it in both places in the same order.
                statement.bindLong(1, entity.getLocationId());
                statement.bindLong(2, entity.getTripId());
                statement.bindLong(3, entity.getTime());
                statement.bindDouble(4, entity.getLatitude());
                statement.bindDouble(5, entity.getLongitude());
                // Float fields are widened to double for binding.
                statement.bindDouble(6, entity.getSpeed());
                statement.bindDouble(7, entity.getBearing());
                statement.bindDouble(8, entity.getAccuracy());
                // DRIVING, for example, binds as 1; a null activity throws here.
                final int _tmp = converter.toCode(entity.getActivity());
                statement.bindLong(9, _tmp);
                statement.bindDouble(10, entity.getDistance());
                statement.bindLong(11, entity.getBattery());
            }
        };
    }

    @Override
    public long insert(LocationRecord location) {
        // Room's guard against running inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert returned; otherwise
        // endTransaction rolls back, so a throwing insert leaves no row.
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfLocationRecord.insertAndReturnId(location);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LocationRecord findFirstOfTrip(long tripId) {
        // Must match the @Query text declared on LocationDao.
        final String _sql = "SELECT * FROM locations WHERE trip_id = ? ORDER BY time ASC LIMIT 1";
        // The 1 is the number of bind arguments; release() in finally hands the pooled statement
        // back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bind indices are 1-based, so the single ? is index 1.
        _statement.bindLong(_argIndex, tripId);
        __db.assertNotSuspendingTransaction();
        // Runs the query immediately; the null cancellation signal means it cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so SELECT * column order does not matter; a missing
            // column throws.
            final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bear");
            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
            final int _cursorIndexOfActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activity");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "battery");
            final LocationRecord _result;
            // moveToFirst is false when the trip has no rows; LIMIT 1 means there is at most one
            // row anyway.
            if (_cursor.moveToFirst()) {
                final long _tmpLocationId;
                _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
                final long _tmpTripId;
                _tmpTripId = _cursor.getLong(_cursorIndexOfTripId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final float _tmpSpeed;
                _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                final float _tmpBearing;
                _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
                final float _tmpAccuracy;
                _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                final ActivityType _tmpActivity;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfActivity);
                // Codes without a constant read back as UNKNOWN instead of failing.
                _tmpActivity = converter.toActivityType(_tmp);
                final float _tmpDistance;
                _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                final int _tmpBattery;
                _tmpBattery = _cursor.getInt(_cursorIndexOfBattery);
                // Records built here have mocked false and sendTime 0, since those are not
                // columns.
                _result = new LocationRecord(_tmpLocationId,_tmpTripId,_tmpTime,_tmpLatitude,_tmpLongitude,_tmpSpeed,_tmpBearing,_tmpAccuracy,_tmpActivity,_tmpDistance,_tmpBattery);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LocationRecord findLatest() {
        // On an empty table MAX(time) is NULL and time = NULL matches nothing, so the result is
        // null.
        final String _sql = "SELECT * FROM locations WHERE time = (SELECT MAX(time) FROM locations)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "bear");
            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
            final int _cursorIndexOfActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "activity");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfBattery = CursorUtil.getColumnIndexOrThrow(_cursor, "battery");
            final LocationRecord _result;
            // When several rows share the latest time, only the first cursor row is read, and SQL
            // gives those rows no set order.
            if (_cursor.moveToFirst()) {
                final long _tmpLocationId;
                _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
                final long _tmpTripId;
                _tmpTripId = _cursor.getLong(_cursorIndexOfTripId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                final float _tmpSpeed;
                _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                final float _tmpBearing;
                _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
                final float _tmpAccuracy;
                _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                final ActivityType _tmpActivity;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfActivity);
                _tmpActivity = converter.toActivityType(_tmp);
                final float _tmpDistance;
                _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
                final int _tmpBattery;
                _tmpBattery = _cursor.getInt(_cursorIndexOfBattery);
                _result = new LocationRecord(_tmpLocationId,_tmpTripId,_tmpTime,_tmpLatitude,_tmpLongitude,_tmpSpeed,_tmpBearing,_tmpAccuracy,_tmpActivity,_tmpDistance,_tmpBattery);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Declares no extra type converters; activity conversion goes through the converter field
     * directly.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
