/*
 * Implements LoggingRoomDatabase's schema handling at version 3 for its single LoggingInfo table.
 * The open helper it builds creates, drops, validates and opens the file, and it passes each of
 * these events on to the registered callbacks. Opening stores the database and starts the
 * invalidation tracker, which watches LoggingInfo. The DAO is created lazily once and then shared.
 * clearAllTables empties the table, then checkpoints and vacuums the file.
 */
package com.galdavik.txflexapp.dataaccess.logging;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.logging.LoggingInfoDao;
import app.logging.LoggingInfoDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LoggingRoomDatabase_Impl extends LoggingRoomDatabase {
  /**
   * Created lazily by loggingDao; volatile so that a thread reading it without the lock sees
   * either null or a fully built DAO.
   */
  public volatile LoggingInfoDao _loggingDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 3 must match the database version. The two strings at the end are the identity hash
    // and the legacy hash, which Room compares with room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoggingInfo` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Timestamp` INTEGER NOT NULL, `Loglevel` INTEGER NOT NULL, `Type` TEXT, `SyncstatusSky` INTEGER NOT NULL, `SyncstatusServer` INTEGER NOT NULL, `Logging` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores under fixed id 42 the same identity hash passed to RoomOpenHelper below, so a
        // later open can tell whether the schema on disk still matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5673f78a28440dc6cc53f52badec23f6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to recreating the database; after the table is dropped, each
        // registered callback is told of the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `LoggingInfo`");
        if (LoggingRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LoggingRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LoggingRoomDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (LoggingRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LoggingRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LoggingRoomDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so the database is reachable through this instance before the tracker is
        // initialized and the callbacks run.
        LoggingRoomDatabase_Impl.this.mDatabase = _db;
        LoggingRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (LoggingRoomDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = LoggingRoomDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            LoggingRoomDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, not-null flag, primary key position, default value and
        // source; only key has position 1, so it alone forms the primary key.
        final HashMap<String, TableInfo.Column> _columnsLoggingInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsLoggingInfo.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, 1));
        _columnsLoggingInfo.put("Timestamp", new TableInfo.Column("Timestamp", "INTEGER", true, 0, null, 1));
        _columnsLoggingInfo.put("Loglevel", new TableInfo.Column("Loglevel", "INTEGER", true, 0, null, 1));
        _columnsLoggingInfo.put("Type", new TableInfo.Column("Type", "TEXT", false, 0, null, 1));
        _columnsLoggingInfo.put("SyncstatusSky", new TableInfo.Column("SyncstatusSky", "INTEGER", true, 0, null, 1));
        _columnsLoggingInfo.put("SyncstatusServer", new TableInfo.Column("SyncstatusServer", "INTEGER", true, 0, null, 1));
        _columnsLoggingInfo.put("Logging", new TableInfo.Column("Logging", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoggingInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoggingInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoggingInfo = new TableInfo("LoggingInfo", _columnsLoggingInfo, _foreignKeysLoggingInfo, _indicesLoggingInfo);
        final TableInfo _existingLoggingInfo = TableInfo.read(_db, "LoggingInfo");
        // Any difference fails validation, such as Type becoming NOT NULL on disk, and the result
        // carries both descriptions. Room then refuses to open the database.
        if (! _infoLoggingInfo.equals(_existingLoggingInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "LoggingInfo(com.galdavik.txflexapp.logging.LoggingInfo).\n"
                  + " Expected:\n" + _infoLoggingInfo + "\n"
                  + " Found:\n" + _existingLoggingInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5673f78a28440dc6cc53f52badec23f6", "217d64ccf1487f0e3186b98acdb8006c");
    // The helper comes from the configured factory, file name and the callback above, so every
    // create, upgrade and open goes through that delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, the tracker watches LoggingInfo alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LoggingInfo");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread; the delete runs in a transaction, so either all rows go
    // or none do.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LoggingInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the delete failed; VACUUM is skipped while an outer transaction is still
      // open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LoggingInfoDao loggingDao() {
    // Fast path without locking; the second null check inside the lock stops two threads from each
    // creating a DAO.
    if (_loggingDao != null) {
      return _loggingDao;
    } else {
      synchronized(this) {
        if(_loggingDao == null) {
          _loggingDao = new LoggingInfoDaoImpl(this);
        }
        return _loggingDao;
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
    // No automatic migrations are declared, so upgrades rely on the migrations added when the
    // database is built.
    return new ArrayList<Migration>();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(LoggingInfoDao.class, LoggingInfoDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
