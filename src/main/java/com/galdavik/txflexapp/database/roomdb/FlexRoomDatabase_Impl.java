/*
 * Concrete database behind FlexRoomDatabase. It supplies the open helper that creates, checks and
 * opens the four tables, the invalidation tracker that watches them, table clearing, and DAOs that
 * are built on first use. When the file is opened, RoomOpenHelper drives the version-2 delegate:
 * createAllTables runs for a new file, migrations run for an older one, and onValidateSchema
 * compares the live tables with the expected layout. onOpen then enables foreign keys and starts
 * invalidation tracking. Each DAO getter creates its object once and returns that same object
 * afterwards.
 */
package com.galdavik.txflexapp.database.roomdb;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import trigger.db.InspectionDao;
import trigger.db.NoSqlDao;
import trigger.db.NoSqlDaoImpl;
import trigger.db.TriggerDao;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FlexRoomDatabase_Impl extends FlexRoomDatabase {
  // Volatile so that the unlocked first check in ruleDao() sees an instance that another thread's
  // synchronized block has fully published.
  public volatile NoSqlDao ruleDao;

  public volatile InspectionDao noSqlDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 matches the end version of MIGRATION_1_2. The two hash strings passed at the end
    // are checked against the hash stored in room_master_table, which detects a file written with
    // a different schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // RulesTable references TriggerTable and RuleDetailsTable references RulesTable, both with
        // ON DELETE CASCADE. Deleting a trigger therefore removes its rules and, through them,
        // their details, provided foreign keys are on (see onOpen).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RulesTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT, `trigId` INTEGER NOT NULL, FOREIGN KEY(`trigId`) REFERENCES `TriggerTable`(`triggerId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TriggerTable` (`triggerId` INTEGER NOT NULL, `name` TEXT, `isMandatory` INTEGER NOT NULL, PRIMARY KEY(`triggerId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RuleDetailsTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item` TEXT, `ruleId` INTEGER NOT NULL, FOREIGN KEY(`ruleId`) REFERENCES `RulesTable`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Same statement as MIGRATION_1_2, so a new install and an upgraded version 1 file end up
        // with an identical NoSqlModel table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NoSqlModel` (`key` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '51698d81141763a178af23620c6ad122')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RulesTable`");
        _db.execSQL("DROP TABLE IF EXISTS `TriggerTable`");
        _db.execSQL("DROP TABLE IF EXISTS `RuleDetailsTable`");
        _db.execSQL("DROP TABLE IF EXISTS `NoSqlModel`");
        // mCallbacks may be null when no callback was added to the builder, hence the null checks
        // here, in onCreate and in onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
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
        // Column arguments are name, SQL type, not-null flag, position in the primary key (0 means
        // not in the key) and default value. For example, id is INTEGER, not null and the first
        // key column.
        final HashMap<String, TableInfo.Column> _columnsRulesTable = new HashMap<String, TableInfo.Column>(3);
        _columnsRulesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRulesTable.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsRulesTable.put("trigId", new TableInfo.Column("trigId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRulesTable = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns, matching the FOREIGN KEY clause in
        // createAllTables.
        _foreignKeysRulesTable.add(new TableInfo.ForeignKey("TriggerTable", "CASCADE", "NO ACTION", Arrays.asList("trigId"), Arrays.asList("triggerId")));
        final HashSet<TableInfo.Index> _indicesRulesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRulesTable = new TableInfo("RulesTable", _columnsRulesTable, _foreignKeysRulesTable, _indicesRulesTable);
        // TableInfo.read takes the live table's columns, keys and indices from the open file. Any
        // difference ends validation at once with an Expected/Found message, and the tables after
        // it go unchecked.
        final TableInfo _existingRulesTable = TableInfo.read(_db, "RulesTable");
        if (!_infoRulesTable.equals(_existingRulesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "RulesTable(com.galdavik.txflexapp.database.entities.RulesTable).\n"
                  + " Expected:\n" + _infoRulesTable + "\n"
                  + " Found:\n" + _existingRulesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTriggerTable = new HashMap<String, TableInfo.Column>(3);
        _columnsTriggerTable.put("triggerId", new TableInfo.Column("triggerId", "INTEGER", true, 1, null, 1));
        _columnsTriggerTable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTriggerTable.put("isMandatory", new TableInfo.Column("isMandatory", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTriggerTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTriggerTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTriggerTable = new TableInfo("TriggerTable", _columnsTriggerTable, _foreignKeysTriggerTable, _indicesTriggerTable);
        final TableInfo _existingTriggerTable = TableInfo.read(_db, "TriggerTable");
        if (!_infoTriggerTable.equals(_existingTriggerTable)) {
          return new RoomOpenHelper.ValidationResult(false, "TriggerTable(com.galdavik.txflexapp.database.entities.TriggerTable).\n"
                  + " Expected:\n" + _infoTriggerTable + "\n"
                  + " Found:\n" + _existingTriggerTable);
        }
        final HashMap<String, TableInfo.Column> _columnsRuleDetailsTable = new HashMap<String, TableInfo.Column>(3);
        _columnsRuleDetailsTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRuleDetailsTable.put("item", new TableInfo.Column("item", "TEXT", false, 0, null, 1));
        _columnsRuleDetailsTable.put("ruleId", new TableInfo.Column("ruleId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRuleDetailsTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysRuleDetailsTable.add(new TableInfo.ForeignKey("RulesTable", "CASCADE", "NO ACTION", Arrays.asList("ruleId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesRuleDetailsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRuleDetailsTable = new TableInfo("RuleDetailsTable", _columnsRuleDetailsTable, _foreignKeysRuleDetailsTable, _indicesRuleDetailsTable);
        final TableInfo _existingRuleDetailsTable = TableInfo.read(_db, "RuleDetailsTable");
        if (!_infoRuleDetailsTable.equals(_existingRuleDetailsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "RuleDetailsTable(com.galdavik.txflexapp.database.entities.RuleDetailsTable).\n"
                  + " Expected:\n" + _infoRuleDetailsTable + "\n"
                  + " Found:\n" + _existingRuleDetailsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsNoSqlModel = new HashMap<String, TableInfo.Column>(4);
        _columnsNoSqlModel.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, 1));
        _columnsNoSqlModel.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsNoSqlModel.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsNoSqlModel.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNoSqlModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNoSqlModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNoSqlModel = new TableInfo("NoSqlModel", _columnsNoSqlModel, _foreignKeysNoSqlModel, _indicesNoSqlModel);
        final TableInfo _existingNoSqlModel = TableInfo.read(_db, "NoSqlModel");
        if (!_infoNoSqlModel.equals(_existingNoSqlModel)) {
          return new RoomOpenHelper.ValidationResult(false, "NoSqlModel(com.galdavik.txflexapp.database.entities.NoSqlModel).\n"
                  + " Expected:\n" + _infoNoSqlModel + "\n"
                  + " Found:\n" + _existingNoSqlModel);
        }
        // Reached only when all four tables match. A false result earlier stops the database from
        // opening and reports the message built above.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "51698d81141763a178af23620c6ad122", "9f7e026bc3a600d8e7810361a2f5b373");
    // The helper gets the configured file name and the callback above and is built by the
    // configuration's factory. Schema work therefore happens when the file is first opened, not
    // here.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only the four named
    // tables are tracked for change notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "RulesTable","TriggerTable","RuleDetailsTable","NoSqlModel");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign key checks are deferred until commit, so the delete order below cannot trip a
      // constraint partway. By commit every table is empty, so no check can fail.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `RulesTable`");
      _db.execSQL("DELETE FROM `TriggerTable`");
      _db.execSQL("DELETE FROM `RuleDetailsTable`");
      _db.execSQL("DELETE FROM `NoSqlModel`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint followed by VACUUM shrinks the file after the deletes. VACUUM runs
      // only when no outer transaction is still open, because it cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO interface to the converters its implementation needs: InspectionDao is served
    // by TriggerDao and NoSqlDao by NoSqlDaoImpl, as in the getters below.
    _typeConvertersMap.put(InspectionDao.class, TriggerDao.getRequiredConverters());
    _typeConvertersMap.put(NoSqlDao.class, NoSqlDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below are empty, and version
    // changes rely on MIGRATION_1_2 alone.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoPackages = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoPackages;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public NoSqlDao ruleDao() {
    // Double-checked locking: the fast path returns an existing instance without locking. The
    // second null check inside the lock stops two threads from each creating a NoSqlDaoImpl.
    if (ruleDao != null) {
      return ruleDao;
    } else {
      synchronized(this) {
        if(ruleDao == null) {
          ruleDao = new NoSqlDaoImpl(this);
        }
        return ruleDao;
      }
    }
  }

  @Override
  public InspectionDao noSqlDao() {
    if (noSqlDao != null) {
      return noSqlDao;
    } else {
      synchronized(this) {
        if(noSqlDao == null) {
          noSqlDao = new TriggerDao(this);
        }
        return noSqlDao;
      }
    }
  }
}
