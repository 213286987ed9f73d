/*
 * Version 6 step that first extends the existing Trip, Place, Job and Product tables with driver
 * and visibility columns and creates four *AtHome tables, then creates the Documents table. Each
 * helper opens and commits its own transaction, so the column work is committed before Documents
 * is attempted. None of the ALTER statements has a hasColumn check. If any of those columns
 * already exists, SQLite rejects the statement and the exception leaves upgrade before
 * createPlanningTables runs. migrate then reports it to the error handler.
 */
package app.database.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade to database version 6: planning related column additions
 */
public final class CreatePlanningTablesMigration extends AbstractDatabaseMigration {

    public CreatePlanningTablesMigration(UpgradeErrorHandler errorHandler) {
        super(6, errorHandler);
    }

    @Override
    public void upgrade(SQLiteDatabase database) {
        this.addPlanningColumns(database);
        this.createPlanningTables(database);
    }

    public final void createPlanningTables(SQLiteDatabase database) {
        database.beginTransaction();
        // The composite primary key allows one row for each Vehicle, Name and Extension triple,
        // and inserting a second row with the same three values fails.
        // AddActionIdsAndPlanningStateMigration later adds TreatmentStatus to this table at
        // version 9.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Documents "
                        + "(Vehicle VARCHAR NOT NULL, "
                        + "Name VARCHAR NOT NULL, "
                        + "Extension VARCHAR NOT NULL, "
                        + "DocTimeStamp INTEGER DEFAULT 0, "
                        + "LastSyncTimeStamp INTEGER DEFAULT 0, "
                        + "Locked TINYINT, "
                        + "Status VARCHAR, "
                        + "TotalParts TINYINT, "
                        + "Size INTEGER, "
                        + "Comment VARCHAR, "
                        + "PRIMARY KEY(Vehicle,Name,Extension)"
                        + ");");
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void addPlanningColumns(final SQLiteDatabase database) {
        database.beginTransaction();
        // Existing rows receive -1 as DriverId, the same default the *AtHome tables below declare,
        // so both sets of tables start from the same value.
        database.execSQL("ALTER TABLE Trip ADD COLUMN DriverId BIGINT DEFAULT -1;");
        database.execSQL("ALTER TABLE Place ADD COLUMN DriverId BIGINT DEFAULT -1;");
        database.execSQL("ALTER TABLE Job ADD COLUMN DriverId BIGINT DEFAULT -1;");
        database.execSQL("ALTER TABLE Product ADD COLUMN DriverId BIGINT DEFAULT -1;");

        // Existing rows get ShownToUser 0. Among the new tables, TripAtHome defaults it to 1 while
        // PlaceAtHome, JobAtHome and ProductAtHome default it to 0, so trips inserted without a
        // value differ from the rest.
        database.execSQL("ALTER TABLE Trip ADD COLUMN ShownToUser INTEGER DEFAULT 0;");
        database.execSQL("ALTER TABLE Place ADD COLUMN ShownToUser INTEGER DEFAULT 0;");
        database.execSQL("ALTER TABLE Job ADD COLUMN ShownToUser INTEGER DEFAULT 0;");
        database.execSQL("ALTER TABLE Product ADD COLUMN ShownToUser INTEGER DEFAULT 0;");

        // place table plannedActionName
        database.execSQL("ALTER TABLE Place ADD COLUMN plannedActionName VARCHAR;");


        // TripId is the primary key, so each trip id has at most one row. ExternalStatus defaults
        // to 7 here and in the other three *AtHome tables.
        database.execSQL("CREATE TABLE IF NOT EXISTS TripAtHome "
                + "(TripId BIGINT PRIMARY KEY, "
                + "ServerPlanningId BIGINT, "
                + "MobilePlanningId BIGINT, "
                + "OrderSequence INTEGER, "
                + "StartExecution INTEGER DEFAULT 0, "
                + "Status VARCHAR, "
                + "EndExecution INTEGER DEFAULT 0, "
                + "Name VARCHAR, "
                + "Comment VARCHAR, "
                + "PlanningConfig VARCHAR, "
                + "TI_Flags TINYINT DEFAULT 0, "
                + "ExternalStatus TINYINT DEFAULT 7, "
                + "ExternalStatusTime INTEGER DEFAULT 0, "
                + "PlanningTransferId BIGINT, "
                + "PlanningTransferIdTimestamp INTEGER DEFAULT 0, "
                + "DriverId BIGINT DEFAULT -1, "
                + "ShownToUser INTEGER DEFAULT 1, "
                + "ExternalId VARCHAR, "
                + "LastUpdate INTEGER DEFAULT 0 "
                + ");");
        // The //0, //1 and //5 markers match zero-based positions in this column list (PlaceId 0,
        // ServerPlanningId 1, Status 5), and adding a column above them shifts those positions.
        // StartExecution and EndExecution are text here, but INTEGER DEFAULT 0 in TripAtHome.
        database.execSQL("CREATE TABLE IF NOT EXISTS PlaceAtHome "
                + "(PlaceId BIGINT PRIMARY KEY, "  //0
                + "ServerPlanningId BIGINT, "  //1
                + "MobilePlanningId BIGINT, "
                + "OrderSequence INTEGER, "
                + "StartExecution VARCHAR, "
                + "Status VARCHAR, " //5
                + "EndExecution VARCHAR, "
                + "Name VARCHAR, "
                + "Comment VARCHAR, "
                + "ParentID BIGINT, "
                + "PlannedActionId INTEGER, "
                + "PlanningConfig VARCHAR, "
                + "TI_Flags TINYINT DEFAULT 0, "
                + "ExternalStatus TINYINT DEFAULT 7, "
                + "ExternalStatusTime INTEGER DEFAULT 0, "
                + "PlanningTransferId BIGINT, "
                + "PlanningTransferIdTimestamp INTEGER DEFAULT 0, "
                + "ReadOnly TINYINT DEFAULT 0, "
                + "SignaturePresence TINYINT DEFAULT 0, "
                + "Longitude INTEGER, "
                + "Latitude INTEGER, "
                + "DriverId BIGINT DEFAULT -1, "
                + "plannedActionName VARCHAR DEFAULT na, "
                + "ShownToUser INTEGER DEFAULT 0, "
                + "ExternalId VARCHAR, "
                + "PreviousStatus TINYINT DEFAULT -1, "
                + "StatusQp INTEGER DEFAULT 0 "
                + ");");
        database.execSQL("CREATE TABLE IF NOT EXISTS JobAtHome "
                + "(JobId BIGINT PRIMARY KEY, "
                + "ServerPlanningId BIGINT, "
                + "MobilePlanningId BIGINT, "
                + "OrderSequence INTEGER, "
                + "Name VARCHAR, "
                + "Comment VARCHAR, "
                + "ParentID BIGINT, "
                + "ReadOnly TINYINT DEFAULT 0, "
                + "SignaturePresence TINYINT DEFAULT 0, "
                + "PlanningConfig VARCHAR, "
                + "TI_Flags TINYINT DEFAULT 0, "
                + "ExternalStatus TINYINT DEFAULT 7, "
                + "ExternalStatusTime INTEGER DEFAULT 0, "
                + "PlanningTransferId BIGINT, "
                + "PlanningTransferIdTimestamp INTEGER DEFAULT 0, "
                + "DriverId BIGINT DEFAULT -1, "
                + "ShownToUser INTEGER DEFAULT 0, "
                + "ExternalId VARCHAR"
                + ");");
        // When this table is created here, it already has LastUpdate DEFAULT 0, so the version 30
        // step skips its ALTER for it.
        database.execSQL("CREATE TABLE IF NOT EXISTS ProductAtHome "
                + "(ProductId BIGINT PRIMARY KEY, "
                + "ServerPlanningId BIGINT, "
                + "MobilePlanningId BIGINT, "
                + "OrderSequence INTEGER, "
                + "Name VARCHAR, "
                + "Comment VARCHAR, "
                + "ParentID BIGINT, "
                + "ReadOnly TINYINT DEFAULT 0, "
                + "PlanningConfig VARCHAR, "
                + "TI_Flags TINYINT DEFAULT 0, "
                + "ExternalStatus TINYINT DEFAULT 7, "
                + "ExternalStatusTime INTEGER DEFAULT 0, "
                + "PlanningTransferId BIGINT, "
                + "PlanningTransferIdTimestamp INTEGER DEFAULT 0, "
                + "Type INTEGER DEFAULT -1, "
                + "DriverId BIGINT DEFAULT -1, "
                + "ShownToUser INTEGER DEFAULT 0, "
                + "ExternalId VARCHAR, "
                + "LastUpdate INTEGER DEFAULT 0 "
                + ");");
        // All nine ALTERs and four CREATEs of this helper become visible together at this commit.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

}
