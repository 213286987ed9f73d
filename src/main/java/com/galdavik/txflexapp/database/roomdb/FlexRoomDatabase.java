/*
 * Defines the Room database for rule, trigger, rule-detail and NoSqlModel tables and keeps one
 * shared instance. getInstance builds it on the first call through buildDatabase, which registers
 * the version 1 to 2 migration, and returns the cached object on every later call.
 */
package com.galdavik.txflexapp.database.roomdb;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.content.Context;

import trigger.db.InspectionDao;
import trigger.db.NoSqlDao;

/**
 * Room-backed store for rules, triggers, rule details and NoSqlModel rows, opened as file
 * "room_database_galdavik".
 */
public abstract class FlexRoomDatabase extends RoomDatabase {

    public static FlexRoomDatabase instance;

    public static FlexRoomDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context, FlexRoomDatabase.class, "room_database_galdavik").addMigrations(MIGRATION_1_2).build();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two database
     * objects. The Context passed on the first call is the one that gets used.
     */
    public static synchronized FlexRoomDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Version 2 adds the NoSqlModel table
            database.execSQL("CREATE TABLE IF NOT EXISTS `NoSqlModel` (`key` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        }
    };

    public abstract NoSqlDao ruleDao();

    public abstract InspectionDao noSqlDao();
}
