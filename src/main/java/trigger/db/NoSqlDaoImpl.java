/*
 * Room implementation of NoSqlDao over the NoSqlModel table, with columns key, type, data and
 * time. The constructor prepares an insert adapter, a delete-by-key adapter and reusable delete
 * statements. insert, deleteByKey and deleteAll each run in their own transaction, while getByKey
 * maps at most one cursor row back into a NoSqlModel.
 */
package trigger.db;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class NoSqlDaoImpl implements NoSqlDao {
  // Database that owns every statement and transaction used here.
  public final RoomDatabase __db;

  // Binds key, type, data and time to the four placeholders in that order.
  public final EntityInsertionAdapter<NoSqlModel> __insertAdapterOfNoSqlModel;

  // Its query deletes the row matching the entity's key, and only the key is bound.
  public final EntityDeletionOrUpdateAdapter<NoSqlModel> __upsertAdapterOfNoSqlModel;

  // Shared statements hand out a compiled statement that must be released after each use so it can
  // be reused.
  public final SharedSQLiteStatement __deleteByKeyStmt;

  // Like __deleteByKeyStmt, but also requires time to be below a cutoff bound as the second
  // argument.
  public final SharedSQLiteStatement __deleteByKeyBeforeStmt;

  // Deletes every row with the bound type.
  public final SharedSQLiteStatement __deleteByTypeStmt;

  // Deletes rows of the bound type whose time is below the second bound value.
  public final SharedSQLiteStatement __deleteByTypeBeforeStmt;

  // Deletes rows of any key or type whose time is below the bound cutoff.
  public final SharedSQLiteStatement __deleteOlderThanStmt;

  // Empties the whole table; used by deleteAll.
  public final SharedSQLiteStatement __deleteAllStmt;

  public NoSqlDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfNoSqlModel = new EntityInsertionAdapter<NoSqlModel>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, SQLite deletes any row that conflicts on a unique constraint and
        // inserts the new one instead of failing.
        return "INSERT OR REPLACE INTO `NoSqlModel` (`key`,`type`,`data`,`time`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, NoSqlModel entity) {
        // Null strings bind as SQL NULL rather than throwing.
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
        if (entity.getType() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getType());
        }
        if (entity.getData() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getData());
        }
        // time is a primitive long, so it is never NULL; a model built with the three-argument
        // constructor stores 0.
        statement.bindLong(4, entity.getTime());
      }
    };
    this.__upsertAdapterOfNoSqlModel = new EntityDeletionOrUpdateAdapter<NoSqlModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NoSqlModel` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, NoSqlModel entity) {
        if (entity.getKey() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getKey());
        }
      }
    };
    this.__deleteByKeyStmt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM NoSqlModel WHERE \"key\" = ?");
        return _sb.toString();
      }
    };
    this.__deleteByKeyBeforeStmt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM NoSqlModel WHERE \"key\" = ? AND time < ?");
        return _sb.toString();
      }
    };
    this.__deleteByTypeStmt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM NoSqlModel WHERE type = ?");
        return _sb.toString();
      }
    };
    this.__deleteByTypeBeforeStmt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM NoSqlModel WHERE type = ? AND time < ?");
        return _sb.toString();
      }
    };
    this.__deleteOlderThanStmt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM NoSqlModel WHERE time < ?");
        return _sb.toString();
      }
    };
    this.__deleteAllStmt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final StringBuilder _sb = new StringBuilder();
        _sb.append("DELETE FROM NoSqlModel");
        return _sb.toString();
      }
    };
  }

  // No type converters are needed because every column binds as a String or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Throws if called inside a suspending transaction, then inserts inside its own transaction.
  // setTransactionSuccessful must run before endTransaction in the finally block, or the insert is
  // rolled back. Returns the row id from insertAndReturnId.
  @Override
  public long insert(final NoSqlModel item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertAdapterOfNoSqlModel.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the first row whose key equals key, or null when there is none. A null key binds SQL
  // NULL, and = NULL matches no row in SQL, so a null key always returns null.
  @Override
  public NoSqlModel getByKey(final String key) {
    final String _sql = "SELECT * FROM NoSqlModel WHERE \"key\" = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result set lacks a column, instead of returning an
      // invalid index.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final NoSqlModel _result;
      if (_cursor.moveToFirst()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpData;
        if (_cursor.isNull(_cursorIndexOfData)) {
          _tmpData = null;
        } else {
          _tmpData = _cursor.getString(_cursorIndexOfData);
        }
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result = new NoSqlModel(_tmpKey,_tmpType,_tmpData,_tmpTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and releases the pooled query even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the number of rows removed, 0 when the key is absent. The statement is acquired before
  // the transaction and released in the outer finally, so it goes back for reuse even if the
  // delete throws.
  @Override
  public int deleteByKey(final String key) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteByKeyStmt.acquire();
    int _argIndex = 1;
    if (key == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, key);
    }
    try {
      __db.beginTransaction();
      try {
        int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __deleteByKeyStmt.release(_stmt);
    }
  }

  // Same transaction and release pattern as deleteByKey, with no arguments; returns how many rows
  // were removed.
  @Override
  public int deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __deleteAllStmt.acquire();
    try {
      __db.beginTransaction();
      try {
        int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __deleteAllStmt.release(_stmt);
    }
  }
}
