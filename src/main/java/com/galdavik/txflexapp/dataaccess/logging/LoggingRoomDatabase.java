package com.galdavik.txflexapp.dataaccess.logging;

import N0.p_2;
import N0.q_2;

import S0.g_2;

import android.content.Context;
import android.util.Log;

import app.logging.LoggingInfoDao;

public abstract class LoggingRoomDatabase extends q_2 {
  public abstract LoggingInfoDao loggingDao();

  public static LoggingRoomDatabase instance;

  public static LoggingRoomDatabase buildDatabase(Context context) {
    // Only the 1 to 2 migration is registered, while the generated schema is version 3; the
    // chained builder calls decide how a 2 to 3 upgrade is handled.
    return p_2.a(context, LoggingRoomDatabase.class, "logging_database.sqlite")
            .b(MIGRATION_1_2)
            .e()
            .d();
  }

  /**
   * Synchronized so concurrent first calls build one database; the Context passed on later calls
   * is ignored once the instance exists.
   */
  public static synchronized LoggingRoomDatabase getInstance(Context context) {
    if (instance == null) {
      Log.d(LoggingRoomDatabase.class.getSimpleName(), "@@@@ loggingRoomDatabase Instance is null hence creating new");
      instance = buildDatabase(context);
    }
    return instance;
  }

  // Moves the old `Logging` table to `LoggingInfo` with a primary key column.
  public static final O0.b_2 MIGRATION_1_2 = new O0.b_2(1, 2) {
    @Override
    public void a(g_2 database) {
      Log.d(LoggingRoomDatabase.class.getSimpleName(), "@@@@ migrate: ");

      // The new table's key is declared without AUTOINCREMENT, unlike the table the generated code
      // creates; copied rows get fresh keys because key is not selected.
      database.q("CREATE TABLE `NewLoggingEntity` (`key` INTEGER NOT NULL PRIMARY KEY, `Timestamp` INTEGER NOT NULL , `Loglevel` INTEGER NOT NULL, `Type` TEXT, `SyncstatusSky` INTEGER NOT NULL, `SyncstatusServer` INTEGER NOT NULL, `Logging` TEXT)");
      database.q("INSERT INTO `NewLoggingEntity`(`Timestamp`, `Loglevel`, `Type`, `SyncstatusSky`, `SyncstatusServer`, `Logging`) SELECT `Timestamp`, `Loglevel`, `Type`, `SyncstatusSky`, `SyncstatusServer`, `Logging` FROM `Logging`");
      // The old table is dropped only after its rows are copied, and the rename comes last so the
      // final name never clashes with the old table.
      database.q("DROP TABLE `Logging`");
      database.q("ALTER TABLE `NewLoggingEntity` RENAME TO `LoggingInfo`");
    }
  };
}
