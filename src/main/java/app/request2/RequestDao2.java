package app.request2;

import N0.i_2;
import N0.q_2;
import N0.t_2;
import N0.w_2;

import io.reactivex.Single;

import P0.a_2;
import P0.b_2;

import S0.k_2;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.e_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style data access object for the `requests` table. Each method returns a deferred Single, so
 * no database work runs until the returned value is subscribed to.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RequestDao2 implements RequestDao {
  public final q_2 __db;

  public final i_2<Request> __insertionAdapterOfRequest;

  public final w_2 __preparedStmtOfUpdateRequestStatus;

  public final w_2 __preparedStmtOfDeleteRequestById;

  public final w_2 __preparedStmtOfDeleteRequestByStatus;

  public final w_2 __preparedStmtOfDeleteRequestsWithStatus;

  public final w_2 __preparedStmtOfDeleteRequestByStatusAndType;

  public final w_2 __preparedStmtOfDeleteAllRequests;

  public RequestDao2(q_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRequest = new i_2<Request>(__db) {
      @Override
      public String e() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new rowid. For example, a
        // fresh Request with id 0 gets the next free id, while id 7 reuses row 7. OR REPLACE
        // overwrites any existing row that has the same id instead of failing.
        return "INSERT OR REPLACE INTO `requests` (`id`,`method`,`headers`,`base_url`,`endpoint`,`params`,`type`,`extra`,`queue`,`status`,`max_retries`,`created`,`user_id`,`vehicle_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void i(k_2 stmt, Request value) {
        // Binding indexes 1 to 14 follow the column order of the INSERT text above. Reordering a
        // column there means renumbering every bind here.
        stmt.O(1, value.getId());
        // Nullable string columns are bound as SQL NULL rather than as a Java null, which the
        // statement would not accept as a string.
        if (value.getMethod() == null) {
          stmt.i0(2);
        } else {
          stmt.s(2, value.getMethod());
        }
        if (value.getHeaders() == null) {
          stmt.i0(3);
        } else {
          stmt.s(3, value.getHeaders());
        }
        if (value.getBaseUrl() == null) {
          stmt.i0(4);
        } else {
          stmt.s(4, value.getBaseUrl());
        }
        if (value.getEndpoint() == null) {
          stmt.i0(5);
        } else {
          stmt.s(5, value.getEndpoint());
        }
        if (value.getParams() == null) {
          stmt.i0(6);
        } else {
          stmt.s(6, value.getParams());
        }
        if (value.getType() == null) {
          stmt.i0(7);
        } else {
          stmt.s(7, value.getType());
        }
        if (value.getExtra() == null) {
          stmt.i0(8);
        } else {
          stmt.s(8, value.getExtra());
        }
        // Primitive int and long fields are bound directly and can never be NULL. A Request that
        // was never set stores 0 in these columns.
        stmt.O(9, value.getQueue());
        stmt.O(10, value.getStatus());
        stmt.O(11, value.getMaxRetries());
        stmt.O(12, value.getCreated());
        if (value.getUserId() == null) {
          stmt.i0(13);
        } else {
          stmt.s(13, value.getUserId());
        }
        stmt.O(14, value.getVehicleId());
      }
    };
    this.__preparedStmtOfUpdateRequestStatus = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "UPDATE requests SET status = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRequestById = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM requests WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRequestByStatus = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM requests WHERE queue = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRequestsWithStatus = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM requests WHERE status = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRequestByStatusAndType = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM requests WHERE queue = ? AND status = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRequests = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM requests";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertRequest(final Request request) {
    return Single.j(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // Begin, mark successful, then end in finally. If the insert throws before D() runs,
        // ending the transaction rolls the write back.
        __db.e();
        try {
          // The returned Long is the rowid of the inserted or replaced row, so callers learn the
          // id chosen for a 0 id.
          final Long _result = __insertionAdapterOfRequest.l(request);
          __db.D();
          return _result;
        } finally {
          __db.i();
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteRequestsBefore(final long timestamp) {
    return Single.j(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired before the transaction and released in the outer
        // finally, so it is handed back even when the write or the commit throws.
        final k_2 _stmt = __preparedStmtOfDeleteRequestById.b();
        _stmt.O(1, timestamp);
        try {
          __db.e();
          try {
            // w() returns the number of rows the statement changed.
            final Integer _result = _stmt.w();
            __db.D();
            return _result;
          } finally {
            __db.i();
          }
        } finally {
          __preparedStmtOfDeleteRequestById.h(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> updateRequestStatus(final long uid, final int newStatus) {
    return Single.j(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Bind order follows the SQL text: status goes into slot 1 and the id into slot 2.
        // Swapping them would match the wrong row.
        final k_2 _stmt = __preparedStmtOfUpdateRequestStatus.b();
        _stmt.O(1, newStatus);
        _stmt.O(2, uid);
        try {
          __db.e();
          try {
            final Integer _result = _stmt.w();
            __db.D();
            return _result;
          } finally {
            __db.i();
          }
        } finally {
          __preparedStmtOfUpdateRequestStatus.h(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Integer> deleteRequestsByStatus(final int status) {
    final String _sql = "SELECT COUNT('id') FROM requests WHERE queue = ?";
    // The query statement is built once, when this method is called, not each time the result is
    // subscribed to. Its argument is bound at that point.
    final t_2 _statement = t_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.O(_argIndex, status);
    // e_2.c runs the callable each time the result is subscribed to. The bound statement is freed
    // in finalize, so it must stay reusable until the callable itself is collected.
    return e_2.c(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final Integer _result;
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
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.d());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.l();
      }
    });
  }

  @Override
  public Single<Integer> countRequests() {
    return Single.j(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Acquire, run and release follow the same order as the other write methods. The
        // transaction wraps a single statement so that a failure leaves the table unchanged.
        final k_2 _stmt = __preparedStmtOfDeleteAllRequests.b();
        try {
          __db.e();
          try {
            final Integer _result = _stmt.w();
            __db.D();
            return _result;
          } finally {
            __db.i();
          }
        } finally {
          __preparedStmtOfDeleteAllRequests.h(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<Request>> getRequestsAfter(final long timestamp) {
    // Rows come back ordered by id, so callers receive them in insertion order for auto-assigned
    // ids. The bound is inclusive (>=), while getRequestsBefore uses a strict < so the two never
    // return the same row.
    final String _sql = "SELECT * FROM requests WHERE created >= ? ORDER BY id";
    final t_2 _statement = t_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.O(_argIndex, timestamp);
    return e_2.c(new Callable<List<Request>>() {
      @Override
      public List<Request> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          // Columns are looked up by name rather than by position, so a change in the column order
          // of SELECT * does not shift the mapping.
          final int _cursorIndexOfId = a_2.d(_cursor, "id");
          final int _cursorIndexOfMethod = a_2.d(_cursor, "method");
          final int _cursorIndexOfHeaders = a_2.d(_cursor, "headers");
          final int _cursorIndexOfBaseUrl = a_2.d(_cursor, "base_url");
          final int _cursorIndexOfEndpoint = a_2.d(_cursor, "endpoint");
          final int _cursorIndexOfParams = a_2.d(_cursor, "params");
          final int _cursorIndexOfType = a_2.d(_cursor, "type");
          final int _cursorIndexOfExtra = a_2.d(_cursor, "extra");
          final int _cursorIndexOfQueue = a_2.d(_cursor, "queue");
          final int _cursorIndexOfStatus = a_2.d(_cursor, "status");
          final int _cursorIndexOfMaxRetries = a_2.d(_cursor, "max_retries");
          final int _cursorIndexOfCreated = a_2.d(_cursor, "created");
          final int _cursorIndexOfUserId = a_2.d(_cursor, "user_id");
          final int _cursorIndexOfVehicleId = a_2.d(_cursor, "vehicle_id");
          // The list is presized to the cursor's row count. An empty result returns an empty list,
          // never null.
          final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Request _item;
            _item = new Request();
            final long _tmpId;
            // id, queue, status, max_retries, created and vehicle_id are read without a null
            // check. A NULL in one of these columns reads back as 0.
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
        _statement.l();
      }
    });
  }

  @Override
  public Single<List<Request>> getRequestsBefore(final long timestamp) {
    // A strict < on created. A row created exactly at the given timestamp is left to
    // getRequestsAfter.
    final String _sql = "SELECT * FROM requests WHERE created < ? ORDER BY id";
    final t_2 _statement = t_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.O(_argIndex, timestamp);
    return e_2.c(new Callable<List<Request>>() {
      @Override
      public List<Request> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.d(_cursor, "id");
          final int _cursorIndexOfMethod = a_2.d(_cursor, "method");
          final int _cursorIndexOfHeaders = a_2.d(_cursor, "headers");
          final int _cursorIndexOfBaseUrl = a_2.d(_cursor, "base_url");
          final int _cursorIndexOfEndpoint = a_2.d(_cursor, "endpoint");
          final int _cursorIndexOfParams = a_2.d(_cursor, "params");
          final int _cursorIndexOfType = a_2.d(_cursor, "type");
          final int _cursorIndexOfExtra = a_2.d(_cursor, "extra");
          final int _cursorIndexOfQueue = a_2.d(_cursor, "queue");
          final int _cursorIndexOfStatus = a_2.d(_cursor, "status");
          final int _cursorIndexOfMaxRetries = a_2.d(_cursor, "max_retries");
          final int _cursorIndexOfCreated = a_2.d(_cursor, "created");
          final int _cursorIndexOfUserId = a_2.d(_cursor, "user_id");
          final int _cursorIndexOfVehicleId = a_2.d(_cursor, "vehicle_id");
          final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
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
        _statement.l();
      }
    });
  }

  @Override
  public Single<List<Request>> getRequestsByStatus(final int status) {
    // Every row whose status equals the argument is returned, ordered by id. No match gives an
    // empty list, not an error.
    final String _sql = "SELECT * FROM requests WHERE status = ? ORDER BY id";
    final t_2 _statement = t_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.O(_argIndex, status);
    return e_2.c(new Callable<List<Request>>() {
      @Override
      public List<Request> call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.d(_cursor, "id");
          final int _cursorIndexOfMethod = a_2.d(_cursor, "method");
          final int _cursorIndexOfHeaders = a_2.d(_cursor, "headers");
          final int _cursorIndexOfBaseUrl = a_2.d(_cursor, "base_url");
          final int _cursorIndexOfEndpoint = a_2.d(_cursor, "endpoint");
          final int _cursorIndexOfParams = a_2.d(_cursor, "params");
          final int _cursorIndexOfType = a_2.d(_cursor, "type");
          final int _cursorIndexOfExtra = a_2.d(_cursor, "extra");
          final int _cursorIndexOfQueue = a_2.d(_cursor, "queue");
          final int _cursorIndexOfStatus = a_2.d(_cursor, "status");
          final int _cursorIndexOfMaxRetries = a_2.d(_cursor, "max_retries");
          final int _cursorIndexOfCreated = a_2.d(_cursor, "created");
          final int _cursorIndexOfUserId = a_2.d(_cursor, "user_id");
          final int _cursorIndexOfVehicleId = a_2.d(_cursor, "vehicle_id");
          final List<Request> _result = new ArrayList<Request>(_cursor.getCount());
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
        _statement.l();
      }
    });
  }

  @Override
  public Single<Request> getRequestById(final int id) {
    // LIMIT 1 with ORDER BY id picks the lowest id among the matching rows.
    final String _sql = "SELECT * FROM requests WHERE queue = ? ORDER BY id LIMIT 1";
    final t_2 _statement = t_2.f(_sql, 1);
    int _argIndex = 1;
    _statement.O(_argIndex, id);
    return e_2.c(new Callable<Request>() {
      @Override
      public Request call() throws Exception {
        final Cursor _cursor = b_2.b(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = a_2.d(_cursor, "id");
          final int _cursorIndexOfMethod = a_2.d(_cursor, "method");
          final int _cursorIndexOfHeaders = a_2.d(_cursor, "headers");
          final int _cursorIndexOfBaseUrl = a_2.d(_cursor, "base_url");
          final int _cursorIndexOfEndpoint = a_2.d(_cursor, "endpoint");
          final int _cursorIndexOfParams = a_2.d(_cursor, "params");
          final int _cursorIndexOfType = a_2.d(_cursor, "type");
          final int _cursorIndexOfExtra = a_2.d(_cursor, "extra");
          final int _cursorIndexOfQueue = a_2.d(_cursor, "queue");
          final int _cursorIndexOfStatus = a_2.d(_cursor, "status");
          final int _cursorIndexOfMaxRetries = a_2.d(_cursor, "max_retries");
          final int _cursorIndexOfCreated = a_2.d(_cursor, "created");
          final int _cursorIndexOfUserId = a_2.d(_cursor, "user_id");
          final int _cursorIndexOfVehicleId = a_2.d(_cursor, "vehicle_id");
          final Request _result;
          // Only the first row is mapped. If there is no row, _result stays null, which the check
          // below turns into an exception.
          if (_cursor.moveToFirst()) {
            _result = new Request();
            final long _tmpId;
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
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.d());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.l();
      }
    });
  }

  // No type converters are needed, because every column maps to a String, int or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
