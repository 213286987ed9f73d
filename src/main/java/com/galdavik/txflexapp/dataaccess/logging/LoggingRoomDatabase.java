/*
 * Builds one shared Room database for log entries in logging_database.sqlite, and carries the
 * hand-written migrations that bring older files up to version 3.
 */
package com.galdavik.txflexapp.dataaccess.logging;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;
import android.util.Log;

import app.logging.LoggingInfoDao;

public abstract class LoggingRoomDatabase extends RoomDatabase {
  public abstract LoggingInfoDao loggingDao();

  /**
   * Set by the first getInstance call and reused afterwards; because it is public, other code can
   * also read or replace it directly.
   */
  public static LoggingRoomDatabase instance;

  /**
   * fallbackToDestructiveMigration makes Room drop and recreate the tables, losing stored logs,
   * when no migration path covers an upgrade.
   */
  public static LoggingRoomDatabase buildDatabase(Context context) {
    // The 1 to 2 and 2 to 3 migrations reach the generated schema, version 3; the chained builder
    // calls decide how any other upgrade is handled.
    return Room.databaseBuilder(context, LoggingRoomDatabase.class, "logging_database.sqlite")
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .fallbackToDestructiveMigration()
            .build();
  }

  /**
   * Synchronized so two threads calling at once cannot both see null and build two databases; a
   * context passed after the first call is ignored.
   */
  public static synchronized LoggingRoomDatabase getInstance(Context context) {
    if (instance == null) {
      Log.d(LoggingRoomDatabase.class.getSimpleName(), "@@@@ loggingRoomDatabase Instance is null hence creating new");
      instance = buildDatabase(context);
    }
    return instance;
  }

  // Moves the old `Logging` table to `LoggingInfo` with a primary key column.
  public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
      Log.d(LoggingRoomDatabase.class.getSimpleName(), "@@@@ migrate: ");

      // The copy below leaves out the key column, so SQLite assigns each copied row a fresh
      // integer key.
      database.execSQL("CREATE TABLE `NewLoggingEntity` (`key` INTEGER NOT NULL PRIMARY KEY, `Timestamp` INTEGER NOT NULL , `Loglevel` INTEGER NOT NULL, `Type` TEXT, `SyncstatusSky` INTEGER NOT NULL, `SyncstatusServer` INTEGER NOT NULL, `Logging` TEXT)");
      // Rows are copied before the old table is dropped, since the reverse order would lose every
      // stored log.
      database.execSQL("INSERT INTO `NewLoggingEntity`(`Timestamp`, `Loglevel`, `Type`, `SyncstatusSky`, `SyncstatusServer`, `Logging`) SELECT `Timestamp`, `Loglevel`, `Type`, `SyncstatusSky`, `SyncstatusServer`, `Logging` FROM `Logging`");
      database.execSQL("DROP TABLE `Logging`");
      database.execSQL("ALTER TABLE `NewLoggingEntity` RENAME TO `LoggingInfo`");
    }
  };

  // Version 3 keeps version 2's `LoggingInfo` table as it is.
  public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
    @Override
    public void migrate(SupportSQLiteDatabase database) {
    }
  };
}
