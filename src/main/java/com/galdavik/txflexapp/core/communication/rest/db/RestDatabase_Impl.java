/*
 * Concrete Room implementation of the request database at schema version 2. It creates and
 * validates a single requests table, forwards lifecycle events to registered callbacks, and lazily
 * builds the request DAO. createOpenHelper plugs a RoomOpenHelper delegate into the configured
 * SQLite helper factory, so table creation, migration hooks and schema checks run when the
 * database opens. Invalidation tracking covers only requests. clearAllTables empties that table
 * and then reclaims file space.
 */
package com.galdavik.txflexapp.core.communication.rest.db;

import app.request.RequestDao;
import app.request.RequestDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RestDatabase_Impl extends RestDatabase {
  /**
   * Volatile, so the unlocked first read in getRequestDao sees a fully built DAO that another
   * thread has published.
   */
  public volatile RequestDao _requestDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate number 2 is the schema version. The first hash passed after the delegate must
    // match the one written into room_master_table; the second is the legacy hash Room also
    // accepts.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column set must stay in step with onValidateSchema below, or validation reports a
        // mismatch on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `requests` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `method` TEXT NOT NULL, `headers` TEXT, `base_url` TEXT NOT NULL, `endpoint` TEXT NOT NULL, `params` TEXT, `type` TEXT, `extra` TEXT, `queue` INTEGER NOT NULL, `status` INTEGER NOT NULL, `max_retries` INTEGER NOT NULL, `created` INTEGER NOT NULL, `user_id` TEXT, `vehicle_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that later opens compare against the expected one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4b31a90311073bd97acc954acd699d3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table first, then tells each registered callback about the destructive
        // migration. A null callback list is skipped.
        _db.execSQL("DROP TABLE IF EXISTS `requests`");
        if (RestDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RestDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RestDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (RestDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RestDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RestDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        RestDatabase_Impl.this.mDatabase = _db;
        RestDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (RestDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RestDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RestDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers after a migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRequests = new HashMap<String, TableInfo.Column>(14);
        _columnsRequests.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRequests.put("method", new TableInfo.Column("method", "TEXT", true, 0, null, 1));
        _columnsRequests.put("headers", new TableInfo.Column("headers", "TEXT", false, 0, null, 1));
        _columnsRequests.put("base_url", new TableInfo.Column("base_url", "TEXT", true, 0, null, 1));
        _columnsRequests.put("endpoint", new TableInfo.Column("endpoint", "TEXT", true, 0, null, 1));
        _columnsRequests.put("params", new TableInfo.Column("params", "TEXT", false, 0, null, 1));
        _columnsRequests.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsRequests.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, 1));
        _columnsRequests.put("queue", new TableInfo.Column("queue", "INTEGER", true, 0, null, 1));
        _columnsRequests.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsRequests.put("max_retries", new TableInfo.Column("max_retries", "INTEGER", true, 0, null, 1));
        _columnsRequests.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
        _columnsRequests.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, 1));
        _columnsRequests.put("vehicle_id", new TableInfo.Column("vehicle_id", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRequests = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRequests = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRequests = new TableInfo("requests", _columnsRequests, _foreignKeysRequests, _indicesRequests);
        final TableInfo _existingRequests = TableInfo.read(_db, "requests");
        if (!_infoRequests.equals(_existingRequests)) {
          return new RoomOpenHelper.ValidationResult(false, "requests(com.galdavik.txflexapp.core.communication.rest.db.RestRequest).\n"
                  + " Expected:\n" + _infoRequests + "\n"
                  + " Found:\n" + _existingRequests);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f4b31a90311073bd97acc954acd699d3", "112ef620d57f67b248fd102342d7b705");
    // Passes the open callback to whichever SQLite helper factory the configuration supplies,
    // under the configured database name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views, so only changes to
    // requests are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "requests");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, since the delete and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deletes all rows inside a transaction. endTransaction in the finally block commits only if
      // setTransactionSuccessful was reached; otherwise it rolls back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `requests`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log, then vacuums to shrink the file. The VACUUM runs only
      // outside an enclosing transaction, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Declares the converters the DAO needs, so Room can check that they were supplied when the
    // database was built.
    _typeConvertersMap.put(RequestDao.class, RequestDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs or auto-migrations exist, so both methods return empty collections.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public RequestDao getRequestDao() {
    // Double-checked lazy creation: the fast path skips locking once the DAO exists, and the
    // second null check inside the lock stops two threads from each creating one.
    if (_requestDao != null) {
      return _requestDao;
    } else {
      synchronized(this) {
        if(_requestDao == null) {
          _requestDao = new RequestDaoImpl(this);
        }
        return _requestDao;
      }
    }
  }
}
