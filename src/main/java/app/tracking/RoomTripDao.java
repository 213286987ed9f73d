/*
 * Carries out the TripDao queries with Room's adapters on one RoomDatabase. Insert and update
 * share bindTrip, which fixes the parameter order for the column list, and queryTrip turns the
 * first result row back into a TripRecord. Every write runs in its own transaction, marked
 * successful only after the statement succeeds. Each shared statement or query is released in a
 * finally block so it can be used again.
 */
package app.tracking;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of TripDao, mapping columns to TripRecord by name.
 */
public final class RoomTripDao implements TripDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<TripRecord> __insertionAdapterOfTripRecord;

    public final EntityDeletionOrUpdateAdapter<TripRecord> __updateAdapterOfTripRecord;

    public final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public RoomTripDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTripRecord = new EntityInsertionAdapter<TripRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL so SQLite picks the id. OR ABORT
                // makes a clash with an existing id throw instead of replacing the row.
                return "INSERT OR ABORT INTO `trips` (`id`,`trip_id`,`start_time`,`end_time`,`duration`,`distance`,`bat_consumed`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TripRecord entity) {
                bindTrip(statement, entity);
            }
        };
        this.__updateAdapterOfTripRecord = new EntityDeletionOrUpdateAdapter<TripRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `trips` SET `id` = ?,`trip_id` = ?,`start_time` = ?,`end_time` = ?,`duration` = ?,`distance` = ?,`bat_consumed` = ?,`timestamp` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TripRecord entity) {
                bindTrip(statement, entity);
                // Parameter 9 is the WHERE id. Parameters 1 to 8 come from bindTrip, so the SET
                // rewrites id with the same value and the key stays as it was.
                statement.bindLong(9, entity.getId());
            }
        };
        this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM trips WHERE timestamp < ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM trips";
            }
        };
    }

    /**
     * Binds parameters 1 to 8 in the column order of both queries: id, trip_id from startTime,
     * start_time and end_time text, duration, distance, bat_consumed, and timestamp from endTime.
     * Changing either column list means changing this order.
     */
    public static void bindTrip(SupportSQLiteStatement statement, TripRecord entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getStartTime());
        // Null texts go in as SQL NULL because bindString takes no null.
        if (entity.getStartTimeString() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getStartTimeString());
        }
        if (entity.getEndTimeString() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.getEndTimeString());
        }
        statement.bindLong(5, entity.getUsedTime());
        statement.bindDouble(6, entity.getDistance());
        statement.bindLong(7, entity.getUsedEnergy());
        statement.bindLong(8, entity.getEndTime());
    }

    @Override
    public long insert(TripRecord trip) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The new id comes back as the result; this method does not write it into trip.
            final long _result = __insertionAdapterOfTripRecord.insertAndReturnId(trip);
            // Without this mark, endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(TripRecord trip) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed: 0 when no row has trip's id, otherwise 1.
            _total += __updateAdapterOfTripRecord.handle(trip);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteOlderThan(long olderThan) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken here and given back in finally, after the transaction
        // ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        // Strictly older: with olderThan 1000, a row at timestamp 999 is deleted and one at 1000
        // is kept.
        _stmt.bindLong(1, olderThan);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
    }

    @Override
    public int deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns how many rows were removed, which is 0 on an empty table.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public TripRecord findLatest() {
        // Null when the table is empty; among rows that share the top timestamp, SQLite may return
        // any one.
        final String _sql = "SELECT * FROM trips ORDER BY timestamp DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return queryTrip(_statement);
    }

    @Override
    public TripRecord findLatestNotOlderThan(long olderThan) {
        final String _sql = "SELECT * FROM trips WHERE timestamp >= ? ORDER BY timestamp DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Inclusive bound, the complement of deleteOlderThan: with 1000, a row at 1000 is found.
        _statement.bindLong(1, olderThan);
        return queryTrip(_statement);
    }

    public final TripRecord queryTrip(RoomSQLiteQuery _statement) {
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so SELECT * works whatever their table order; a missing
            // column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
            final int _cursorIndexOfStartTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            final int _cursorIndexOfEndTimeString = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
            final int _cursorIndexOfUsedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            final int _cursorIndexOfUsedEnergy = CursorUtil.getColumnIndexOrThrow(_cursor, "bat_consumed");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final TripRecord _result;
            // Only the first row is read, and an empty result gives null.
            if (_cursor.moveToFirst()) {
                // Arguments follow the TripRecord constructor order; distance is read back as
                // float and bat_consumed as int.
                _result = new TripRecord(
                        _cursor.getLong(_cursorIndexOfId),
                        _cursor.getLong(_cursorIndexOfStartTime),
                        _cursor.isNull(_cursorIndexOfStartTimeString) ? null : _cursor.getString(_cursorIndexOfStartTimeString),
                        _cursor.isNull(_cursorIndexOfEndTimeString) ? null : _cursor.getString(_cursorIndexOfEndTimeString),
                        _cursor.getLong(_cursorIndexOfUsedTime),
                        _cursor.getFloat(_cursorIndexOfDistance),
                        _cursor.getInt(_cursorIndexOfUsedEnergy),
                        _cursor.getLong(_cursorIndexOfEndTime));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query both run even when reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Empty because every column maps to a primitive or a String, so no type converter is needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
