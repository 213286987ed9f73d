/*
 * Runs each DAO call as SQL on the Room database through three helpers. query returns the open
 * cursor, queryLong reads one number and closes its cursor, and update runs one statement in its
 * own transaction and returns the rows changed. Numbers that arrive as strings are parsed to long
 * before binding, so a value that is not a number throws NumberFormatException before any SQL
 * runs. Inserts use one EntityInsertionAdapter, built in the constructor and shared by the single
 * and list inserts.
 */
package app.logging;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galdavik.txflexapp.logging.LoggingInfo;

import java.util.Collections;
import java.util.List;

/**
 * LoggingInfoDao on the Room database of LoggingRoomDatabase_Impl. Every value is bound as a
 * parameter.
 */
public final class LoggingInfoDaoImpl implements LoggingInfoDao {

  /**
   * Fixed SQL text joined into the protocol count and delete, so both always match the same rows.
   */
  private static final String PROTOCOL_TYPES = "`Type` IN ('F_PROT', 'F_PROT_B')";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LoggingInfo> __insertionAdapterOfLoggingInfo;

  public LoggingInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoggingInfo = new EntityInsertionAdapter<LoggingInfo>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict throw instead of replacing a row. nullif sends a
        // key of 0 as NULL, which leaves the key for the database to assign.
        return "INSERT OR ABORT INTO `LoggingInfo` (`key`,`Timestamp`,`Loglevel`,`Type`,`SyncstatusSky`,`SyncstatusServer`,`Logging`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LoggingInfo value) {
        // Parameter numbers follow the column list of the INSERT above, so a new column must be
        // added in both places in the same position.
        stmt.bindLong(1, value.getKey());
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindLong(3, value.getLevel());
        // bindString does not take null, so Type and Logging are checked and bound as NULL when
        // missing.
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        stmt.bindLong(5, value.getSyncStatusSky());
        stmt.bindLong(6, value.getSyncStatusServer());
        if (value.getLogging() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLogging());
        }
      }
    };
  }

  /**
   * Empty because every column is a long or a String, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  private Cursor query(String sql, Object... args) {
    // Runs Room's assertion before every read, as update and the inserts also do.
    __db.assertNotSuspendingTransaction();
    return __db.query(new SimpleSQLiteQuery(sql, args));
  }

  private long queryLong(String sql, Object... args) {
    Cursor cursor = query(sql, args);
    try {
      // An empty result gives 0, and the finally block closes the cursor even if reading it
      // throws.
      return cursor.moveToFirst() ? cursor.getLong(0) : 0;
    } finally {
      cursor.close();
    }
  }

  private int update(String sql, Object... args) {
    __db.assertNotSuspendingTransaction();
    SupportSQLiteStatement stmt = __db.compileStatement(sql);
    SimpleSQLiteQuery.bind(stmt, args);
    // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
    // the change back.
    __db.beginTransaction();
    try {
      int rows = stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return rows;
    } finally {
      __db.endTransaction();
    }
  }

  /** "offset,count" (or only "count") as two numbers for LIMIT ?, ?. */
  private static long[] parseLimit(String limit) {
    // For example, "20" gives {0, 20} and "10,20" gives {10, 20}. Parts after the second are
    // ignored, and an empty or non-numeric part throws NumberFormatException.
    String[] parts = limit.split(",");
    if (parts.length == 1) {
      return new long[] {0, Long.parseLong(parts[0].trim())};
    }
    return new long[] {Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim())};
  }

  @Override
  public Cursor getProtocolLogCount() {
    return query("SELECT COUNT(*) FROM `LoggingInfo` WHERE " + PROTOCOL_TYPES);
  }

  @Override
  public int deleteProtocolLogs() {
    return update("DELETE FROM `LoggingInfo` WHERE " + PROTOCOL_TYPES);
  }

  @Override
  public int updateSkySyncStatusUpto(String code, String timestamp, String prevStatus) {
    return update("UPDATE `LoggingInfo` SET `SyncstatusSky` = ? WHERE `Timestamp` <= ? AND `SyncstatusSky` != ?",
        Long.parseLong(code), Long.parseLong(timestamp), Long.parseLong(prevStatus));
  }

  @Override
  public int updateServerSyncStatus(int updateCode, String[] timestamps) {
    // An empty IN () is not valid SQL, so no statement runs and 0 rows are reported.
    if (timestamps.length == 0) {
      return 0;
    }
    StringBuilder sql = new StringBuilder("UPDATE `LoggingInfo` SET `SyncstatusServer` = ? WHERE `Timestamp` IN (");
    Object[] args = new Object[timestamps.length + 1];
    args[0] = updateCode;
    // For example, three timestamps build IN (?,?,?) with four arguments, updateCode first and
    // then the timestamps in order.
    for (int i = 0; i < timestamps.length; i++) {
      sql.append(i == 0 ? "?" : ",?");
      args[i + 1] = Long.parseLong(timestamps[i]);
    }
    sql.append(")");
    return update(sql.toString(), args);
  }

  @Override
  public long getCount() {
    return queryLong("SELECT COUNT(*) FROM `LoggingInfo`");
  }

  @Override
  public int deleteLogsBefore(long timestamp) {
    return update("DELETE FROM `LoggingInfo` WHERE `Timestamp` < ?", timestamp);
  }

  @Override
  public int deleteOldestLogs(long count) {
    // SQLite reads a negative LIMIT as no limit, so a negative count reaches every row, while 0
    // deletes none.
    return update("DELETE FROM `LoggingInfo` WHERE `key` IN (SELECT `key` FROM `LoggingInfo` ORDER BY `Timestamp` ASC LIMIT ?)", count);
  }

  @Override
  public int deleteSentLogs() {
    return update("DELETE FROM `LoggingInfo` WHERE `SyncstatusSky` = 2");
  }

  @Override
  public int deleteUnsentLogs() {
    // Matches every status except 2, so rows still marked uploading (1) are deleted too.
    return update("DELETE FROM `LoggingInfo` WHERE `SyncstatusSky` != 2");
  }

  @Override
  public Cursor getAllLogs() {
    return query("SELECT * FROM `LoggingInfo`");
  }

  @Override
  public Cursor getBatchLogs(long timestamp) {
    // Strictly greater, so passing the last timestamp already read continues just after that row.
    return query("SELECT * FROM `LoggingInfo` WHERE `Timestamp` > ? ORDER BY `Timestamp` ASC", timestamp);
  }

  @Override
  public Cursor getBatchedSkySyncLogs(int batchSize) {
    // Only status 0, so rows already marked uploading are not handed out again.
    return query("SELECT * FROM `LoggingInfo` WHERE `SyncstatusSky` = 0 ORDER BY `Timestamp` ASC LIMIT ?", batchSize);
  }

  @Override
  public Cursor getSkySyncLogs(String limit) {
    long[] range = parseLimit(limit);
    // For example, "10,20" skips the ten oldest unsent rows and returns up to twenty.
    return query("SELECT * FROM `LoggingInfo` WHERE `SyncstatusSky` = 0 ORDER BY `Timestamp` ASC LIMIT ?, ?", range[0], range[1]);
  }

  @Override
  public void insertLog(LoggingInfo logging) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoggingInfo.insert(logging);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLogs(List<LoggingInfo> loggings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoggingInfo.insert(loggings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Cursor getServerSyncLogs(String type, long requestedTime, int status, String limit) {
    // Here limit is only a count, so "10,20" throws NumberFormatException instead of being read as
    // an offset.
    return query("SELECT * FROM `LoggingInfo` WHERE `Type` = ? AND `Timestamp` <= ? AND `SyncstatusServer` = ? ORDER BY `Timestamp` ASC LIMIT ?",
        type, requestedTime, status, Long.parseLong(limit.trim()));
  }

  @Override
  public Cursor getServerSyncLogsAfter(String type, long requestedTime, int status, String limit, long timestamp) {
    // Takes rows with timestamp < Timestamp <= requestedTime; if timestamp is not below
    // requestedTime, nothing matches.
    return query("SELECT * FROM `LoggingInfo` WHERE `Type` = ? AND `Timestamp` <= ? AND `SyncstatusServer` = ? AND `Timestamp` > ? ORDER BY `Timestamp` ASC LIMIT ?",
        type, requestedTime, status, timestamp, Long.parseLong(limit.trim()));
  }

  @Override
  public Cursor getAllLogTypes() {
    return query("SELECT DISTINCT `Type` FROM `LoggingInfo`");
  }

  @Override
  public int resetSyncStatus(String from, String to) {
    // The target value comes first in the SQL, so to is bound before from, the reverse of the
    // parameter order.
    return update("UPDATE `LoggingInfo` SET `SyncstatusSky` = ? WHERE `SyncstatusSky` = ?",
        Long.parseLong(to), Long.parseLong(from));
  }

  @Override
  public int updateServerSyncStatusUpto(String to, String from, String timestamp, String logType) {
    // As in resetSyncStatus, to is bound first; only rows of logType at or before timestamp whose
    // status is exactly from change.
    return update("UPDATE `LoggingInfo` SET `SyncstatusServer` = ? WHERE `SyncstatusServer` = ? AND `Timestamp` <= ? AND `Type` = ?",
        Long.parseLong(to), Long.parseLong(from), Long.parseLong(timestamp), logType);
  }

  @Override
  public int updateSkySyncStatus(int updateCode, String timestamp, String logType) {
    // Matches on exact timestamp and type, so every row sharing both values is updated.
    return update("UPDATE `LoggingInfo` SET `SyncstatusSky` = ? WHERE `Timestamp` = ? AND `Type` = ?",
        updateCode, Long.parseLong(timestamp), logType);
  }

  /**
   * Doubling backticks keeps a name such as a`b a single identifier, `a``b`. A name that is not a
   * table makes the query throw instead of counting 0.
   */
  @Override
  public long countRows(String tableName) {
    // A table name cannot be bound as a parameter; it is quoted as an identifier instead.
    return queryLong("SELECT COUNT(*) FROM `" + tableName.replace("`", "``") + "`");
  }
}
