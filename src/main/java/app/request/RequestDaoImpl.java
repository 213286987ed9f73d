/*
 * Maps Request objects to rows of the requests table and back. The constructor builds an insertion
 * adapter and six shared write statements from the given database. Each write method acquires one
 * of them inside Single.fromCallable, binds it, runs it inside a transaction and releases it. Each
 * read method builds and binds its query when it is called, then lets RxRoom.createSingle run that
 * query on every subscription and map the cursor row by row into new Request objects. The four
 * reads repeat the same column mapping, so a column change must be made in each of them and in the
 * insert binding.
 */
package app.request;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import io.reactivex.Single;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RxRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style data access object for the `requests` table. Each method returns a deferred Single, so
 * no database work runs until the returned value is subscribed to.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestDaoImpl implements RequestDao {
  // Every statement and query in this class runs against this database, and its beginTransaction
  // and endTransaction calls frame each write method.
  public final RoomDatabase __db;

  // Carries the INSERT text and the bind method that fills its fourteen slots from a Request.
  public final EntityInsertionAdapter<Request> __insertionAdapterOfRequest;

  // Binds the new status into slot 1 and the row id into slot 2.
  public final SharedSQLiteStatement __preparedStmtOfUpdateRequestStatus;

  // Matches rows by the id column, bound into its single slot.
  public final SharedSQLiteStatement __preparedStmtOfDeleteRequestById;

  // Matches on the queue column, so it removes every row in the bound queue whatever its status.
  public final SharedSQLiteStatement __preparedStmtOfDeleteRequestByStatus;

  // Removes every row whose status equals the bound value, across all queues.
  public final SharedSQLiteStatement __preparedStmtOfDeleteRequestsWithStatus;

  // Needs the queue in slot 1 and the status in slot 2; only rows matching both are removed.
  public final SharedSQLiteStatement __preparedStmtOfDeleteRequestByStatusAndType;

  // Has no placeholder, so nothing is bound before it runs; it empties the whole table.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllRequests;

  // Only stores the database and creates the adapter and statement objects. Each SQL text is
  // handed over through createQuery rather than run here, so building this object issues no
  // statement.
  public RequestDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter calls bind with the statement compiled from createQuery and then runs it;
    // insertAndReturnId reports the resulting rowid.
    this.__insertionAdapterOfRequest = new EntityInsertionAdapter<Request>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. For example, a
        // fresh Request with id 0 gets the next free id, while id 7 reuses row 7. OR REPLACE
        // overwrites any existing row that has the same id instead of failing.
        return "INSERT OR REPLACE INTO `requests` (`id`,`method`,`headers`,`base_url`,`endpoint`,`params`,`type`,`extra`,`queue`,`status`,`max_retries`,`created`,`user_id`,`vehicle_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Request value) {
        // Binding indexes 1 to 14 follow the column order of the INSERT text above. Reordering a
        // column there means renumbering every bind here.
        stmt.bindLong(1, value.getId());
        // Nullable string columns are bound as SQL NULL rather than as a Java null, which the
        // statement would not accept as a string.
        if (value.getMethod() == null) {
          // Slots 2 to 8 are the seven nullable text columns, in INSERT order.
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMethod());
        }
        if (value.getHeaders() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getHeaders());
        }
        if (value.getBaseUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBaseUrl());
        }
        if (value.getEndpoint() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEndpoint());
        }
        if (value.getParams() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParams());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getType());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getExtra());
        }
        // Primitive int and long fields are bound directly and can never be NULL. A Request that
        // was never set stores 0 in these columns.
        stmt.bindLong(9, value.getQueue());
        // status is the column that updateRequestStatus rewrites and getRequestsByStatus filters
        // on.
        stmt.bindLong(10, value.getStatus());
        stmt.bindLong(11, value.getMaxRetries());
        // created is the value that getRequestsAfter and getRequestsBefore compare against.
        stmt.bindLong(12, value.getCreated());
        if (value.getUserId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserId());
        }
        // vehicle_id fills slot 14, the last ? in the INSERT.
        stmt.bindLong(14, value.getVehicleId());
      }
    };
    // The UPDATE touches only status; every other column of the matched row keeps its stored
    // value.
    this.__preparedStmtOfUpdateRequestStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE requests SET status = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRequestById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requests WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRequestByStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requests WHERE queue = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRequestsWithStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requests WHERE status = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRequestByStatusAndType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requests WHERE queue = ? AND status = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRequests = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM requests";
        return _query;
      }
    };
  }

  // Each subscription runs the callable again. Subscribing twice to the Single returned for a
  // Request with id 0 inserts two rows with two new ids, so a caller that wants one insert must
  // subscribe once.
  @Override
  public Single<Long> insertRequest(final Request request) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Begin, mark successful, then end in finally. If the insert throws before setTransactionSuccessful() runs,
        // ending the transaction rolls the write back.
        __db.beginTransaction();
        try {
          // The returned Long is the rowid of the inserted or replaced row, so callers learn the
          // id chosen for a 0 id.
          final Long _result = __insertionAdapterOfRequest.insertAndReturnId(request);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteRequestById(final long id) {
    // As with every write here, nothing runs until subscription, and each subscription deletes
    // again; a second run for the same id emits 0.
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it is handed back even when the write or the commit throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRequestById.acquire();
        // The id is bound on every run of the callable, because the same shared statement may be
        // handed to a later call with a different id.
        _stmt.bindLong(1, id);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete() returns the number of rows the statement changed.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            // The result is the number of rows that had this id, 0 when there were none; the
            // transaction commits either way.
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteRequestById.release(_stmt);
        }
      }
    });
  }

  // Changes only the status column of matching rows and never inserts. The emitted count tells the
  // caller whether any row had that id; for example, it is 0 after the row was deleted.
  @Override
  public Single<Integer> updateRequestStatus(final long uid, final int newStatus) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Bind order follows the SQL text: status goes into slot 1 and the id into slot 2.
        // Swapping them would match the wrong row.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRequestStatus.acquire();
        _stmt.bindLong(1, newStatus);
        _stmt.bindLong(2, uid);
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdateRequestStatus.release(_stmt);
        }
      }
    });
  }

  // Counts the rows of one queue. Unlike the write methods, it builds and binds its query as soon
  // as it is called, so every subscription to the returned Single reuses the same queue value and
  // a different queue needs a new call.
  @Override
  public Single<Integer> countRequestsInQueue(final int queue) {
    // COUNT of a string literal counts every matching row, because the literal is never NULL; the
    // query returns one row even for an empty queue, holding 0.
    final String _sql = "SELECT COUNT('id') FROM requests WHERE queue = ?";
    // The query statement is built once, when this method is called, not each time the result is
    // subscribed to. Its argument is bound at that point.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindLong is used even though queue is an int; the value widens without change.
    _statement.bindLong(_argIndex, queue);
    // RxRoom.createSingle runs the callable each time the result is subscribed to. The bound statement is freed
    // in finalize, so it must stay reusable until the callable itself is collected.
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // A new cursor is opened for each subscription and closed in the finally block, even when
        // reading it throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // With COUNT this branch always finds a row, so for this query the value is a number
          // rather than the empty-result error below.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // An empty cursor, or a NULL in column 0, is reported as EmptyResultSetException instead
          // of emitting null. Subscribers see this as an error.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the number of rows removed, which is 0 for a table that is already empty.
  @Override
  public Single<Integer> deleteAllRequests() {
    // Deferred like the other writes: the table is emptied only when the Single is subscribed to,
    // and again on each further subscription.
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Acquire, run and release follow the same order as the other write methods. The
        // transaction wraps a single statement so that a failure leaves the table unchanged.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRequests.acquire();
        try {
          __db.beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllRequests.release(_stmt);
        }
      }
    });
  }

  // Returns all rows created at or after the timestamp. For timestamp 1000, a row with created
  // 1000 is included and one with created 999 is not.
  @Override
  public Single<List<Request>> getRequestsAfter(final long timestamp) {
    // Rows come back ordered by id, so callers receive them in insertion order for auto-assigned
    // ids. The bound is inclusive (>=), while getRequestsBefore uses a strict < so the two never
    // return the same row.
    final String _sql = "SELECT * FROM requests WHERE created >= ? ORDER BY id";
    // Sized for one argument; placeholder indexes start at 1, so the single ? takes index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    // The Single emits the list on success, or an error if the query or the mapping throws.
    return RxRoom.createSingle(new Callable<List<Request>>() {
      @Override
      public List<Request> call() throws Exception {
        // The query runs when the Single is subscribed to, so rows written between this method
        // call and the subscription are included.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name rather than by position, so a change in the column order
          // of SELECT * does not shift the mapping.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Each of these lookups throws if its column is missing from the result, so a renamed
          // column fails the whole read instead of leaving a field unset.
          final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMaxRetries = CursorUtil.getColumnIndexOrThrow(_cursor, "max_retries");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          // The list is presized to the cursor's row count. An empty result returns an empty list,
          // never null.
          final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
          // The cursor starts before the first row, so the first moveToNext lands on row one, and
          // the loop ends after the last row.
          while (_cursor.moveToNext()) {
            final Request _item;
            // A fresh Request is made for each row and filled only through setters, so the mapping
            // needs a no-argument constructor and one setter per column.
            _item = new Request();
            final long _tmpId;
            // id, queue, status, max_retries, created and vehicle_id are read without a null
            // check. A NULL in one of these columns reads back as 0.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpMethod;
            // Every string column follows this pattern: a NULL gives a null field, and any other
            // value is read with getString.
            if (_cursor.isNull(_cursorIndexOfMethod)) {
              _tmpMethod = null;
            } else {
              _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
            }
            _item.setMethod(_tmpMethod);
            final String _tmpHeaders;
            if (_cursor.isNull(_cursorIndexOfHeaders)) {
              _tmpHeaders = null;
            } else {
              _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
            }
            _item.setHeaders(_tmpHeaders);
            final String _tmpBaseUrl;
            if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
              _tmpBaseUrl = null;
            } else {
              _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            }
            _item.setBaseUrl(_tmpBaseUrl);
            final String _tmpEndpoint;
            if (_cursor.isNull(_cursorIndexOfEndpoint)) {
              _tmpEndpoint = null;
            } else {
              _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
            }
            _item.setEndpoint(_tmpEndpoint);
            final String _tmpParams;
            if (_cursor.isNull(_cursorIndexOfParams)) {
              _tmpParams = null;
            } else {
              _tmpParams = _cursor.getString(_cursorIndexOfParams);
            }
            _item.setParams(_tmpParams);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _item.setExtra(_tmpExtra);
            final int _tmpQueue;
            // queue, status and max_retries are read as int, the type their setters take.
            _tmpQueue = _cursor.getInt(_cursorIndexOfQueue);
            _item.setQueue(_tmpQueue);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpMaxRetries;
            _tmpMaxRetries = _cursor.getInt(_cursorIndexOfMaxRetries);
            _item.setMaxRetries(_tmpMaxRetries);
            final long _tmpCreated;
            // created is read as a long, so full timestamps survive the round trip.
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            _item.setCreated(_tmpCreated);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final int _tmpVehicleId;
            // vehicle_id is read as an int, the type setVehicleId takes.
            _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
            _item.setVehicleId(_tmpVehicleId);
            // Rows are added in cursor order, which the ORDER BY makes ascending id.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Same mapping as getRequestsAfter with the opposite bound. For one timestamp, the two results
  // together hold every row whose created is not NULL, and no row appears in both; with timestamp
  // 1000, a row created at 999 comes back here.
  @Override
  public Single<List<Request>> getRequestsBefore(final long timestamp) {
    // A strict < on created. A row created exactly at the given timestamp is left to
    // getRequestsAfter.
    final String _sql = "SELECT * FROM requests WHERE created < ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The timestamp is bound once, here, so every subscription to the returned Single uses this
    // same value.
    _statement.bindLong(_argIndex, timestamp);
    return RxRoom.createSingle(new Callable<List<Request>>() {
      @Override
      public List<Request> call() throws Exception {
        // Opens a fresh cursor for each subscription and closes it in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMaxRetries = CursorUtil.getColumnIndexOrThrow(_cursor, "max_retries");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
          // Any change to this column mapping must match the copies in getRequestsAfter,
          // getRequestsByStatus and getRequestById.
          while (_cursor.moveToNext()) {
            final Request _item;
            _item = new Request();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpMethod;
            if (_cursor.isNull(_cursorIndexOfMethod)) {
              _tmpMethod = null;
            } else {
              _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
            }
            _item.setMethod(_tmpMethod);
            final String _tmpHeaders;
            if (_cursor.isNull(_cursorIndexOfHeaders)) {
              _tmpHeaders = null;
            } else {
              _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
            }
            _item.setHeaders(_tmpHeaders);
            final String _tmpBaseUrl;
            if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
              _tmpBaseUrl = null;
            } else {
              _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            }
            _item.setBaseUrl(_tmpBaseUrl);
            final String _tmpEndpoint;
            if (_cursor.isNull(_cursorIndexOfEndpoint)) {
              _tmpEndpoint = null;
            } else {
              _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
            }
            _item.setEndpoint(_tmpEndpoint);
            final String _tmpParams;
            if (_cursor.isNull(_cursorIndexOfParams)) {
              _tmpParams = null;
            } else {
              _tmpParams = _cursor.getString(_cursorIndexOfParams);
            }
            _item.setParams(_tmpParams);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _item.setExtra(_tmpExtra);
            final int _tmpQueue;
            _tmpQueue = _cursor.getInt(_cursorIndexOfQueue);
            _item.setQueue(_tmpQueue);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpMaxRetries;
            _tmpMaxRetries = _cursor.getInt(_cursorIndexOfMaxRetries);
            _item.setMaxRetries(_tmpMaxRetries);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            _item.setCreated(_tmpCreated);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final int _tmpVehicleId;
            _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
            _item.setVehicleId(_tmpVehicleId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Filters on status alone, across every queue; a status set through updateRequestStatus before
  // the subscription is already visible here.
  @Override
  public Single<List<Request>> getRequestsByStatus(final int status) {
    // Every row whose status equals the argument is returned, ordered by id. No match gives an
    // empty list, not an error.
    final String _sql = "SELECT * FROM requests WHERE status = ? ORDER BY id";
    // Like the other reads, the query object is acquired for one argument and released only in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The status is bound when this method is called, so asking for another status needs a new
    // call, not just a new subscription.
    _statement.bindLong(_argIndex, status);
    return RxRoom.createSingle(new Callable<List<Request>>() {
      @Override
      public List<Request> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMaxRetries = CursorUtil.getColumnIndexOrThrow(_cursor, "max_retries");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          // An empty list is a normal result here, unlike getRequestById, which turns a miss into
          // an error.
          final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
          // Each row becomes a new Request, so two calls return separate objects even for the same
          // row.
          while (_cursor.moveToNext()) {
            final Request _item;
            _item = new Request();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpMethod;
            if (_cursor.isNull(_cursorIndexOfMethod)) {
              _tmpMethod = null;
            } else {
              _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
            }
            _item.setMethod(_tmpMethod);
            final String _tmpHeaders;
            if (_cursor.isNull(_cursorIndexOfHeaders)) {
              _tmpHeaders = null;
            } else {
              _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
            }
            _item.setHeaders(_tmpHeaders);
            final String _tmpBaseUrl;
            if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
              _tmpBaseUrl = null;
            } else {
              _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            }
            _item.setBaseUrl(_tmpBaseUrl);
            final String _tmpEndpoint;
            if (_cursor.isNull(_cursorIndexOfEndpoint)) {
              _tmpEndpoint = null;
            } else {
              _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
            }
            _item.setEndpoint(_tmpEndpoint);
            final String _tmpParams;
            if (_cursor.isNull(_cursorIndexOfParams)) {
              _tmpParams = null;
            } else {
              _tmpParams = _cursor.getString(_cursorIndexOfParams);
            }
            _item.setParams(_tmpParams);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _item.setExtra(_tmpExtra);
            final int _tmpQueue;
            _tmpQueue = _cursor.getInt(_cursorIndexOfQueue);
            _item.setQueue(_tmpQueue);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpMaxRetries;
            _tmpMaxRetries = _cursor.getInt(_cursorIndexOfMaxRetries);
            _item.setMaxRetries(_tmpMaxRetries);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            _item.setCreated(_tmpCreated);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item.setUserId(_tmpUserId);
            final int _tmpVehicleId;
            _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
            _item.setVehicleId(_tmpVehicleId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Matches the argument against the queue column, not the id column, and returns the row with the
  // lowest id. For example, if queue 3 holds rows 12 and 9, it emits row 9.
  @Override
  public Single<Request> getRequestById(final int id) {
    // LIMIT 1 with ORDER BY id picks the lowest id among the matching rows.
    final String _sql = "SELECT * FROM requests WHERE queue = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound into the queue placeholder once, when this method is called.
    _statement.bindLong(_argIndex, id);
    return RxRoom.createSingle(new Callable<Request>() {
      @Override
      public Request call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
          final int _cursorIndexOfHeaders = CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
          final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
          final int _cursorIndexOfEndpoint = CursorUtil.getColumnIndexOrThrow(_cursor, "endpoint");
          final int _cursorIndexOfParams = CursorUtil.getColumnIndexOrThrow(_cursor, "params");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfQueue = CursorUtil.getColumnIndexOrThrow(_cursor, "queue");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfMaxRetries = CursorUtil.getColumnIndexOrThrow(_cursor, "max_retries");
          final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfVehicleId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicle_id");
          // Declared final and assigned in both branches, so the compiler ensures it is set before
          // the null check.
          final Request _result;
          // Only the first row is mapped. If there is no row, _result stays null, which the check
          // below turns into an exception.
          if (_cursor.moveToFirst()) {
            _result = new Request();
            final long _tmpId;
            // id and the other primitive columns are read without a null check, as in the list
            // queries.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpMethod;
            if (_cursor.isNull(_cursorIndexOfMethod)) {
              _tmpMethod = null;
            } else {
              _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
            }
            _result.setMethod(_tmpMethod);
            final String _tmpHeaders;
            if (_cursor.isNull(_cursorIndexOfHeaders)) {
              _tmpHeaders = null;
            } else {
              _tmpHeaders = _cursor.getString(_cursorIndexOfHeaders);
            }
            _result.setHeaders(_tmpHeaders);
            final String _tmpBaseUrl;
            if (_cursor.isNull(_cursorIndexOfBaseUrl)) {
              _tmpBaseUrl = null;
            } else {
              _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
            }
            _result.setBaseUrl(_tmpBaseUrl);
            final String _tmpEndpoint;
            if (_cursor.isNull(_cursorIndexOfEndpoint)) {
              _tmpEndpoint = null;
            } else {
              _tmpEndpoint = _cursor.getString(_cursorIndexOfEndpoint);
            }
            _result.setEndpoint(_tmpEndpoint);
            final String _tmpParams;
            if (_cursor.isNull(_cursorIndexOfParams)) {
              _tmpParams = null;
            } else {
              _tmpParams = _cursor.getString(_cursorIndexOfParams);
            }
            _result.setParams(_tmpParams);
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _result.setType(_tmpType);
            final String _tmpExtra;
            if (_cursor.isNull(_cursorIndexOfExtra)) {
              _tmpExtra = null;
            } else {
              _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            }
            _result.setExtra(_tmpExtra);
            final int _tmpQueue;
            // queue is read back as an int, so the returned Request holds the queue that was
            // matched.
            _tmpQueue = _cursor.getInt(_cursorIndexOfQueue);
            _result.setQueue(_tmpQueue);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final int _tmpMaxRetries;
            _tmpMaxRetries = _cursor.getInt(_cursorIndexOfMaxRetries);
            _result.setMaxRetries(_tmpMaxRetries);
            final long _tmpCreated;
            _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
            _result.setCreated(_tmpCreated);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result.setUserId(_tmpUserId);
            final int _tmpVehicleId;
            _tmpVehicleId = _cursor.getInt(_cursorIndexOfVehicleId);
            _result.setVehicleId(_tmpVehicleId);
          } else {
            _result = null;
          }
          // A miss is signalled as EmptyResultSetException rather than as a null item.
          if (_result == null) {
            // The message carries the query text, which shows which lookup missed.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // Reached only with a mapped row, so subscribers never receive a null Request.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed, because every column maps to a String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    // The empty list is immutable, so callers cannot add converters to it.
    return Collections.emptyList();
  }
}
