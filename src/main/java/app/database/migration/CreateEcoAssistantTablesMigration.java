/*
 * Version 8 step that creates five tables in one transaction committed at the end: one for
 * service-time values and four for the eco assistant. Each CREATE uses IF NOT EXISTS, so tables
 * already present keep their current columns and only the missing ones are made.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade to database version 8: service times and eco assistant tables
 */
public final class CreateEcoAssistantTablesMigration extends AbstractDatabaseMigration {

    public CreateEcoAssistantTablesMigration(UpgradeErrorHandler errorHandler) {
        super(8, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        database.beginTransaction();
        // None of these five tables declares a primary key, so nothing in the schema stops
        // duplicate rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS ServiceTimesData "
                + "(UserType INTEGER, "
                + "ID INTEGER, "
                + "Boundary INTEGER, "
                + "Value INTEGER"
                + ");");
        database.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantDay "
                + "(ID VARCHAR NOT NULL, "
                + "State INTEGER, "
                + "Value INTEGER"
                + ");");
        database.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantWeek "
                + "(Day INTEGER, "
                + "Value INTEGER, "
                + "Mileage INTEGER, "
                + "BarHeight INTEGER"
                + ");");
        database.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantWeekSummary "
                + "(ID VARCHAR NOT NULL, "
                + "Value INTEGER"
                + ");");
        // WarningLevel and AlertLevel are required text columns, not integers, so level values are
        // stored as strings.
        database.execSQL("CREATE TABLE IF NOT EXISTS EcoAssistantDayThresholds "
                + "(ID VARCHAR NOT NULL, "
                + "WarningLevel VARCHAR NOT NULL, "
                + "AlertLevel VARCHAR NOT NULL"
                + ");");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
