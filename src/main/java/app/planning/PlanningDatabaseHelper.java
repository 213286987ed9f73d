/*
 * Keeps a four-level planning tree of trips, places, jobs and products in SQLite, with one set of
 * tables for AtWork mode and a parallel AtHome set chosen by an app-mode string. One shared
 * instance holds the database handle, and setDatabase must attach it before any other method runs.
 * Incoming snapshots pass through applyPlanningChanges to the per-level insert methods. These
 * either insert rows plainly into emptied tables or update by server id, then by mobile id, and
 * insert only when neither matches. Readers build model objects through readCommonFields and
 * per-level readers that can load children recursively, reading again without OrderSequence when a
 * placeholder item turns up. Status, id, signature and read-only updates and the cascaded deletes
 * work mostly on the AtWork tables, and most writes are logged.
 */
package app.planning;

import app.context.FlexApplication;
import app.database.IdPair;
import database.AppDatabaseHelper;
import app.contact.EntrySource;
import app.enums.CrudOperation;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.model.enums.SignatureType;
import app.sqlite.SqlArgs;
import app.util.TextUtility;
import app.util.TimeUtility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provides insert, update, delete and get methods
 * for trip, place, job and product table.
 *
 * Integration Notes
 * <ul>
 * <li>The {@link SQLiteDatabase database} is kept globally for planning
 * <li>Call {@link #setDatabase(SQLiteDatabase) setDatabase()} to set
 * {@link SQLiteDatabase database} in your project
 * </ul>
 */
public class PlanningDatabaseHelper {

    /**
     * The single shared helper, created on the first getInstance call. Because the field is public
     * and static, other code can also read or assign it without going through the synchronized
     * getter.
     */
    public static PlanningDatabaseHelper instance;

    /**
     * Handle that every method here queries and writes through. It stays null until setDatabase
     * attaches one, and any method called before that throws a NullPointerException on its first
     * database call.
     */
    public SQLiteDatabase database = null;

    /**
     * Creates only one instance of {@link PlanningDatabaseHelper} class
     * @return instance reference
     */
    public static synchronized PlanningDatabaseHelper getInstance()
    {
        // The check and the assignment both run under the class lock that synchronized takes, so
        // two threads calling at the same moment still end up sharing one instance.
        if (instance == null)
        {
            instance = new PlanningDatabaseHelper();
        }
        return instance;
    }

    /**
     * This method is used to set main database.
     * @param database set database pointer.
     */
    public void setDatabase(SQLiteDatabase database)
    {
        // Only the first database is kept, and later calls are ignored. Temporary statuses are
        // reset once, when the database is first attached.
        if(this.database == null)
        {
            this.database = database;
            // The field has to be assigned first, because clearTemporaryStatuses runs its queries
            // and updates through it.
            clearTemporaryStatuses();
        }
    }

    /**
     * This method is used to create planning tables at app install time.
     * @param database where to create the tables in
     */
    public void createTables(SQLiteDatabase database)
    {
        // create Trip Table
        String sqlRequest = null;
        // StartExecution and EndExecution are INTEGER in the trip tables but VARCHAR in the place
        // tables. ExternalStatus defaults to 7 and DriverId to -1 in every table.
        sqlRequest =
                "CREATE TABLE IF NOT EXISTS Trip (" +
                        "TripId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "StartExecution INTEGER DEFAULT 0, " +
                        "Status VARCHAR, " +
                        "EndExecution INTEGER DEFAULT 0, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "StartActionId BIGINT DEFAULT -1, " +
                        "EndActionId BIGINT DEFAULT -1, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0" +
                        ");";
        // Every statement uses IF NOT EXISTS, so running createTables on a database that already
        // holds a table leaves that table and its rows as they are and adds no new column to it.
        database.execSQL(sqlRequest);

        // create Place Table
        sqlRequest =
                "CREATE TABLE IF NOT EXISTS Place " +
                        "(" +
                        "PlaceId BIGINT PRIMARY KEY NOT NULL, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "StartExecution VARCHAR, " +
                        "Status VARCHAR, " +
                        "EndExecution VARCHAR, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "PlannedActionId INTEGER, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "SignaturePresence TINYINT DEFAULT 0, " +
                        "Longitude INTEGER, " +
                        "Latitude INTEGER, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "plannedActionName VARCHAR DEFAULT na, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "RouteId BIGINT DEFAULT 0, " +
                        "RouteLinkParameter INTEGER DEFAULT 1, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0, " +
                        "QuestionPathCompleted INTEGER DEFAULT 0, " +
                        "MaxDuration INTEGER DEFAULT 0, " +
                        "PreviousStatus TINYINT DEFAULT -1, " +
                        "StatusQp INTEGER DEFAULT 0 " +
                        ");";

        // Compared with Trip, Place adds the parent link, coordinates, signature and read-only
        // flags, StatusQp and PreviousStatus. RouteId, RouteLinkParameter, QuestionPathCompleted
        // and MaxDuration exist only here and not in PlaceAtHome, which is why toPlaceValues and
        // readPlace touch them only in AtWork mode.
        database.execSQL(sqlRequest);

        // create Job Table
        sqlRequest =
                "CREATE TABLE IF NOT EXISTS Job " +
                        "(" +
                        "JobId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "SignaturePresence TINYINT DEFAULT 0, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0" +
                        ");";
        // Job has no StartExecution column, so the job queries in getJobsForParent and
        // queryJobsWithoutSequence sort by TI_Flags, OrderSequence and JobId only.
        database.execSQL(sqlRequest);

        // create Product Table
        sqlRequest =
                "CREATE TABLE IF NOT EXISTS Product " +
                        "(" +
                        "ProductId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "Type INTEGER DEFAULT -1, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0" +
                        ");";
        // The Type column is filled from the product's sequence by toProductValues and read back
        // into it by readProduct. It keeps its default of -1 when the item's sequence is -1,
        // because toProductValues then leaves the column out.
        database.execSQL(sqlRequest);

        // create AtHome Tables
        // create Trip Table
        sqlRequest =
                "CREATE TABLE IF NOT EXISTS TripAtHome ("+

                        "TripId BIGINT PRIMARY KEY, "+
                        "ServerPlanningId BIGINT, "+
                        "MobilePlanningId BIGINT, "+
                        "OrderSequence INTEGER, "+
                        "StartExecution INTEGER DEFAULT 0, "+
                        "Status VARCHAR, "+
                        "EndExecution INTEGER DEFAULT 0, "+
                        "Name VARCHAR, "+
                        "Comment VARCHAR, "+
                        "PlanningConfig VARCHAR, "+
                        "TI_Flags TINYINT DEFAULT 0, "+
                        "ExternalStatus TINYINT DEFAULT 7, "+
                        "ExternalStatusTime INTEGER DEFAULT 0, "+
                        "PlanningTransferId BIGINT, "+
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, "+
                        "DriverId BIGINT DEFAULT -1, "+
                        "ShownToUser INTEGER DEFAULT 1, "+
                        "ExternalId VARCHAR, "+
                        "LastUpdate INTEGER DEFAULT 0 "+
                        ");";
        // TripAtHome has no StartActionId or EndActionId column, and its ShownToUser defaults to 1
        // where Trip defaults to 0.
        database.execSQL(sqlRequest);

        // create Place Table
        sqlRequest =
                "CREATE TABLE IF NOT EXISTS PlaceAtHome "+
                        "(" +
                        "PlaceId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "StartExecution VARCHAR, " +
                        "Status VARCHAR, " +
                        "EndExecution VARCHAR, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "PlannedActionId INTEGER, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "SignaturePresence TINYINT DEFAULT 0, " +
                        "Longitude INTEGER, " +
                        "Latitude INTEGER, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "plannedActionName VARCHAR DEFAULT na, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR, " +
                        "PreviousStatus TINYINT DEFAULT -1, " +
                        "StatusQp INTEGER DEFAULT 0 " +
                        ");";


        // PlaceAtHome lacks LastUpdate, RouteId, RouteLinkParameter, QuestionPathCompleted and
        // MaxDuration, and its PlaceId has no NOT NULL constraint, unlike Place.
        database.execSQL(sqlRequest);

        // create Job Table
        sqlRequest =
                "CREATE TABLE IF NOT EXISTS JobAtHome " +
                        "(" +
                        "JobId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "SignaturePresence TINYINT DEFAULT 0, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR);";
        // JobAtHome is the only one of the eight tables without a LastUpdate column. toJobValues
        // and markReadByDriver therefore write LastUpdate only in AtWork mode, and
        // readCommonFields does not read it for jobs.
        database.execSQL(sqlRequest);

        // create Product Table
        sqlRequest =
                "CREATE TABLE IF NOT EXISTS ProductAtHome " +
                        "(" +
                        "ProductId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "Type INTEGER DEFAULT -1, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0 " +
                        ");";
        // ProductAtHome keeps LastUpdate, so readCommonFields can read that column for products in
        // either mode.
        database.execSQL(sqlRequest);

        // Logged only after all eight statements have run; an execSQL failure throws out of the
        // method before this line.
        logPlanning(LogLevel.LOGLEVEL_NORMAL,"createTables");

    }

    /**
     * Returns the AtWork item at the given level whose server or mobile planning id equals id,
     * without its children. It gives null when the level is not one of the four or when no row
     * matches.
     */
    public PlanningItemBase getPlanningItemById(long id, EntrySource in_planningIdSource, LocationLevel in_LocationLevel) {

            Cursor cursor = null;
            PlanningItemBase planningItem = null;
            // Only the AtWork tables are searched. An unknown level gives null before any query is
            // run.
            String tableName = getPlanningItemTable(in_LocationLevel, "AtWork");

            if(tableName == null){
                return null;
            }

            String whereClause;

            // Any source other than SERVER is matched against MobilePlanningId.
            if (in_planningIdSource == EntrySource.SERVER) {
                whereClause = "ServerPlanningId = ?";

            } else {
                whereClause = "MobilePlanningId = ?";
            }

            // The id is bound as a string argument, and SQLite converts it to a number when
            // comparing it with the BIGINT column.
            String[] whereArgs = new String[]{String.valueOf(id)};
            try {
                // If several rows share the id, moveToFirst reads only the first one the query
                // returns.
                cursor = database.query(tableName, null, whereClause, whereArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    // Children are not loaded. Only the item's own row is read.
                    PlanningQuery planningQuery = new PlanningQuery("AtWork", false);
                    switch (in_LocationLevel) {
                        case TRIP:
                            planningItem = readTrip(cursor, planningQuery);
                            break;
                        case PLACE:
                            planningItem = readPlace(cursor, planningQuery);
                            break;
                        case JOB:
                            planningItem = readJob(cursor, planningQuery);
                            break;
                        case PRODUCT:
                            planningItem = readProduct(cursor);
                            break;
                        default:
                            Log.e("DatabaseHelperPlanning", "getPlanningItemById-Planning Level we don't handle: " + in_LocationLevel);
                            break;
                    }


                }
            } finally {
                // Runs even when a reader throws, so the cursor is never left open.
                if (cursor != null)
                    cursor.close();
            }


        return planningItem;
    }

    /**
     * Writes one snapshot into either the AtWork or the AtHome tables. The tables are cleared
     * first as described below, then trips, places, jobs and products are written in that order,
     * and each level is skipped when its list is null or empty. No transaction is opened here;
     * performPlanningChanges wraps the call in one.
     */
    public void applyPlanningChanges(TripSnapshot snapshot, String in_appMode, RouteSource in_routeSource) {
        // The application is marked initialized before any table is changed, whatever the snapshot
        // holds.
        FlexApplication.setInitialized(true);

        // In AtWork mode the tables are emptied only when the snapshot asks for clearDb. AtHome
        // tables are emptied every time a snapshot is applied, before anything is inserted.
        if ("AtWork".equals(in_appMode) && snapshot.isDirty()) {
            cleanPlanningDatabase();
            // Only on this clean AtWork path is the Scan table handed to AppDatabaseHelper to be
            // recreated, together with the emptied planning tables.
            AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).recreateScanTable(database);

            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Clearing the planning database because of clearDB is received");
        } else if (in_appMode.equals("AtHome")) {
            clearAtHomeTables();

            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Clearing the planning database for AtHome because new planning is received");
        }

        List<Trip> trips = snapshot.getTrips();
        if (trips != null && !trips.isEmpty()) {
            // snapshot.isDirty() becomes the clean flag. In AtWork a dirty snapshot therefore
            // plain-inserts into the just-emptied tables, while a non-dirty one goes through
            // update-or-insert, so existing rows are kept and changed in place. In AtHome each
            // insert method forces the clean path anyway.
            insertTrips(trips, snapshot.isDirty(), in_appMode, in_routeSource);
        }

        List<Place> places = snapshot.getPlaces();
        if (places != null && !places.isEmpty()) {
            insertPlaces(places, snapshot.isDirty(), in_appMode, in_routeSource);
        }

        List<Job> jobs = snapshot.getJobs();
        if (jobs != null && !jobs.isEmpty()) {
            insertJobs(jobs, snapshot.isDirty(), in_appMode, in_routeSource);
        }

        List<ProductPlanningItem> products = snapshot.getProducts();
        if (products != null && !products.isEmpty()) {
            insertProducts(products, snapshot.isDirty(), in_appMode, in_routeSource);
        }


    }

    /**
     * Applies the given snapshot to the AtWork tables within one transaction.
     * @return false when an exception occurred
     */
    public boolean performPlanningChanges(TripSnapshot snapshot) {
        // All inserts and updates of the snapshot run in one transaction. If anything throws,
        // nothing is committed and the method returns false.
        database.beginTransaction();
        try {
            // The route source logged for every written row is taken from the snapshot's
            // getMeta().
            applyPlanningChanges(snapshot, "AtWork", snapshot.getMeta());
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtility.logException("DatabaseHelperPlanning", LogType.PLAN, "Exception during performPlanningChanges", e);
            // The return still runs the finally block, so the transaction is ended on this path
            // too.
            return false;
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran. After an exception it
            // rolls back every delete and insert made by applyPlanningChanges, including those of
            // the clear methods, whose own transactions are nested inside this one.
            database.endTransaction();
        }
        // Reached only when nothing threw, so true means the transaction was marked successful for
        // the whole snapshot.
        return true;
    }

    /**
     * Drops the four AtHome tables and creates them again empty, and leaves the AtWork tables
     * alone. Unlike clearAtHomeTables, this also resets the tables to the column layout written
     * below.
     */
    public void dropAtHomeTables() {


            // The drops and creates run one by one without a transaction, so a failure part way
            // leaves the tables handled so far dropped and the rest as they were.
            database.execSQL("DROP TABLE IF EXISTS TripAtHome");
            database.execSQL("DROP TABLE IF EXISTS PlaceAtHome");
            database.execSQL("DROP TABLE IF EXISTS JobAtHome");
            database.execSQL("DROP TABLE IF EXISTS ProductAtHome");

        // After the drop, this recreates the AtHome tables with the same columns as createTables,
        // so the two must be changed together.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS TripAtHome (" +
                        "TripId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "StartExecution INTEGER DEFAULT 0, " +
                        "Status VARCHAR, " +
                        "EndExecution INTEGER DEFAULT 0, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 1, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0 " +
                        ");");

        // create Place Table
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS PlaceAtHome " +
                        "(" +
                        "PlaceId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "StartExecution VARCHAR, " +
                        "Status VARCHAR, " +
                        "EndExecution VARCHAR, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "PlannedActionId INTEGER, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "SignaturePresence TINYINT DEFAULT 0, " +
                        "Longitude INTEGER, " +
                        "Latitude INTEGER, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "plannedActionName VARCHAR DEFAULT na, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR, " +
                        "PreviousStatus TINYINT DEFAULT -1, " +
                        "StatusQp INTEGER DEFAULT 0 " +
                        ");");


        // create Job Table
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS JobAtHome " +
                        "(" +
                        "JobId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "SignaturePresence TINYINT DEFAULT 0, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR);");

        // create Product Table
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS ProductAtHome " +
                        "(" +
                        "ProductId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "Type INTEGER DEFAULT -1, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0 " +
                        ");");

    }

    /**
     * Empties the four AtHome tables but keeps their definitions. applyPlanningChanges calls it
     * for every AtHome snapshot, before anything is inserted.
     */
    public void clearAtHomeTables() {
        database.beginTransaction();
        try {
            database.execSQL("DELETE FROM TripAtHome");
            database.execSQL("DELETE FROM PlaceAtHome");
            database.execSQL("DELETE FROM JobAtHome");
            database.execSQL("DELETE FROM ProductAtHome");


            // Without this call endTransaction would roll the deletes back. If any DELETE throws,
            // the call is skipped and none of the four tables is emptied.
            database.setTransactionSuccessful();

        } finally {
            database.endTransaction();
        }
    }

    /**
     * This method is used to cleaning planning tables.
     */
    public void cleanPlanningDatabase()
    {

        // Inside performPlanningChanges this transaction is nested in the outer one, so the
        // deletes become permanent only when the outer transaction also succeeds.
        database.beginTransaction();
        try
        {
            database.execSQL("DELETE FROM Trip");
            database.execSQL("DELETE FROM Place");
            database.execSQL("DELETE FROM Job");
            database.execSQL("DELETE FROM Product");

            database.setTransactionSuccessful();
            logPlanning(LogLevel.LOGLEVEL_NORMAL,"cleanPlanningDatabase");
        }
        finally
        {

            database.endTransaction();
        }
    }

    /**
     * Removes every row that insertOutOfRangeState has added, in one statement outside any
     * transaction.
     */
    public void clearOutOfRangeStates() {
        database.execSQL("DELETE FROM PLANNINGSTATE_OUTOFRANGE");
    }

    /**
     * This method is used to drop and recreate the planning tables.
     */
    public void recreateTables() {
        Log.d("DatabaseHelperPlanning", "remakePlanningtables");

        database.execSQL("DROP TABLE IF EXISTS Trip");
        database.execSQL("DROP TABLE IF EXISTS Place");
        database.execSQL("DROP TABLE IF EXISTS Job");
        database.execSQL("DROP TABLE IF EXISTS Product");

        // This DDL has to stay the same as createTables. Dropping the tables loses all planning
        // rows.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Trip (" +
                        "TripId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "StartExecution INTEGER DEFAULT 0, " +
                        "Status VARCHAR, " +
                        "EndExecution INTEGER DEFAULT 0, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "StartActionId BIGINT DEFAULT -1, " +
                        "EndActionId BIGINT DEFAULT -1, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0" +
                        ");"
        );

        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Place " +
                        "(" +
                        "PlaceId BIGINT PRIMARY KEY NOT NULL, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "StartExecution VARCHAR, " +
                        "Status VARCHAR, " +
                        "EndExecution VARCHAR, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "PlannedActionId INTEGER, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "SignaturePresence TINYINT DEFAULT 0, " +
                        "Longitude INTEGER, " +
                        "Latitude INTEGER, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "plannedActionName VARCHAR DEFAULT na, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "RouteId BIGINT DEFAULT 0, " +
                        "RouteLinkParameter INTEGER DEFAULT 1, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0, " +
                        "QuestionPathCompleted INTEGER DEFAULT 0, " +
                        "MaxDuration INTEGER DEFAULT 0, " +
                        "PreviousStatus TINYINT DEFAULT -1, " +
                        "StatusQp INTEGER DEFAULT 0 " +
                        ");"
        );

        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Job " +
                        "(" +
                        "JobId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "SignaturePresence TINYINT DEFAULT 0, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0" +
                        ");"
        );

        database.execSQL(
                "CREATE TABLE IF NOT EXISTS Product " +
                        "(" +
                        "ProductId BIGINT PRIMARY KEY, " +
                        "ServerPlanningId BIGINT, " +
                        "MobilePlanningId BIGINT, " +
                        "OrderSequence INTEGER, " +
                        "Name VARCHAR, " +
                        "Comment VARCHAR, " +
                        "ParentID BIGINT, " +
                        "ReadOnly TINYINT DEFAULT 0, " +
                        "PlanningConfig VARCHAR, " +
                        "TI_Flags TINYINT DEFAULT 0, " +
                        "ExternalStatus TINYINT DEFAULT 7, " +
                        "ExternalStatusTime INTEGER DEFAULT 0, " +
                        "PlanningTransferId BIGINT, " +
                        "PlanningTransferIdTimestamp INTEGER DEFAULT 0, " +
                        "Type INTEGER DEFAULT -1, " +
                        "DriverId BIGINT DEFAULT -1, " +
                        "ShownToUser INTEGER DEFAULT 0, " +
                        "ExternalId VARCHAR, " +
                        "LastUpdate INTEGER DEFAULT 0" +
                        ");"
        );

        // Logged with the same text as the debug line at the start, once all eight statements have
        // run.
        logPlanning(LogLevel.LOGLEVEL_NORMAL, "remakePlanningtables");

    }

    /**
     * The row is first looked for by the server id used as TripId, then by the mobile id. Only if
     * neither matches is a new row inserted, keyed by the server id when it is non-zero and by the
     * mobile id otherwise.
     */
    public final void updateOrInsertTrip(String tableName, ContentValues contentValues, Trip trip, String in_appMode, RouteSource in_routeSource) {
        // try to update
        int updateResult = database.update(tableName, contentValues, "TripId=?", new String[]{"" + trip.getServerPlanningId()});

        // Example: a trip created on the device is stored with TripId equal to its mobile id, say
        // 55. When the server later sends it with server id 900 and mobile id 55, the update on
        // TripId 900 changes nothing. This second update then finds row 55 and writes the new
        // values, including ServerPlanningId 900, while TripId stays 55.
        if (updateResult == 0) {
            updateResult = database.update(tableName, contentValues, "TripId=?", new String[]{"" + trip.getMobilePlanningId()});
        }

        if (updateResult == 0) {
            // The key is set only for the insert, so the updates above never change TripId.
            contentValues.put("TripId", 0L != trip.getServerPlanningId() ? trip.getServerPlanningId() : trip.getMobilePlanningId());
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
            // value is what gets logged.
            long rowId = database.insert(tableName, null, contentValues);
            logOperation(in_appMode, CrudOperation.CREATE, LocationLevel.TRIP, trip, in_routeSource, rowId, 0L);
        } else {
            // Here the logged number is the count of updated rows, not a row id.
            logOperation(in_appMode, CrudOperation.UPDATE, LocationLevel.TRIP, trip, in_routeSource, updateResult, 0L);
        }

    }

    public long getTIFlags(LocationLevel in_planningLevel, long in_planningId, long in_serverId, String in_appMode) {
        Cursor cursor = null;
        long tiFlags = 0;

        StringPair tuple = getTableAndKey(in_planningLevel, in_appMode);

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tuple.getFirst());
        String planningKey = tuple.getSecond();
        // in_planningId and in_serverId are matched against the same key column, and the first
        // matching row's flags are used. The result is 0 when nothing matches.
        queryBuilder.appendWhere(planningKey + " = '" + in_planningId + "' OR " + planningKey + " = '" + in_serverId + "'");
        String[] dbColumns = new String[]{"TI_Flags"};

        try {
            cursor = queryBuilder.query(database, dbColumns, null, null, null, null, null);
            // Move to the first row
            if (cursor != null && cursor.getCount() > 0) {

                // After moveToNext, only the first row is used.
                cursor.moveToNext();
                tiFlags = cursor.getLong(cursor.getColumnIndex("TI_Flags"));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Example: with mobile id 55, server id 900 and a row keyed 55 holding flags 3, the result
        // is 3. When neither key exists in the table the result is 0.
        return tiFlags;
    }


    /**
     * Stamps LastUpdate with the current time on one AtWork row and returns true when that row
     * existed. Only the four AtWork tables are covered; for any other level nothing is written and
     * false is returned.
     */
    public boolean touchLastUpdate(LocationLevel in_planningLevel, long in_planningId) {
        int rows = 0;

        String table_name   = "";
        String planning_key = "";

        switch (in_planningLevel){

            case TRIP:
                table_name = "Trip";
                planning_key = "TripId";

                break;
            case PLACE:
                table_name = "Place";
                planning_key = "PlaceId";

                break;

            case JOB:
                table_name = "Job";
                planning_key = "JobId";

                break;

            case PRODUCT:
                table_name = "Product";
                planning_key = "ProductId";

            break;

            default:
                Log.d("DatabaseHelperPlanning","table is null");
                break;

        }

        if (!table_name.isEmpty()) {
            ContentValues contentValues = new ContentValues();
            // LastUpdate is kept in milliseconds from System.currentTimeMillis, while
            // ExternalStatusTime elsewhere uses TimeUtility's seconds, so the two columns cannot
            // be compared directly.
            contentValues.put("LastUpdate", System.currentTimeMillis());
            rows = database.update(table_name, contentValues, planning_key + " = ?", new String[]{String.valueOf(in_planningId)});
            logPlanning(LogLevel.LOGLEVEL_NORMAL,"updateStatusQp for Id " + in_planningId + ", rowsAffected = " + rows);
        }

        return rows > 0;
    }

    public final void logPlanning(LogLevel in_LogLevel, String in_message) {
            LogUtility.log(in_LogLevel, LogType.PLAN, in_message);
    }

    /**
     * Writes StatusQp on one AtWork Place row and returns true when the row was found. Unlike most
     * updates here it leaves LastUpdate unchanged. readPlace reads StatusQp back as the place's
     * sort order.
     */
    public boolean updatePlaceStatusQp(long in_planningId, int in_statusQp) {
        int rows = 0;
        ContentValues contentValues = new ContentValues();
        contentValues.put("StatusQp", in_statusQp);
        rows = database.update("Place", contentValues, "PlaceId = ?", new String[]{String.valueOf(in_planningId)});
        logPlanning(LogLevel.LOGLEVEL_NORMAL,"updateStatusQp for Id " + in_planningId + ", rowsAffected = " + rows);
        return rows > 0;
    }

    public int getProductOrderSequence(Long in_internalLotId) {
        // Reads the AtWork Product table only, whatever mode is in use.
        String sql = "SELECT OrderSequence FROM Product WHERE ProductId =?";
        // DatabaseUtils.longForQuery throws when no row matches, and the long result is cast to
        // int.
        return (int)DatabaseUtils.longForQuery(database, sql, new String[]{String.valueOf(in_internalLotId)});
    }


    /**
     * Sets one AtWork item's ExternalStatus, stamps the status time and LastUpdate, and returns
     * the number of rows changed, 0 or 1 for a key lookup.
     */
    public int updatePlanningStatus(LocationLevel in_planningLevel, long in_localPlanningId, StopStatus in_status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ExternalStatus", in_status.getCode());
        // ExternalStatusTime is in seconds from TimeUtility's synced clock, and LastUpdate is in
        // milliseconds.
        contentValues.put("ExternalStatusTime", TimeUtility.getSecondsSince2000Synced());
        contentValues.put("LastUpdate", System.currentTimeMillis());


        // The AtWork table and key are always used; there is no AtHome variant of this update.
        StringPair tuple = getTableForLevel(in_planningLevel);
        // Items already CANCELED or FINISHED are never changed by this, so the returned count is 0
        // for them.
        String where = tuple.getSecond() + " = ? AND ExternalStatus NOT IN(?,?)";
        // The order of these values follows the placeholders: the id first, then the two excluded
        // status codes.
        String[] whereArgs = new String[]{String.valueOf(in_localPlanningId), String.valueOf(StopStatus.CANCELED.getCode()), String.valueOf(StopStatus.FINISHED.getCode())};
        int affectedRows = database.update(tuple.getFirst(), contentValues, where, whereArgs);

        if (affectedRows > 0)
        {
            logPlanning(LogLevel.LOGLEVEL_NORMAL,"updatePlanningStatus " + "for Id " + in_localPlanningId + " (" + in_planningLevel.name() + ")" + " to " + in_status.name());
        }

        return affectedRows;
    }


    /**
     * Stores the id the server has assigned to a locally created item. findTableWithValue picks
     * the first of Product, Place, Job and Trip that holds the mobile id, and every row of that
     * table with that MobilePlanningId is updated. The primary key is not touched, so the row
     * keeps the mobile id as its key.
     */
    public void updateServerPlanningId(long in_localPlanningId, long in_serverPlanningId) {
        String dbKey = "MobilePlanningId";

        String tableName = findTableWithValue(dbKey, in_localPlanningId);

        // An empty name means no table holds the mobile id, and then nothing is written or logged.
        if (!tableName.isEmpty()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ServerPlanningId", in_serverPlanningId);
            contentValues.put("LastUpdate", System.currentTimeMillis());
            int result = database.update(tableName, contentValues, dbKey + " = ?", new String[]{String.valueOf(in_localPlanningId)});
            logPlanning(LogLevel.LOGLEVEL_NORMAL,"updateServerPlanningId, mobileId = " + in_localPlanningId + " and serverId = " + in_serverPlanningId + ", rowsAffected = " + result);
        }

    }

    /**
     * Replaces an old transfer id with a new one in the first table that holds it, on every row of
     * that table carrying the old id. The change time is stamped in TimeUtility seconds, and
     * nothing happens when no table holds the old id.
     */
    public void updateServerTransferId(long in_oldTransferId, long in_newTransferId, RouteSource in_routeSource) {
        String dbKey = "PlanningTransferId";
        String tableName = findTableWithValue(dbKey, in_oldTransferId);

        if (!tableName.isEmpty()) {
            long timeStamp = TimeUtility.getSecondsSince2000Synced();
            ContentValues contentValues = new ContentValues();
            contentValues.put("PlanningTransferId", in_newTransferId);
            contentValues.put("PlanningTransferIdTimestamp", timeStamp);
            contentValues.put("LastUpdate", System.currentTimeMillis());
            int result = database.update(tableName, contentValues, dbKey + " = ?", new String[]{String.valueOf(in_oldTransferId)});
            logPlanning(LogLevel.LOGLEVEL_NORMAL,"updateServerTransferId from " + in_oldTransferId + " to " + in_newTransferId + ", timestamp = " + timeStamp + ", origin " + in_routeSource.name() + ", rowsAffected = " + result);
        }

    }

    /**
     * This method will update server status in local database.
     * @param serverPlanningId server planning id.
     * @param newServerStatus new server status.
     * @param timeStamp server time stamp.
     */
    public boolean updateServerStatus(long serverPlanningId, long planningTransferId, int newServerStatus, int timeStamp, RouteSource in_routeSource) {
        // Writes the server's status, its time and the transfer id onto the rows with the given
        // server id in the first table that has one. timeStamp is stored as given rather than
        // taken from the clock, and true is returned only when at least one row changed.
        boolean result = false;
        int affectedRows = 0;

        String dbKey = "ServerPlanningId";
        String tableName = findTableWithValue(dbKey, serverPlanningId);

        if (!tableName.isEmpty()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("PlanningTransferId", planningTransferId);
            contentValues.put("ExternalStatus", newServerStatus);
            contentValues.put("ExternalStatusTime", timeStamp);
            contentValues.put("LastUpdate", System.currentTimeMillis());

            affectedRows = database.update(tableName, contentValues,dbKey + " = ?",new String[]{String.valueOf(serverPlanningId)});

            String statusName = "StatusNotSet";
            // -1 means "no status" and is logged as StatusNotSet, without looking up a StopStatus.
            if(newServerStatus!=-1){
                statusName = StopStatus.fromCode(newServerStatus).name();
            }
            logPlanning(LogLevel.LOGLEVEL_NORMAL, "updateServerStatus for Id " + serverPlanningId + " and transferId " + planningTransferId + " to " + statusName + ", timestamp = " + timeStamp + ", origin " + in_routeSource.name() + ", rowsAffected = " + affectedRows);
        }

        if (affectedRows > 0) {
            result = true;
        }

        return result;
    }

    /**
     * Returns the first planning table that holds a row with the given value in the given column, or an empty string.
     */
    public final String findTableWithValue(String in_column, long in_value) {
        // Tables are searched in order Product, Place, Job, Trip. The first one holding the value
        // wins, and an empty string means no table holds it.
        String tableName = "Product";
        // Example: for a value held only by a Job row, three queries run. Product and Place miss,
        // Job matches, and "Job" is returned without Trip being checked. A value present in two
        // tables is reported for the earlier one only.
        if (!rowExists("Product", in_column, in_value)) {
            tableName = "Place";
            if (!rowExists("Place", in_column, in_value)) {
                tableName = "Job";
                if (!rowExists("Job", in_column, in_value)) {
                    tableName = "Trip";
                    if (!rowExists("Trip", in_column, in_value)) {
                        tableName = "";
                    }
                }
            }
        }
        return tableName;
    }

    /**
     * Answers whether at least one row of in_table has in_value in in_column. The whole row is
     * selected, but only the count is used.
     */
    public final boolean rowExists(String in_table, String in_column, long in_value) {
        Cursor cursor = null;
        try {
            // The value is a long, so it is put into the SQL text directly. in_table and in_column
            // come from the caller as written.
            cursor = database.rawQuery("SELECT * FROM " + in_table + " WHERE " + in_column + "=" + in_value, null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public long getMinPlanningTransferId() {
        long minPlanningTransferId = 0;
        Cursor cursor = null;
        try
        {
            // Rows with -1 are left out. Each sub-query gives NULL for a table with no rows, and
            // the outer MIN skips those NULLs. When every table is empty the result is NULL, which
            // getLong reads as 0.
            final String query =
                "SELECT MIN(PlanningTransferId) AS PlanningTransferId FROM " +
                " (SELECT MIN(PlanningTransferId) AS PlanningTransferId FROM Trip WHERE PlanningTransferId != -1 " +
                " UNION ALL " +
                "SELECT MIN(PlanningTransferId) AS PlanningTransferId FROM Place WHERE PlanningTransferId != -1 " +
                " UNION ALL " +
                "SELECT MIN(PlanningTransferId) AS PlanningTransferId FROM Job WHERE PlanningTransferId != -1 " +
                " UNION ALL " +
                "SELECT MIN(PlanningTransferId) AS PlanningTransferId FROM Product WHERE PlanningTransferId != -1 )";
            cursor = database.rawQuery(query,null);

            if (cursor != null && cursor.moveToFirst())
            {
                minPlanningTransferId = cursor.getLong(cursor.getColumnIndex("PlanningTransferId"));
            }
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }
        }

        // Example: Trip rows 12 and 20, Place rows all -1, a Job row 8 and no products give
        // sub-results 12, NULL, 8 and NULL, so the method returns 8.
        return minPlanningTransferId;
    }


    /**
     * Mirrors getMinPlanningTransferId with MAX, using the same tables, the same exclusion of -1
     * and the same NULL handling. For the example of Trip 12 and 20, Place all -1, Job 8 and no
     * products the result is 20, and it is 0 when no table holds a value other than -1.
     */
    public long getMaxPlanningTransferId() {
        long maxPlanningTransferId = 0;
        Cursor cursor = null;

        try {
            final String query =
                    "SELECT MAX(PlanningTransferId) AS PlanningTransferId FROM " +
                    " (SELECT MAX(PlanningTransferId) AS PlanningTransferId FROM Trip WHERE PlanningTransferId != -1 " +
                    " UNION ALL " +
                    "SELECT MAX(PlanningTransferId) AS PlanningTransferId FROM Place WHERE PlanningTransferId != -1 " +
                    " UNION ALL " +
                    "SELECT MAX(PlanningTransferId) AS PlanningTransferId FROM Job WHERE PlanningTransferId != -1 " +
                    " UNION ALL " +
                    "SELECT MAX(PlanningTransferId) AS PlanningTransferId FROM Product WHERE PlanningTransferId != -1 )";
            cursor = database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst()) {
                maxPlanningTransferId = cursor.getLong(cursor.getColumnIndex("PlanningTransferId"));
            }
        } finally {
            if(cursor!=null)
            {
                cursor.close();
            }
        }

        return maxPlanningTransferId;
    }

    /**
     * Only places that are FINISHED or CANCELED and whose LastUpdate is older than the timestamp
     * are returned, read without children.
     */
    public List<Place> getFinishedPlacesBefore(long in_timeStamp) {
        List<Place> places = new ArrayList<>();

        // LastUpdate is written in milliseconds by System.currentTimeMillis, so in_timeStamp must
        // be in milliseconds too. A value in seconds would only catch rows whose LastUpdate is
        // still small, such as the default 0.
        String whereClause = "ExternalStatus IN(?, ?) AND LastUpdate < ?";
        StopStatus finishedStatus = StopStatus.FINISHED;
        StopStatus canceledStatus = StopStatus.CANCELED;
        String[] whereArgs = new String[]{String.valueOf(finishedStatus.getCode()), String.valueOf(canceledStatus.getCode()), String.valueOf(in_timeStamp)};

        Cursor cursor = null;

        try {
            cursor = database.query("Place", null, whereClause, whereArgs, null, null, null);

            PlanningQuery planningQuery = new PlanningQuery("AtWork", false);

            while (cursor.moveToNext()) {
                Place place = readPlace(cursor,planningQuery);
                places.add(place);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return places;
    }

    public List<Trip> getFinishedTripsBefore(long in_timeStamp) {
        List<Trip> trips = new ArrayList<>();

        // Same rule as for places: finished or canceled AtWork trips whose millisecond LastUpdate
        // lies before in_timeStamp, read without children.
        String whereClause = "ExternalStatus IN(?, ?) AND LastUpdate < ?";
        StopStatus finishedStatus = StopStatus.FINISHED;
        StopStatus canceledStatus = StopStatus.CANCELED;
        String[] whereArgs = new String[]{String.valueOf(finishedStatus.getCode()), String.valueOf(canceledStatus.getCode()), String.valueOf(in_timeStamp)};

        Cursor cursor = null;

        try {
            cursor = database.query("Trip", null, whereClause, whereArgs, null, null, null);


            PlanningQuery planningQuery = new PlanningQuery("AtWork", false);

            while (cursor.moveToNext()) {
                Trip trip = readTrip(cursor,planningQuery);
                trips.add(trip);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return trips;
    }

    /**
     * Returns top-level AtWork places whose StartExecution compares below the timestamp, each read
     * without children.
     */
    public List<Place> getPlacesStartedBefore(long in_timestamp) {
        List<Place> places = new ArrayList<>();

        // Only top-level places are returned, that is those with a ParentID below 1, such as 0 or
        // -1.
        String whereClause = "StartExecution < ? AND ParentID < 1";
        String[] whereArgs = new String[]{String.valueOf(in_timestamp)};

        Cursor cursor = null;

        try {
            cursor = database.query("Place", null, whereClause, whereArgs, null, null, null);

            PlanningQuery planningQuery = new PlanningQuery("AtWork", false);

            while (cursor.moveToNext()) {
                Place place = readPlace(cursor,planningQuery);
                places.add(place);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return places;
    }

    public List<Trip> getTripsStartedBefore(long in_timestamp) {
        List<Trip> trips = new ArrayList<>();

        // A trip whose StartExecution is still 0 matches any positive timestamp, since the
        // comparison has no lower bound.
        String whereClause = "StartExecution < ?";
        String[] whereArgs = new String[]{String.valueOf(in_timestamp)};

        Cursor cursor = null;

        try {
            cursor = database.query("Trip", null, whereClause, whereArgs, null, null, null);

            PlanningQuery planningQuery = new PlanningQuery("AtWork", false);


            while (cursor.moveToNext()) {
                Trip trip = readTrip(cursor,planningQuery);
                trips.add(trip);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return trips;
    }

    /**
     * Moves one item to READ_BY_DRIVER in the table for the given mode and returns true when a row
     * changed. A row that is missing or not currently NOT_STARTED leaves the table unchanged and
     * gives false.
     */
    public boolean markReadByDriver(LocationLevel in_planningLevel, long in_localPlanningId, String in_appMode) {


        StringPair tuple = getTableAndKey(in_planningLevel, in_appMode);
        ContentValues contentValues = new ContentValues();

        contentValues.put("ExternalStatus", StopStatus.READ_BY_DRIVER.getCode());
        contentValues.put("ExternalStatusTime", TimeUtility.getSecondsSince2000Synced());
        // The AtHome place and job tables have no LastUpdate column, so it is written only in
        // AtWork mode, for trips and products as well.
        if (in_appMode.equals("AtWork")) {
            contentValues.put("LastUpdate", System.currentTimeMillis());
        }

        // This moves an item to READ_BY_DRIVER only while it is still NOT_STARTED, so a later
        // status is never taken back.
        String whereClause = "ExternalStatus = ? AND " + tuple.getSecond() + " = ?";

        String[] whereArgs = new String[]{
                String.valueOf(StopStatus.NOT_STARTED.getCode()),
                String.valueOf(in_localPlanningId)
        };

        int updatedRow = database.update(tuple.getFirst(), contentValues, whereClause, whereArgs);

        return updatedRow > 0;
    }


    /**
     * Writes a list of places either as plain inserts, when the table counts as clean, or row by
     * row through updateOrInsertPlace. Each item is converted by toPlaceValues for the given mode
     * before either path.
     */
    public final void insertPlaces(List<Place> places, boolean in_cleanDatabase, String in_appMode, RouteSource in_routeSource) {

        String tableName = getPlaceTableNameFor(in_appMode);

        // The AtHome tables are always treated as clean, so their rows are plain inserts and never
        // upserts. applyPlanningChanges empties those tables beforehand.
        boolean cleanDB = tableName.equals("PlaceAtHome") ? true : in_cleanDatabase;

        for (Place place :   places) {
            ContentValues contentValues = toPlaceValues(place, in_appMode);

            // If both ids are 0, PlaceId is left unset and the insert goes ahead anyway. It is
            // logged with LOGLEVEL_ALWAYS.
            if (cleanDB) {
                if (place.hasServerPlanningId()) {
                    contentValues.put("PlaceId", place.getServerPlanningId());
                } else if(place.hasMobilePlanningId()) {
                    contentValues.put("PlaceId", place.getMobilePlanningId());
                }else {
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, "DatabaseHelperPlanning cleanDB = true; insertPlaceData() both serverPlanningId and mobilePlanningId are 0. " + place.toString(), LogType.FLEX);
                }

                // A plain insert never overwrites. If a row with the same PlaceId already exists,
                // SQLiteDatabase.insert fails and returns -1, and that -1 is logged.
                long insertResult = database.insert(tableName, null, contentValues);
                logOperation(in_appMode, CrudOperation.CREATE, LocationLevel.PLACE, place, in_routeSource, insertResult, 0L);
            } else {
                updateOrInsertPlace(tableName, contentValues, place, in_appMode, in_routeSource);
            }
        }

    }

    /**
     * Same lookup order as updateOrInsertTrip: update by the server id as PlaceId, then by the
     * mobile id, and insert only when neither changed a row. The key is added to contentValues
     * only on the insert path, so an update never moves a row to a new PlaceId.
     */
    public final void updateOrInsertPlace(String tableName, ContentValues contentValues, Place place, String in_appMode, RouteSource in_routeSource) {
        // try to update
        int updateResult = database.update(tableName, contentValues, "PlaceId=?", new String[]{"" + place.getServerPlanningId()});

        if (updateResult == 0) {
            updateResult = database.update(tableName, contentValues, "PlaceId=?", new String[]{"" + place.getMobilePlanningId()});
        }

        if (updateResult == 0) {

            if (place.hasServerPlanningId()) {
                contentValues.put("PlaceId", place.getServerPlanningId());
            } else if (place.hasMobilePlanningId()) {
                contentValues.put("PlaceId", place.getMobilePlanningId());
            }else {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, "DatabaseHelperPlanning cleanDB = false; insertPlaceData() both serverPlanningId and mobilePlanningId are 0. " + place.toString(), LogType.FLEX);
            }

            // When this is reached from insertPlaces the table is always Place, because AtHome
            // lists take the clean path. Place declares PlaceId NOT NULL, so when both ids are 0
            // and no key was set the insert is rejected and -1 is logged.
            long insertResult = database.insert(tableName, null, contentValues);
            logOperation(in_appMode, CrudOperation.CREATE, LocationLevel.PLACE, place, in_routeSource, insertResult, 0L);

        } else{

            logOperation(in_appMode, CrudOperation.UPDATE, LocationLevel.PLACE, place, in_routeSource, updateResult, 0L);

        }
    }


    /**
     * Same two paths as insertPlaces. Unlike places, nothing is logged when both ids are 0; the
     * JobId simply becomes 0.
     */
    public final void insertJobs(List<Job> jobs, boolean in_cleanDatabase, String in_appMode, RouteSource in_routeSource) {

        String tableName = getJobTableNameFor(in_appMode);

        boolean cleanDB = tableName.equals("JobAtHome") ? true : in_cleanDatabase;

        for (Job job: jobs  ) {
            ContentValues contentValues = toJobValues(job, in_appMode);

            if (cleanDB) {
                // Example: a job with server id 0 and mobile id 77 gets JobId 77, and one with
                // server id 500 gets 500 whatever its mobile id.
                contentValues.put("JobId", 0L != job.getServerPlanningId() ? job.getServerPlanningId() : job.getMobilePlanningId());
                long insertResult = database.insert(tableName, null, contentValues);
                logOperation(in_appMode, CrudOperation.CREATE, LocationLevel.JOB, job, in_routeSource, insertResult, 0L);
            } else {
                updateOrInsertJob(tableName, contentValues, job, in_appMode, in_routeSource);
            }

        }


    }


    /**
     * Updates by server id, then by mobile id, then inserts keyed by the server id when it is
     * non-zero and by the mobile id otherwise. From insertJobs it is only reached for the Job
     * table, since JobAtHome lists always take the clean path.
     */
    public final void updateOrInsertJob(String tableName, ContentValues contentValues, Job job, String in_appMode, RouteSource in_RouteSource) {
        // try to update
        int updateResult = database.update(tableName, contentValues, "JobId=?", new String[]{"" + job.getServerPlanningId()});

        if (updateResult == 0) {
            updateResult = database.update(tableName, contentValues, "JobId=?", new String[]{"" + job.getMobilePlanningId()});
        }

        if (updateResult == 0) {
            if (0L != job.getServerPlanningId()) {
                contentValues.put("JobId", job.getServerPlanningId());
            }else {
                contentValues.put("JobId", job.getMobilePlanningId());

            }
            long insertResult = database.insert(tableName, null, contentValues);
            logOperation(in_appMode, CrudOperation.CREATE, LocationLevel.JOB, job, in_RouteSource, insertResult, 0L);

        } else{
            logOperation(in_appMode, CrudOperation.UPDATE, LocationLevel.JOB, job, in_RouteSource, updateResult, 0L);
        }
    }

    /**
     * Writes a product list into Product or ProductAtHome, as clean inserts or update-or-insert,
     * in the same way as the other levels.
     */
    public void insertProducts(List<ProductPlanningItem> products, boolean cleanDatabase , String in_appMode, RouteSource in_RouteSource) {
        Log.d("DatabaseHelper", "insertProductDataV3 clearDB " + cleanDatabase);
        String tableName = getProductTableNameFor(in_appMode);
        boolean cleanDB = tableName.equals("ProductAtHome") ? true : cleanDatabase;

        // A clean AtWork product load also marks the application as initialized and started.
        if (in_appMode.equals("AtWork") && cleanDB) {
            FlexApplication.setInitialized(true);
            FlexApplication.setStarted(true);
        }

        for (ProductPlanningItem product: products     ) {
            ContentValues contentValues = toProductValues(product, in_appMode);

            if (cleanDB) {
                // The key is the server id unless that is 0, in which case the mobile id is used.
                contentValues.put("ProductId", product.getServerPlanningId() != 0L ? product.getServerPlanningId() : product.getMobilePlanningId());
                long insertResult = database.insert(tableName, null, contentValues);
                logOperation(in_appMode, CrudOperation.CREATE, LocationLevel.PRODUCT, product, in_RouteSource, insertResult, 0L);
            } else {
                updateOrInsertProduct(tableName, contentValues, product, in_appMode, in_RouteSource);
            }
        }

        Log.d("DatabaseHelper", "insertProductDataV3 done");
    }


    /**
     * Same update-then-insert order as for jobs, keyed on ProductId. From insertProducts it is
     * only reached for the AtWork Product table.
     */
    public final void updateOrInsertProduct(String tableName, ContentValues contentValues, ProductPlanningItem product, String in_appMode, RouteSource in_routeSource) {
        // try to update
        int updateResult = database.update(tableName, contentValues, "ProductId=?", new String[]{"" + product.getServerPlanningId()});

        if (updateResult == 0) {
            updateResult = database.update(tableName, contentValues, "ProductId=?", new String[]{"" + product.getMobilePlanningId()});
        }

        if (updateResult == 0) {
            if (product.getServerPlanningId() != 0L) {
                contentValues.put("ProductId", product.getServerPlanningId());
            }else {
                contentValues.put("ProductId", product.getMobilePlanningId());
            }
            long insertResult = database.insert(tableName, null, contentValues);
            logOperation(in_appMode, CrudOperation.CREATE, LocationLevel.PRODUCT, product, in_routeSource, insertResult, 0L);
        } else{
            logOperation(in_appMode, CrudOperation.UPDATE, LocationLevel.PRODUCT, product, in_routeSource, updateResult, 0L);

        }
    }


    /**
     * Deletes an AtWork item together with everything under it and returns the total number of
     * rows removed. An unhandled level deletes nothing and returns 0.
     */
    public int deletePlanningCascaded(long in_planningId, LocationLevel in_planningLevel, RouteSource in_routeSource) {

        String stringBuilder = "planning id to cascade delete: " + in_planningId + " level:" + in_planningLevel;
        Log.d("DatabaseHelperPlanning", stringBuilder);
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, stringBuilder);
        int affectedRows = 0;
        switch (in_planningLevel) {
            case TRIP:
                affectedRows = deleteTripCascaded(in_planningId, in_routeSource);
                break;

            case PLACE:
                affectedRows = deletePlaceCascaded(in_planningId, in_routeSource);
                break;

            case JOB:
                affectedRows = deleteJobCascaded(in_planningId, in_routeSource);
                break;

            case PRODUCT:
                // A product has no children, so a single-row delete is enough.
                affectedRows = deletePlanningItem(in_planningId, in_planningLevel, in_routeSource);
                break;
            default:
                break;

        }

        Log.d("DatabaseHelperPlanning", "Rows deleted: " + affectedRows);

        return affectedRows;

    }

    /**
     * Deletion runs bottom-up: the places go first, each taking its jobs and products with it, and
     * the trip row last. An SQLiteException stops the remaining steps and is only logged, so the
     * count returned can be partial.
     */
    public final int deleteTripCascaded(long in_planningId, RouteSource in_routeSource) {
        int childRows = 0;
        int tripRows = 0;
        try {
            // delete trip's places
            List<Place> places = getPlacesForParent(in_planningId, new PlanningQuery("AtWork", true));
            if (places != null && !places.isEmpty()) {
                for (Place place: places) {
                    childRows += deletePlaceCascaded(place.getPlaceId(), in_routeSource);
                }
            }

            // delete trip itself
            tripRows = database.delete("Trip", "TripId=?", new String[]{String.valueOf(in_planningId)});
            // The item passed is null, so logOperation logs the trip id given here.
            logOperation("AtWork", CrudOperation.DELETE, LocationLevel.TRIP, null, in_routeSource, tripRows, in_planningId);

        } catch (SQLiteException e) {
            Log.e("DatabaseHelperPlanning", "Exception while deleting trip", e);
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,"deletePlanningCascadedForTrip on trip " + in_planningId + " (not resetting)" + " - " + Log.getStackTraceString(e));
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "For Trip Id = " + in_planningId +
                ", Other rows deleted: " + childRows +
                ", Trip rows deleted: " + tripRows);

        return childRows + tripRows;
    }

    /**
     * Removes one AtWork place together with its jobs, the jobs' products and the products
     * attached directly to the place, and returns the total count. An SQLiteException stops the
     * remaining steps and is only logged, so the count can be partial.
     */
    public final int deletePlaceCascaded(long in_planningId, RouteSource in_routeSource) {
        int jobRows = 0;
        int productRows = 0;

        int placeRows = 0;
        try {
            // delete place's jobs
            List<Job> jobs = getJobsForParent(in_planningId, new PlanningQuery("AtWork", true));


            if (jobs != null && !jobs.isEmpty()) {

                for (Job job: jobs   ) {
                    jobRows += deleteJobCascaded(job.getJobId(), in_routeSource);
                }
            }

            // delete products for this place
            productRows = database.delete("Product", "ParentID=?", new String[]{String.valueOf(in_planningId)});
            ProductPlanningItem parent = new ProductPlanningItem();
            parent.setParentId(in_planningId);
            // A throwaway product carrying only the parent id lets the log line show which parent
            // the products belonged to. Since the item is not null, logOperation ignores the -1
            // passed as the id.
            logOperation("AtWork", CrudOperation.DELETE, LocationLevel.PRODUCT, parent, in_routeSource, productRows, -1L);

            // delete place itself
            placeRows = database.delete("Place", "PlaceId=?", new String[]{String.valueOf(in_planningId)});
            logOperation("AtWork", CrudOperation.DELETE, LocationLevel.PLACE, null, in_routeSource, placeRows, in_planningId);
        } catch (SQLiteException e) {
            Log.e("DatabaseHelperPlanning", "Exception while deleting place", e);
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,"deletePlanningCascadedForPlace on place " + in_planningId + " (not resetting)" + " - " + Log.getStackTraceString(e));
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "For Place Id = " + in_planningId +
                ", Job rows deleted: " + jobRows +
                ", Product rows deleted: " + productRows +
                ", Place rows deleted: " + placeRows);

        return productRows + jobRows + placeRows;
    }

    /**
     * Removes one AtWork job and the products whose ParentID is that job. Example: job 4 with
     * three products returns 3 + 1 = 4, and an unknown job id returns 0.
     */
    public final int deleteJobCascaded(long in_planningId, RouteSource in_routeSource) {
        int productRows = 0;
        int jobRows = 0;

        try {
            // delete jobs' products
            productRows = database.delete("Product", "ParentID=?", new String[]{String.valueOf(in_planningId)});
            ProductPlanningItem parent = new ProductPlanningItem();
            parent.setParentId(in_planningId);
            logOperation("AtWork", CrudOperation.DELETE, LocationLevel.PRODUCT, parent, in_routeSource, productRows,-1L);

            // delete job itself
            jobRows = database.delete("Job", "JobId=?", new String[]{String.valueOf(in_planningId)});
            logOperation("AtWork", CrudOperation.DELETE, LocationLevel.JOB, null, in_routeSource, jobRows, in_planningId);
        } catch (SQLiteException e) {
            Log.e("DatabaseHelperPlanning", "Exception while deleting job", e);
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,"deletePlanningCascadedForJob on job " + in_planningId + " (not resetting)" + " - " + Log.getStackTraceString(e));
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "For Job Id = " + in_planningId +
                ", Product rows deleted: " + productRows +
                ", Job rows deleted: " + jobRows);

        return productRows + jobRows;
    }

    /**
     * Deletes a single AtWork row by key, with no cascade. Example: id 7 at JOB deletes at most
     * the row with JobId 7 and returns 0 or 1, while id -1 or a level other than the four returns
     * -1.
     */
    public final int deletePlanningItem(long in_planningId, LocationLevel in_planningLevel, RouteSource in_routeSource) {

        String table = null;
        String key   = null;

        // An id of -1 deletes nothing, and the method returns -1 instead of a row count.
        if(in_planningId!=-1L) {

            switch (in_planningLevel) {

                case TRIP:
                    table = "Trip";
                    key   = "TripId";
                    break;

                case PLACE:
                    table = "Place";
                    key   = "PlaceId";
                    break;

                case JOB:
                    table = "Job";
                    key   = "JobId";
                    break;

                case PRODUCT:
                    table = "Product";
                    key   = "ProductId";
                    break;
                default:
                    Log.d("DatabaseHelperPlanning","table is null");
                    break;

            }
        }

        // This is logged only when a table was chosen; the -1 cases show up only in the row-count
        // line below.
        if(table!=null) {
            String stringBuilder = "planning id to delete: " + in_planningId + " level:" + table;
            Log.d("DatabaseHelperPlanning", stringBuilder);
            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, stringBuilder);
        }

        int affectedRows;

        if(table!=null) {
            affectedRows = database.delete(table, key + " =?", new String[]{String.valueOf(in_planningId)});
            logOperation("AtWork", CrudOperation.DELETE, in_planningLevel, null, in_routeSource, affectedRows, in_planningId);
        } else {
            affectedRows = -1;
        }

        Log.d("DatabaseHelperPlanning", "Rows deleted:" + affectedRows);

        return affectedRows;

    }

    /**
     * Checks TRIP, PLACE, JOB and PRODUCT in turn and returns true on the first check that
     * succeeds, so the result is the OR of the four checks.
     */
    public boolean isDescendant(long in_planningId, long in_parentId) {

        if (isAncestorAtLevel(in_planningId, in_parentId, LocationLevel.TRIP)){
            return true;
        }

        if (isAncestorAtLevel(in_planningId, in_parentId, LocationLevel.PLACE)){
            return true;
        }

        if (isAncestorAtLevel(in_planningId, in_parentId, LocationLevel.JOB)){
            return true;
        }

        return isAncestorAtLevel(in_planningId, in_parentId, LocationLevel.PRODUCT);
    }

    public final boolean isAncestorAtLevel(long in_planningId, long in_parentId, LocationLevel in_level) {

        // An item counts as its own descendant.
        if (in_planningId == in_parentId) {
            return true;
        }

        switch (in_level) {
            case TRIP:
                // True when the Place row in_planningId has ParentID in_parentId; nothing deeper
                // than one level is checked.
                return isPlaceChildOf(in_planningId, in_parentId);
            case PLACE:
                // The PLACE level always answers false.
                return false;
            case JOB:
                // The arguments are passed swapped, so the job row looked up is in_parentId and
                // the compare uses in_planningId.
                return isJobUnder(in_parentId, in_planningId);
            case PRODUCT:
                // As with JOB, the row looked up is the product in_parentId. Its parent, or that
                // parent's own parent as a job, is compared with in_planningId.
                return isProductUnder(in_parentId, in_planningId);
            default:
                Log.e("DatabaseHelperPlanning", "Planning Level we don't handle: " + in_level);
                return false;

        }
    }

    /**
     * True when the AtWork Job row in_jobId exists and its ParentID equals in_parentId; a missing
     * row gives false.
     */
    public final boolean isJobUnder(long in_jobId, long in_parentId) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("Job");
        // The id is quoted, and SQLite converts the text to a number when comparing it with the
        // BIGINT key.
        queryBuilder.appendWhere("JobId = '" + in_jobId + "'");
        String[] dbColumns = new String[]{"ParentID"};

        Cursor cursor = queryBuilder.query(database, dbColumns, null, null, null, null, null);

        // The conditions short-circuit, so the ParentID column is read only when a row is there.
        boolean childOf = cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()
                && cursor.getLong(cursor.getColumnIndex("ParentID")) == in_parentId;

        if (cursor != null) {
            cursor.close();
        }

        return childOf;

    }

    /**
     * Example: product 30 is under job 4, which is under place 2. isProductUnder(30, 2) reads
     * parent 4, which is not 2, then asks isJobChildOf(4, 2), which reads job 4's parent 2 and
     * returns true. isProductUnder(30, 4) is true at once.
     */
    public final boolean isProductUnder(long in_productId, long in_parentId) {

        boolean childOf = false;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("Product");
        queryBuilder.appendWhere("ProductId = '" + in_productId + "'");
        String[] dbColumns = new String[]{"ParentID"};

        Cursor cursor = queryBuilder.query(database, dbColumns, null, null, null, null, null);

        // Move to the first row
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

            long productParent = cursor.getLong(cursor.getColumnIndex("ParentID"));
            if (productParent == in_parentId){
                childOf = true;
            }
            else{
                // If the product's direct parent is not the one wanted, the product's parent is
                // treated as a job and that job's parent is checked, one level only.
                childOf = isJobChildOf(productParent, in_parentId);

            }

        }

        if (cursor != null) {
            cursor.close();
        }

        return childOf;

    }

    /**
     * One-level check: true when Place in_placeId exists and its ParentID equals in_parentId.
     */
    public final boolean isPlaceChildOf(long in_placeId, long in_parentId) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("Place");
        queryBuilder.appendWhere("PlaceId = '" + in_placeId + "'");
        String[] dbColumns = new String[]{"ParentID"};

        Cursor cursor = queryBuilder.query(database, dbColumns, null, null, null, null, null);

        boolean childOf = cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()
                && cursor.getLong(cursor.getColumnIndex("ParentID")) == in_parentId;

        if (cursor != null) {
            cursor.close();
        }

        return childOf;
    }

    /**
     * One-level check on the Job table. Any exception, including a failed query, is logged and
     * gives false instead of being thrown.
     */
    public final boolean isJobChildOf(long in_jobId, long in_parentId) {

        boolean childOf = false;
        try {
            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables("Job");
            queryBuilder.appendWhere("JobId = '" + in_jobId + "'");
            String[] dbColumns = new String[]{"ParentID"};

            Cursor cursor = queryBuilder.query(database, dbColumns, null, null, null, null, null);

            // Move to the first row
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()
                    && cursor.getLong(cursor.getColumnIndex("ParentID")) == in_parentId) {
                childOf = true;
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        catch (Exception e) {
            Log.e("DatabaseHelperPlanning", Log.getStackTraceString(e));
        }
        return childOf;
    }

    public final void clearTemporaryStatuses() {
        // This runs at start-up and turns statuses that were left mid-operation back into their
        // settled state: temporary-started becomes NOT_STARTED or PAUSED, and FINISHED_NOT_CERTAIN
        // becomes STARTED.
        clearTemporaryStatus(StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED, StopStatus.NOT_STARTED);
        clearTemporaryStatus(StopStatus.FLEX_TEMPORARY_STARTED_PAUSED, StopStatus.PAUSED);
        clearTemporaryStatus(StopStatus.FINISHED_NOT_CERTAIN, StopStatus.STARTED);
    }

    /**
     * Rewrites every AtWork Place row that holds in_from to in_to, with fresh status and update
     * times, and logs which place ids changed. Only the Place table is touched; trips, jobs and
     * products keep whatever status they hold.
     */
    public final void clearTemporaryStatus(StopStatus in_from, StopStatus in_to) {
        Cursor cursor = null;
        List<Long> ids = new ArrayList<Long>();
        String whereClause = "ExternalStatus = ?";
        String[] whereArgs = new String[]{String.valueOf(in_from.getCode())};
        try {
            // The ids are collected before the update, because once the update runs the rows no
            // longer match the where clause and could not be listed in the log.
            cursor = database.query("Place", new String[]{"PlaceId"}, whereClause, whereArgs, null, null, null);
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    ids.add(cursor.getLong(cursor.getColumnIndex("PlaceId")));
                }
            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("ExternalStatus", in_to.getCode());
        contentValues.put("ExternalStatusTime", TimeUtility.getSecondsSince2000Synced());
        contentValues.put("LastUpdate", System.currentTimeMillis());

        // The update uses the same where clause and arguments as the query above, so it changes
        // the rows just listed.
        int affectedRows = database.update("Place", contentValues, whereClause, whereArgs);

        // Example: places 12 and 15 give "12, 15". With no match the list stays empty and the
        // logged count is 0.
        String placeIds = ids.isEmpty() ? "" : TextUtility.joinWithSeparator(ids, ", ");

        logPlanning(LogLevel.LOGLEVEL_NORMAL, "clearTemporaryStates: " + in_from + " -> " + in_to + ": " + affectedRows + " (place ids: " + placeIds + ")");
    }

    /**
     * Returns the trips matching the query, sorted by order sequence.
     * Falls back to the unsequenced order when a placeholder trip is found.
     */
    public List<Trip> getAllTrips(PlanningQuery in_planningQuery) {
        List<Trip> result = new ArrayList<Trip>();
        // If any trip is a placeholder, the partial result is thrown away and the trips are read
        // again without the OrderSequence key. Here complete is false, so queryTripsFiltered gets
        // sort=false.
        boolean complete = true;
        Cursor cursor = null;
        try {

            // The first read sorts by OrderSequence; the fallback below does not.
            cursor = queryTrips(database, in_planningQuery, true);
            if (cursor != null &&  cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    Trip trip = readTrip(cursor,in_planningQuery);
                    if (isPlaceholder(trip))
                    {
                        complete = false;
                        break;
                    }
                    result.add(trip);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        if (complete)
        {
            return result;
        }

        // The second query reads the whole table again, including the placeholder row and every
        // row after it.
        result.clear();
        result = queryTripsFiltered(in_planningQuery, complete);
        return result;
    }

    /**
     * Reads one product by ProductId from Product or ProductAtHome, or returns null when it is not
     * found.
     */
    public ProductPlanningItem getProductById(long in_productId, String in_appMode) {
        Cursor cursor = null;
        ProductPlanningItem product = null;

        try {
            cursor = database.query(getProductTableName(in_appMode), null, "ProductId = ?",
                    new String[]{String.valueOf(in_productId)}, null, null, null);

            if (cursor != null && cursor.moveToNext()) {
                product = readProduct(cursor);
            }

            // Returning inside try still runs finally, so the cursor is closed on this path too.
            return product;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads the AtWork trips whose TripId is in the list, without children and in whatever order
     * the database returns them.
     */
    public List<Trip> getTripsByIds(List<Long> tripIds)
    {
        List<Trip> trips = new ArrayList<>();
        // An empty id list gives an empty IN clause. What that does depends on
        // SqlArgs.inPlaceholders.
        String whereClause = SqlArgs.inPlaceholders("TripId", tripIds.size());
        // The placeholder count and the argument array both come from the same list, so they match
        // one for one.
        String[] whereArgs = SqlArgs.toStringArray(tripIds);
        Cursor cursor = null;

        try
        {
            cursor = database.query("Trip", null, whereClause, whereArgs, null, null, null);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    // A fresh query object is made for each row, and each row is read without
                    // children.
                    PlanningQuery planningQuery = new PlanningQuery("AtWork", false);
                    Trip trip = readTrip(cursor,planningQuery);
                    trips.add(trip);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return trips;
    }

    /**
     * Same pattern as getTripsByIds for the Place table: rows whose PlaceId is in the list, read
     * without children, in no set order.
     */
    public List<Place> getPlacesByIds(List<Long> placeIds)
    {
        List<Place> places = new ArrayList<>();
        String whereClause = SqlArgs.inPlaceholders("PlaceId", placeIds.size());
        String[] whereArgs = SqlArgs.toStringArray(placeIds);
        Cursor cursor = null;

        try
        {
            cursor = database.query("Place", null, whereClause, whereArgs, null, null, null);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    PlanningQuery planningQuery = new PlanningQuery("AtWork", false);
                    Place place = readPlace(cursor,planningQuery);
                    places.add(place);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return places;
    }

    /**
     * Same pattern for the Job table, keyed on JobId and read without children.
     */
    public List<Job> getJobsByIds(List<Long> jobIds)
    {
        List<Job> jobs = new ArrayList<>();
        String whereClause = SqlArgs.inPlaceholders("JobId", jobIds.size());
        String[] whereArgs = SqlArgs.toStringArray(jobIds);
        Cursor cursor = null;

        try
        {
            cursor = database.query("Job", null, whereClause, whereArgs, null, null, null);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    PlanningQuery planningQuery = new PlanningQuery("AtWork", false);
                    Job job = readJob(cursor,planningQuery);
                    jobs.add(job);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return jobs;
    }

    /**
     * Same pattern for the Product table; readProduct takes no query, so none is built.
     */
    public List<ProductPlanningItem> getProductsByIds(List<Long> productIds)
    {
        List<ProductPlanningItem> products = new ArrayList<>();
        String whereClause = SqlArgs.inPlaceholders("ProductId", productIds.size());
        String[] whereArgs = SqlArgs.toStringArray(productIds);
        Cursor cursor = null;

        try
        {
            cursor = database.query("Product", null, whereClause, whereArgs, null, null, null);

            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    ProductPlanningItem product = readProduct(cursor);
                    products.add(product);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return products;
    }

    /**
     * Returns the unfinished places on one route, ordered by OrderSequence, from the table for the
     * given mode. Each row is read with a new query object whose second argument is
     * ofAnyRoutePlanningLevel.
     */
    public List<Place> getPlacesByRoute(long in_routeIdFilter, String in_appMode, boolean ofAnyRoutePlanningLevel) {
        List<Place> result = new ArrayList<Place>();
        Cursor cursor = null;
        try
        {
            // The first value binds RouteId, and the next two bind the excluded CANCELED and
            // FINISHED codes, in placeholder order.
            String[] whereArgs = new String[]{String.valueOf(in_routeIdFilter),
                    String.valueOf(StopStatus.CANCELED.getCode()),
                    String.valueOf(StopStatus.FINISHED.getCode())};
            // Finished and canceled places on the route are left out, and the rest are ordered by
            // OrderSequence.
            cursor = database.query(getPlaceTableName(in_appMode), null, "RouteId = ? AND ExternalStatus NOT IN(?,?)", whereArgs, null, null, "OrderSequence ASC");
            if (cursor != null && cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    result.add(readPlace(cursor,new PlanningQuery(in_appMode,ofAnyRoutePlanningLevel)));
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Runs queryTrips and reads every row; sort decides whether OrderSequence is part of the
     * ordering.
     */
    public final List<Trip> queryTripsFiltered(PlanningQuery in_planningQuery, boolean sort) {
        List<Trip> result = new ArrayList<Trip>();
        Cursor cursor = null;

        try
        {
            cursor = queryTrips(database, in_planningQuery, sort);
            if (cursor != null &&  cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    Trip trip = readTrip(cursor,in_planningQuery);
                    result.add(trip);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * " AND " is added only when a condition is already present, so the first filter starts the
     * clause without one.
     */
    public final void appendAndIfNeeded(StringBuilder sb) {
        if (sb.length() > 0)
        {
            sb.append(" AND ");
        }
    }

    /**
     * Adds "ExternalStatus NOT IN(...)" with one placeholder per excluded status and appends the
     * codes to selectionArgs in the same order. Example: two excluded statuses add "ExternalStatus
     * NOT IN(?,?) " and their two codes, and a null or empty list adds nothing.
     */
    public final void appendStatusFilter(PlanningQuery in_planningQuery, StringBuilder selectionBuilder, List<String> selectionArgs) {
        List<StopStatus> statuses = in_planningQuery.excludedStatuses;

        if (statuses == null || statuses.isEmpty())
        {
            return;
        }

        appendAndIfNeeded(selectionBuilder);
        selectionBuilder.append("ExternalStatus");
        selectionBuilder.append(" NOT IN(");
        selectionBuilder.append(TextUtils.join(",", Collections.nCopies(in_planningQuery.excludedStatuses.size(), "?")));
        selectionBuilder.append(") ");

        for (StopStatus filterStatus : in_planningQuery.excludedStatuses)
        {
            selectionArgs.add(String.valueOf(filterStatus.getCode()));
        }
    }

    /**
     * Adds a DriverId IN(...) clause that always holds both ids of the pair, plus -1 and 0 where
     * the pair does not already contain them. Nothing is added for a null pair.
     */
    public final void appendDriverIdFilter(IdPair driverIdPair, StringBuilder selectionBuilder, List<String> selectionArgs) {
        if (driverIdPair == null)
        {
            return;
        }

        appendAndIfNeeded(selectionBuilder);
        selectionBuilder.append("DriverId");
        selectionBuilder.append(" IN(");

        // An IN list is built from the pair. -1 is added unless one of the ids is already -1, and
        // 0 is added unless one of them is already 0, which avoids duplicate placeholders. For ids
        // (5, 7) the result is "DriverId IN(?, ?, ?, ?)" with "-1", "0", "5", "7".
        if (driverIdPair.id1 != -1L && driverIdPair.id2 != -1L)
        {
            selectionBuilder.append("?, ");
            selectionArgs.add("-1");
        }

        // Example with ids (-1, 5): the first check fails and this one adds "0", so the clause is
        // "DriverId IN(?, ?, ?)" with the arguments "0", "-1" and "5".
        if (driverIdPair.id1 != 0L && driverIdPair.id2 != 0L)
        {
            selectionBuilder.append("?, ");
            selectionArgs.add("0");
        }

        selectionBuilder.append("?, ?)");
        selectionArgs.add(String.valueOf(driverIdPair.id1));
        selectionArgs.add(String.valueOf(driverIdPair.id2));
    }

    /**
     * Only AtWork queries are filtered by driver, so AtHome rows are returned for every DriverId.
     */
    public final void appendDriverFilter(PlanningQuery in_planningQuery, StringBuilder selectionBuilder, List<String> selectionArgs) {
        if (in_planningQuery.appMode.equals("AtWork"))
        {
            IdPair driverIdPair = in_planningQuery.driverIds;
            if (driverIdPair != null)
            {
                appendDriverIdFilter(driverIdPair, selectionBuilder, selectionArgs);
            }
        }

    }

    /**
     * Builds the filtered, ordered cursor that getAllTrips and queryTripsFiltered read. The caller
     * owns the cursor and must close it.
     */
    public final Cursor queryTrips(SQLiteDatabase in_database, PlanningQuery in_planningQuery, boolean sort) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        setTripTable(queryBuilder, in_planningQuery.appMode);

        List<String> selectionArgs = new ArrayList<String>();
        StringBuilder selectionBuilder = new StringBuilder();
        appendStatusFilter(in_planningQuery, selectionBuilder, selectionArgs);
        // The status filter comes first and the driver filter second; appendAndIfNeeded puts " AND
        // " between them only when both are present.
        appendDriverFilter(in_planningQuery, selectionBuilder, selectionArgs);
        String selection = selectionBuilder.toString();

        String [] selectionArgsArray = new String[selectionArgs.size()];
        selectionArgs.toArray(selectionArgsArray);

        // TI_Flags sorts first, so rows with flags 0 come before flagged ones. OrderSequence is
        // added only when sort is true, and the id is the last tie-breaker so the order is stable.
        StringBuilder sortOrderBuilder = new StringBuilder("TI_Flags");
        sortOrderBuilder.append(" ASC, ");
        if (sort)
        {
            sortOrderBuilder.append("OrderSequence");
            sortOrderBuilder.append(" ASC, ");
        }
        sortOrderBuilder.append("StartExecution");
        sortOrderBuilder.append(" ASC, ");
        sortOrderBuilder.append("TripId");
        // With sort true the order is "TI_Flags ASC, OrderSequence ASC, StartExecution ASC, TripId
        // ASC"; with false, OrderSequence is left out.
        sortOrderBuilder.append(" ASC");

        String sortOrder = sortOrderBuilder.toString();

        // When neither filter applies, the selection string is empty and SQLiteQueryBuilder adds
        // no WHERE, so every row of the table is returned.
        return queryBuilder.query(in_database, null, selection, selectionArgsArray, null, null, sortOrder);
    }

    /**
     * Returns the places matching the query, sorted by order sequence.
     * Falls back to the unsequenced order when a placeholder place is found.
     */
    public List<Place> getAllPlaces(PlanningQuery in_planningQuery) {
        List<Place> result = new ArrayList<Place>();
        boolean complete = true;
        Cursor cursor = null;
        try
        {
            // The first attempt sorts by OrderSequence, and a placeholder found while reading
            // triggers the fallback below.
            cursor = queryPlaces(database, in_planningQuery, true);

            if (cursor != null &&  cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    Place place = readPlace(cursor, in_planningQuery);
                    if (isPlaceholder(place))
                    {
                        complete = false;
                        break;
                    }
                    result.add(place);
                }
            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        if (complete)
        {
            return result;
        }

        result.clear();
        // complete is always false at this point, so the fallback query leaves out the
        // OrderSequence key.
        result = queryPlacesList(in_planningQuery, complete);

        return result;
    }

    /**
     * Reads every row from queryPlaces in the order it gives; getAllPlaces uses it for the
     * fallback without OrderSequence.
     */
    public final List<Place> queryPlacesList(PlanningQuery in_planningQuery, boolean sort) {
        List<Place> result = new ArrayList<Place>();
        Cursor cursor = null;

        try
        {
            cursor = queryPlaces(database, in_planningQuery, sort);
            if (cursor != null &&  cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    Place place = readPlace(cursor, in_planningQuery);
                    result.add(place);
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * The parameter named database shadows the field, and callers here pass the field itself. The
     * filters and ordering mirror queryTrips, with PlaceId as the last key.
     */
    public final Cursor queryPlaces(SQLiteDatabase database, PlanningQuery in_planningQuery, boolean sort) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        setPlaceTable(queryBuilder, in_planningQuery.appMode);

        List<String> selectionArgs = new ArrayList<String>();
        StringBuilder selectionBuilder = new StringBuilder();
        appendStatusFilter(in_planningQuery, selectionBuilder, selectionArgs);
        appendDriverFilter(in_planningQuery, selectionBuilder, selectionArgs);
        String selection = selectionBuilder.toString();

        String [] selectionArgsArray = new String[selectionArgs.size()];
        selectionArgs.toArray(selectionArgsArray);

        StringBuilder sortOrderBuilder = new StringBuilder("TI_Flags");
        sortOrderBuilder.append(" ASC, ");
        if (sort)
        {
            sortOrderBuilder.append("OrderSequence");
            sortOrderBuilder.append(" ASC, ");
        }
        sortOrderBuilder.append("StartExecution");
        sortOrderBuilder.append(" ASC, ");
        sortOrderBuilder.append("PlaceId");
        sortOrderBuilder.append(" ASC");

        String sortOrder = sortOrderBuilder.toString();
        return queryBuilder.query(database, null, selection, selectionArgsArray, null, null, sortOrder);
    }

    /**
     * Returns the AtWork place whose status is STARTED or one of the two temporary-started
     * statuses, without children, or null. No driver filter is applied, and only the first row of
     * the sorted result is read.
     */
    public Place getActivePlace() {
        Cursor cursor = null;

        try {
            String filter = "ExternalStatus IN(?, ?, ?)";
            String[] filterArgs = new String[]{
                    String.valueOf(StopStatus.STARTED.getCode()),
                    String.valueOf(StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED.getCode()),
                    String.valueOf(StopStatus.FLEX_TEMPORARY_STARTED_PAUSED.getCode())
            };

            // The place with the most recent status change among the started ones is chosen.
            String sortOrder = "ExternalStatusTime DESC";
            cursor = database.query("Place", null, filter, filterArgs, null, null, sortOrder);

            if (cursor != null && cursor.moveToFirst()) {
                return readPlace(cursor, new PlanningQuery("AtWork", false));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;

    }

    /**
     * Returns the AtWork place most recently set to STARTED, limited to the driver pair when one
     * is given, or null.
     */
    public Place getLatestStartedPlace(IdPair driverIdsForFilter) {
        StringBuilder whereClause = new StringBuilder("ExternalStatus");
        whereClause.append(" = ?");
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(String.valueOf(StopStatus.STARTED.getCode()));
        // Since the builder already holds "ExternalStatus = ?", " AND " is inserted first. Example
        // with ids (5, 7): "ExternalStatus = ? AND DriverId IN(?, ?, ?, ?)" with the STARTED code
        // followed by "-1", "0", "5" and "7".
        appendDriverIdFilter(driverIdsForFilter, whereClause, whereArgs);

        String [] whereArgsArray = new String[whereArgs.size()];
        whereArgs.toArray(whereArgsArray);

        Place activePlace = null;

        Cursor cursor = null;
        try
        {
            // The limit of "1" returns only the latest started row. This is the only query here
            // where appendDriverIdFilter follows an existing clause.
            cursor = database.query("Place", null, whereClause.toString(), whereArgsArray, null, null, "ExternalStatusTime DESC", "1");

            if (cursor != null && cursor.moveToFirst())
            {
                activePlace = readPlace(cursor,new PlanningQuery("AtWork", false));
            }
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }

        return activePlace;
    }

    /**
     * Same query as getLatestStartedPlace, run on the AtWork Trip table.
     */
    public Trip getLatestStartedTrip(IdPair driverIdsForFilter) {
        StringBuilder whereClause = new StringBuilder("ExternalStatus");
        whereClause.append(" = ?");
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(String.valueOf(StopStatus.STARTED.getCode()));
        appendDriverIdFilter(driverIdsForFilter, whereClause, whereArgs);

        String [] whereArgsArray = new String[whereArgs.size()];
        whereArgs.toArray(whereArgsArray);

        Trip startedTrip = null;
        Cursor cursor = null;
        try
        {
            cursor = database.query("Trip", null, whereClause.toString(), whereArgsArray, null, null, "ExternalStatusTime DESC", "1");
            if(cursor != null && cursor.moveToFirst())
            {
                startedTrip =  readTrip(cursor,new PlanningQuery("AtWork", false));
            }

        }finally {

            if(cursor != null)
                cursor.close();
        }
        return startedTrip;
    }

    /**
     * Returns the places of the given parent; falls back to the unsequenced order
     * when a placeholder place is found.
     */
    public List<Place> getPlacesForParent(long in_parentId, PlanningQuery in_planningQuery) {
        // Reads the places whose ParentID is in_parentId, with the query's status and driver
        // filters applied.
        List<Place> result = new ArrayList<>();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        setPlaceTable(queryBuilder, in_planningQuery.appMode);
        appendStatusWhere(queryBuilder, in_planningQuery);
        appendDriverWhere(queryBuilder, in_planningQuery);
        // Example: with one excluded status and driver ids (5, 7), the where for parent 12 reads
        // "ExternalStatus NOT IN(<code>) AND (DriverId = '-1' OR DriverId = '5' OR DriverId = '7')
        // AND ParentID = '12'".
        queryBuilder.appendWhere("ParentID = '" + in_parentId + "'");
        Cursor cursor = null;
        boolean complete = true;
        try {
            cursor = queryBuilder.query(database, null, null, null, null, null,
                    "TI_Flags ASC, OrderSequence ASC, StartExecution ASC, PlaceId ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Place place = readPlace(cursor, in_planningQuery);
                    if (isPlaceholder(place)) {
                        complete = false;
                        break;
                    }
                    result.add(place);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // This reuses the same builder, with the same where clause, and only changes the sort
        // order so that OrderSequence is dropped.
        if (!complete) {
            result.clear();
            result = queryPlacesWithoutSequence(queryBuilder, in_planningQuery);
        }
        return result;
    }

    /**
     * The builder still holds the table and where clause from getPlacesForParent, so the same rows
     * come back, ordered by TI_Flags, StartExecution and PlaceId.
     */
    public final List<Place> queryPlacesWithoutSequence(SQLiteQueryBuilder queryBuilder, PlanningQuery in_planningQuery) {
        List<Place> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(database, null, null, null, null, null, "TI_Flags ASC, StartExecution ASC, PlaceId ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(readPlace(cursor, in_planningQuery));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the jobs of the given parent; falls back to the unsequenced order
     * when a placeholder job is found.
     */
    public List<Job> getJobsForParent(long in_parentId, PlanningQuery in_planningQuery) {
        // Works like getPlacesForParent but without the driver filter, so jobs of every driver
        // under the parent are returned.
        List<Job> result = new ArrayList<>();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        setJobTable(queryBuilder, in_planningQuery.appMode);
        appendStatusWhere(queryBuilder, in_planningQuery);
        queryBuilder.appendWhere("ParentID = '" + in_parentId + "'");
        Cursor cursor = null;
        boolean complete = true;
        try {
            // The Job table has no StartExecution column, so the sort uses only TI_Flags,
            // OrderSequence and JobId.
            cursor = queryBuilder.query(database, null, null, null, null, null, "TI_Flags ASC, OrderSequence ASC, JobId ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Job job = readJob(cursor, in_planningQuery);
                    if (isPlaceholder(job)) {
                        complete = false;
                        break;
                    }
                    result.add(job);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!complete) {
            result.clear();
            result = queryJobsWithoutSequence(queryBuilder, in_planningQuery);
        }
        return result;
    }

    /**
     * Reuses the builder's table and where clause, with OrderSequence dropped from the order.
     */
    public final List<Job> queryJobsWithoutSequence(SQLiteQueryBuilder queryBuilder, PlanningQuery in_planningQuery) {
        List<Job> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(database, null, null, null, null, null, "TI_Flags ASC, JobId ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(readJob(cursor, in_planningQuery));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the products of the given parent; falls back to the unsequenced order
     * when a placeholder product is found.
     */
    public List<ProductPlanningItem> getProductsForParent(long in_parentId, PlanningQuery in_planningQuery) {
        // Reads the products under a job or place through the SQL text from buildProductsQuery.
        // Each product with a null or empty name is logged but still kept.
        List<ProductPlanningItem> result = new ArrayList<>();
        boolean complete = true;
        String query = buildProductsQuery(in_parentId, in_planningQuery, true);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ProductPlanningItem product = readProduct(cursor);
                    if (isPlaceholder(product)) {
                        complete = false;
                        break;
                    }
                    checkProductName(product);
                    result.add(product);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // complete is always false here, so buildProductsQuery sorts by TI_Flags and ProductId
        // only.
        if (!complete) {
            result.clear();
            result = queryProductsForParent(in_parentId, in_planningQuery, complete);
        }
        return result;
    }

    /**
     * Reads every row of the built query, with no placeholder check.
     */
    public final List<ProductPlanningItem> queryProductsForParent(long in_parentId, PlanningQuery in_planningQuery, boolean sort) {
        List<ProductPlanningItem> result = new ArrayList<>();
        String query = buildProductsQuery(in_parentId, in_planningQuery, sort);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ProductPlanningItem product = readProduct(cursor);
                    checkProductName(product);
                    result.add(product);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Example for AtWork, parent 4, no excluded statuses and sort true: "SELECT P.* FROM Product P
     * WHERE P.ParentId = '4' AND P.ProductId NOT IN (SELECT ScannedId FROM Scan S WHERE S.ParentId
     * = '4' AND S.ScanStatus = 'NEW_REMOVED')  ORDER BY P.TI_Flags ASC, P.OrderSequence ASC,
     * P.ProductId ASC".
     */
    public final String buildProductsQuery(long in_parentId, PlanningQuery in_planningQuery, boolean sort) {
        String query;
        // In AtWork mode the query also filters by status and drops products whose Scan row for
        // this parent is NEW_REMOVED. AtHome mode reads ProductAtHome with no status or scan
        // filter.
        if (in_planningQuery.appMode.equals("AtWork")) {
            String filtered = excludeRemovedScans(in_parentId,
                    appendStatusFilterSql(in_planningQuery, "SELECT P.* FROM Product P WHERE P.ParentId = '" + in_parentId + "'"));
            // excludeRemovedScans ends the string in a space, so " ORDER BY" attaches to it
            // cleanly. "P." is written once before the ternary, so the sort=false case gives
            // "P.TI_Flags ASC, P.ProductId ASC".
            query = filtered + " ORDER BY P.TI_Flags ASC, P." + (sort ? "OrderSequence ASC, P.ProductId ASC" : "ProductId ASC");
        } else {
            // SQLite matches column names without regard to case, so ParentId here finds the
            // ParentID column.
            query = "SELECT * FROM ProductAtHome WHERE ParentId = " + in_parentId
                    + " ORDER BY " + (sort ? "OrderSequence" : "ProductId") + " ASC";
        }
        return query;
    }

    /**
     * Appends a NOT IN sub-query on the Scan table, so the incoming query must already have a
     * WHERE clause for the " AND" to join.
     */
    public final String excludeRemovedScans(long in_parentId, String query) {
        return query + " AND P.ProductId NOT IN (SELECT ScannedId FROM Scan S WHERE S.ParentId = '" + in_parentId
                + "' AND S.ScanStatus = 'NEW_REMOVED') ";
    }

    /**
     * The status codes are integers written straight into the SQL, because the result is run
     * through rawQuery without arguments. Example: two excluded statuses append " AND
     * P.ExternalStatus NOT IN(c1,c2) " with their two codes in place of c1 and c2.
     */
    public final String appendStatusFilterSql(PlanningQuery in_planningQuery, String query) {
        List<StopStatus> statuses = in_planningQuery.excludedStatuses;
        if (statuses != null && !statuses.isEmpty()) {
            List<String> filterStatuses = new ArrayList<String>(in_planningQuery.excludedStatuses.size());
            for (StopStatus filterStatus : in_planningQuery.excludedStatuses) {
                filterStatuses.add(String.valueOf(filterStatus.getCode()));
            }
            query = query + " AND P.ExternalStatus NOT IN(" + TextUtils.join(",", filterStatuses) + ") ";
        }
        return query;
    }

    /**
     * Only logs, at the level that is sent immediately, when the display text is null or empty;
     * the product is neither changed nor dropped.
     */
    public final void checkProductName(ProductPlanningItem product) {
        String name = product.getDisplayText();
        if (name == null) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, LogType.FLEX,
                    "The productname for product " + product.getItemId() + " is null");
        } else if (name.isEmpty()) {
            LogUtility.log(LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, LogType.FLEX,
                    "The productname for product " + product.getItemId() + " is empty");
        }
    }

    /**
     * This method is used to get places for specified trip which are sorted based on order sequence
     */
    public final List<Place> getSortedPlacesForTrip(Trip in_trip, PlanningQuery in_planningQuery) {
        if (in_trip == null)
        {
            return Collections.emptyList();
        }

        // The database has already ordered these rows, but they are sorted again here in Java, and
        // the order built below is the one returned.
        List<Place> places = getPlacesForParent(in_trip.getTripId(), in_planningQuery);
        if (places == null)
        {
            return Collections.emptyList();
        }

        List<Place> sequencedPlaces = new ArrayList<Place>();
        List<Place> unsequencedPlaces = new ArrayList<Place>();
        List<Place> sortedPlaces = new ArrayList<Place>();
        // Items whose TI flags are above 0 go after all items without flags. Each group is sorted
        // on its own.
        for (Place currentPlace : places)
        {
            if (currentPlace.getFlags() > 0)
            {
                unsequencedPlaces.add(currentPlace);
            }
            else
            {
                sequencedPlaces.add(currentPlace);
            }
        }

        // Example: places with flags 0, 3 and 0 give the two flag-0 places, sorted by sortPlaces,
        // followed by the flag-3 place.
        sortedPlaces.addAll(sortPlaces(sequencedPlaces));
        sortedPlaces.addAll(sortPlaces(unsequencedPlaces));
        return sortedPlaces;
    }

    /**
     * This method is used to get jobs for specified place which are sorted based on order sequence
     */
    public final List<Job> getSortedJobsForPlace(Place in_place, PlanningQuery in_planningQuery) {
        if (in_place == null)
        {
            return Collections.emptyList();
        }

        // The jobs are read with the same query object, so its status filter applies to them.
        List<Job> jobs = getJobsForParent(in_place.getPlaceId(), in_planningQuery);

        if (jobs == null)
        {
            return Collections.emptyList();
        }

        List<Job> sequencedJobs = new ArrayList<Job>();
        List<Job> unsequencedJobs = new ArrayList<Job>();
        List<Job> sortedJobs = new ArrayList<Job>();
        for (Job currentJob : jobs)
        {
            if (currentJob.getFlags() > 0)
            {
                unsequencedJobs.add(currentJob);
            }
            else
            {
                sequencedJobs.add(currentJob);
            }
        }

        // Same split as for places: jobs with flags above 0 follow the others, and each group is
        // sorted by sortJobs.
        sortedJobs.addAll(sortJobs(sequencedJobs));
        sortedJobs.addAll(sortJobs(unsequencedJobs));
        return sortedJobs;
    }

    /**
     * This method is used to get products for specified job which are sorted based on order sequence
     */
    public final List<ProductPlanningItem> getSortedProductsForJob(Job in_job, PlanningQuery in_planningQuery) {
        if (in_job == null)
        {
            return Collections.emptyList();
        }

        // The job id is used as the ParentID, so only products attached directly to this job are
        // read.
        List<ProductPlanningItem> products = getProductsForParent(in_job.getJobId(), in_planningQuery);

        if (products == null)
        {
            return Collections.emptyList();
        }

        List<ProductPlanningItem> sequencedProducts = new ArrayList<ProductPlanningItem>();
        List<ProductPlanningItem> unsequencedProducts = new ArrayList<ProductPlanningItem>();
        List<ProductPlanningItem> sortedProducts = new ArrayList<ProductPlanningItem>();
        for (ProductPlanningItem currentProduct : products)
        {
            if (currentProduct.getFlags() > 0)
            {
                unsequencedProducts.add(currentProduct);
            }
            else
            {
                sequencedProducts.add(currentProduct);
            }
        }

        sortedProducts.addAll(sortProducts(sequencedProducts));
        sortedProducts.addAll(sortProducts(unsequencedProducts));
        return sortedProducts;
    }

    /**
     * This method is used to get products for specified place which are sorted based on order sequence
     */
    public final List<ProductPlanningItem> getSortedProductsForPlace(Place in_place, PlanningQuery in_planningQuery) {
        if (in_place == null)
        {
            return Collections.emptyList();
        }

        // These are the products attached directly to the place, read with the place id as
        // ParentID. readPlace asks for them only when the place has no jobs.
        List<ProductPlanningItem> products = getProductsForParent(in_place.getPlaceId(), in_planningQuery);

        if (products == null)
        {
            return Collections.emptyList();
        }

        List<ProductPlanningItem> sequencedProducts = new ArrayList<ProductPlanningItem>();
        List<ProductPlanningItem> unsequencedProducts = new ArrayList<ProductPlanningItem>();
        List<ProductPlanningItem> sortedProducts = new ArrayList<ProductPlanningItem>();
        for (ProductPlanningItem currentProduct : products)
        {
            if (currentProduct.getFlags() > 0)
            {
                unsequencedProducts.add(currentProduct);
            }
            else
            {
                sequencedProducts.add(currentProduct);
            }
        }

        // sortProductsOfPlace applies the same rule as sortProducts.
        sortedProducts.addAll(sortProductsOfPlace(sequencedProducts));
        sortedProducts.addAll(sortProductsOfPlace(unsequencedProducts));
        return sortedProducts;
    }

    /**
     * Always resolves an AtWork table; callers that need AtHome use getTableAndKey with the mode.
     */
    public final StringPair getTableForLevel(LocationLevel in_planningLevel) {
        return getTableAndKey(in_planningLevel, "AtWork");

    }

    /**
     * Returns the table and key column for a level and mode, and any mode other than "AtHome"
     * gives the AtWork table. An unhandled level gives two empty strings, which getPlanningIds
     * checks for.
     */
    public final StringPair getTableAndKey(LocationLevel in_planningLevel, String in_appMode) {
        String tableName;
        String key;
        switch (in_planningLevel) {
            case TRIP:
                tableName = in_appMode.equals("AtHome") ? "TripAtHome" : "Trip";
                key = "TripId";
                break;
            case PLACE:
                tableName = in_appMode.equals("AtHome") ? "PlaceAtHome" : "Place";
                key = "PlaceId";
                break;
            case JOB:
                tableName = in_appMode.equals("AtHome") ? "JobAtHome" : "Job";
                key = "JobId";
                break;
            case PRODUCT:
                tableName = in_appMode.equals("AtHome") ? "ProductAtHome" : "Product";
                key = "ProductId";
                break;
            default:
                Log.d("DatabaseHelperPlanning", "table is null");
                tableName = "";
                key = "";
                break;
        }
        return new StringPair(tableName, key);
    }

    /**
     * Returns only the table name, and null rather than an empty string for an unhandled level;
     * getPlanningItemById stops on that null.
     */
    public final String getPlanningItemTable(LocationLevel in_planningLevel, String in_appMode) {
        switch (in_planningLevel) {
            case TRIP:
                return getTripTableName(in_appMode);
            case PLACE:
                return getPlaceTableName(in_appMode);
            case JOB:
                return getJobTableName(in_appMode);
            case PRODUCT:
                return getProductTableName(in_appMode);
            default:
                Log.e("DatabaseHelperPlanning", "getPlanningItemTable-Planning Level we don't handle: " + in_planningLevel);
                return null;
        }
    }

    /**
     * Fixes the mode to AtWork. With in_isClean true, insertProducts also marks the application
     * initialized and started.
     */
    public void insertProductsAtWork(List<ProductPlanningItem> products, boolean in_isClean, RouteSource in_routeSource) {
        insertProducts(products, in_isClean, "AtWork", in_routeSource);
    }

    /**
     * Reads the products whose ParentID is in the given list, ordered by TI_Flags and ProductId,
     * with no placeholder check. An empty list is returned when nothing matches.
     */
    public final List<ProductPlanningItem> getProductsByParentIds(StringBuilder parentIds) {
        List<ProductPlanningItem> result = new ArrayList<ProductPlanningItem>();

        // parentIds is built from quoted job ids, for example "'4', '9'", and is put into the
        // selection as it is.
        String selection = "ParentID IN (" + parentIds.toString() + ")";
        String sortOrder = "TI_Flags ASC, ProductId ASC";
        Cursor cursor = null;

        try {
            // The id list is part of the selection text, so no arguments are bound.
            cursor = database.query("Product", null, selection, null, null, null, sortOrder);

            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<ProductPlanningItem>();

                while (cursor.moveToNext()) {
                    ProductPlanningItem currentProduct = readProduct(cursor);
                    result.add(currentProduct);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public List<ProductPlanningItem> getProductsForJobs(List<Job> currentJobs) {
        List<ProductPlanningItem> result = null;

        if (currentJobs == null || currentJobs.isEmpty()) {
            // This returns null, not an empty list, when there are no jobs. The same holds when no
            // product matches.
            return null;
        }

        StringBuilder jobIds = buildJobIdList(currentJobs);
        Cursor cursor = null;
        boolean complete = true;

        try {
            String selection = "ParentID IN (" + jobIds.toString() + ")";
            // The first read includes OrderSequence; after a placeholder, the fallback below reads
            // all matching rows again without it.
            cursor = database.query("Product", null, selection, null, null, null, "TI_Flags ASC, OrderSequence ASC, ProductId ASC");

            if (cursor != null && cursor.getCount() > 0) {

                result = new ArrayList<ProductPlanningItem>();
                while (cursor.moveToNext()) {
                    ProductPlanningItem currentProduct = readProduct(cursor);
                    if (isPlaceholder(currentProduct)) {
                        complete = false;
                        break;
                    } else {
                        result.add(currentProduct);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (complete) {
            return result;
        }

        // If no row matched, result is still null and complete stays true, so the method returns
        // earlier. When it reaches this point, result is always non-null.
        result.clear();
        return getProductsByParentIds(jobIds);
    }

    /**
     * Returns the places that have no parent, after the status and driver filters, in no set
     * order.
     */
    public List<Place> getOrphanPlaces(PlanningQuery in_planningQuery) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // The builder only collects the table and where parts until query runs, so appending a
        // where before the table is set does not change the result.
        appendStatusWhere(queryBuilder, in_planningQuery);
        setPlaceTable(queryBuilder, in_planningQuery.appMode);
        appendDriverWhere(queryBuilder, in_planningQuery);

        // Here the AND clauses left open by the status and driver filters are closed. A place
        // counts as an orphan when its ParentID is NULL or 0.
        queryBuilder.appendWhere("(ParentID IS NULL OR ParentID = '0')");

        List<Place> result = null;
        Cursor cursor = null;
        try
        {
            // No sort order is given, so the rows come back in whatever order SQLite chooses.
            cursor = queryBuilder.query(database, null, null, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<Place>();
                while (cursor.moveToNext()) {
                    result.add(readPlace(cursor,in_planningQuery));
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // This returns null, not an empty list, when no orphan place exists.
        return result;
    }

    /**
     * Adds the excluded-status condition as literal codes rather than placeholders, because the
     * callers run the builder with no selection arguments.
     */
    public final void appendStatusWhere(SQLiteQueryBuilder queryBuilder, PlanningQuery in_planningQuery) {
        if (in_planningQuery.excludedStatuses == null || in_planningQuery.excludedStatuses.isEmpty())
        {
            return;
        }

        List<String> filterStatuses = new ArrayList<String>(in_planningQuery.excludedStatuses.size());
        for (StopStatus filterStatus : in_planningQuery.excludedStatuses)
        {
            filterStatuses.add(String.valueOf(filterStatus.getCode()));
        }

        // The clause ends in " AND ", so a later appendWhere must always follow it. Callers must
        // keep the order of these calls: status filter, then the optional driver filter, then the
        // ParentID condition, which closes the expression.
        queryBuilder.appendWhere("ExternalStatus NOT IN(" + TextUtils.join(",",filterStatuses) + ") AND ");
    }

    /**
     * Unlike appendDriverIdFilter, this adds no DriverId 0 term, so rows with DriverId 0 match
     * only when one of the pair is 0. Example: ids (5, 7) append "(DriverId = '-1' OR DriverId =
     * '5' OR DriverId = '7') AND ".
     */
    public final void appendDriverWhere(SQLiteQueryBuilder queryBuilder, PlanningQuery in_planningQuery) {

        if (in_planningQuery.appMode.equals("AtWork") && in_planningQuery.driverIds != null){
            // Like appendStatusWhere, this leaves a trailing " AND " that the next appendWhere
            // completes. Rows with DriverId -1 are always included next to the two driver ids.
            queryBuilder.appendWhere("(DriverId = '-1' OR DriverId = '" + in_planningQuery.driverIds.id1 + "' OR DriverId = '" + in_planningQuery.driverIds.id2 + "') AND ");
        }
    }

    /**
     * Returns the Comment of one AtWork place, or null when the place is missing or its comment is
     * NULL.
     */
    public String getPlaceComment(long in_placeId) {
        String toRet = null;

        Cursor cursor = null;
        try {
            cursor = database.query("Place", new String[]{"Comment"}, "PlaceId = ?",
                    new String[]{String.valueOf(in_placeId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                toRet = cursor.getString(cursor.getColumnIndex("Comment"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return toRet;
    }

    /**
     * Returns a Span holding the mobile id as start and the server id as end for one AtWork item.
     */
    public Span getPlanningIds(LocationLevel in_planningLevel, Long in_localPlanningLevelId) {
        Span planningIds = new Span();

        StringPair tuple = getTableForLevel(in_planningLevel);
        String tableName = tuple.getFirst();

        // An unhandled level gives an empty table name, and the empty Span is returned without a
        // query.
        if (tableName == null || tableName.trim().equals("")) {
            return planningIds;
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tableName);
        queryBuilder.appendWhere(tuple.getSecond() + " = '" + in_localPlanningLevelId + "'");

        String[] dbColumns = new String[]{
                "MobilePlanningId",
                "ServerPlanningId"};

        Cursor cursor = queryBuilder.query(database, dbColumns, null, null, null, null, null);

        // Only the first matching row is read; with no match the Span stays as it was created.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();

            planningIds.setStart(cursor.getLong(cursor.getColumnIndex("MobilePlanningId")));
            planningIds.setEnd(cursor.getLong(cursor.getColumnIndex("ServerPlanningId")));
        }

        if (cursor != null) {
            cursor.close();
        }

        return planningIds;
    }

    /**
     * Reads the value stored under the given key in the planning config of an item,
     * together with the item's parent id (0 for trips).
     */
    public LabeledId getParentAndConfig(LocationLevel in_planningLevel, String in_key, long in_localPlanningId) {
        long parentId = 0L;
        String value = "";
        // A null level or NONE returns (0, "") without a query.
        if (in_planningLevel != null && !in_planningLevel.equals(LocationLevel.NONE)) {
            StringPair tuple = getTableForLevel(in_planningLevel);
            String tableName = tuple.getFirst();
            String key = tuple.getSecond();
            Cursor cursor = null;
            try {
                cursor = database.query(tableName, null, key + " =?", new String[]{String.valueOf(in_localPlanningId)}, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    String planningConfig = cursor.getString(cursor.getColumnIndex("PlanningConfig"));
                    // Trip rows have no ParentID column, so parentId stays 0 for trips.
                    if (!tableName.equals("Trip")) {
                        // For the other tables ParentID is read; Place, Job and Product all have
                        // that column.
                        parentId = cursor.getLong(cursor.getColumnIndex("ParentID"));
                    }
                    value = getConfigValue(in_key, planningConfig);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return new LabeledId(parentId, value);
        }
        return new LabeledId(0L, "");
    }

    /**
     * Returns the string stored under in_key in the JSON text. Example: config {"a":"x"} with key
     * "a" gives "x". With key "b", getString throws "No value for b", which is not logged, and ""
     * is returned.
     */
    public final String getConfigValue(String in_key, String in_planningConfig) {
        String value = "";
        if (in_planningConfig != null) {
            try {
                // A null, empty or "null" config gives "". A missing key or empty input is not
                // logged, but any other JSON error is logged and still gives "".
                if (!in_planningConfig.isEmpty() && !in_planningConfig.equals("null")) {
                    value = new JSONObject(in_planningConfig).getString(in_key);
                }
            } catch (JSONException e) {
                String missingKeyMessage = "No value for " + in_key;
                if (e.getMessage() != null && !e.getMessage().equals(missingKeyMessage)
                        && !e.getMessage().equals("End of input at character 0 of ")) {
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                            "getConfiguration crashes on parsing the configuration in json in  "
                            + Log.getStackTraceString(e));
                }
            }
        }
        return value;
    }

    /**
     * Inserts one row per call into PLANNINGSTATE_OUTOFRANGE, and clearOutOfRangeStates empties
     * that table.
     */
    public void insertOutOfRangeState(OutOfRangeState in_outOfRangeState)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Status", in_outOfRangeState.getStatus());
        contentValues.put("PlanningId", in_outOfRangeState.getPlanningId());
        contentValues.put("Timestamp", in_outOfRangeState.getTimestamp());

        database.insert("PLANNINGSTATE_OUTOFRANGE", null, contentValues);
    }

    /**
     * Reads the item's current SignaturePresence from its AtWork table, folds the new signature
     * type into it through the bit rules of the long-returning applySignature, and writes the
     * result back.
     */
    public void applySignature(LocationLevel in_planningLevel, long in_localPlanningId, SignatureType in_signatureType) {

            StringPair tuple = getTableForLevel(in_planningLevel);
            String tableName = tuple.getFirst();
            String key = tuple.getSecond();

            SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(tuple.getFirst());
            queryBuilder.appendWhere(tuple.getSecond() + " = '" + in_localPlanningId + "'");

            String dbColumns[] = new String[]{"SignaturePresence"};
            Cursor cursor = null;
            long signaturePresence;

            try
            {
                cursor = queryBuilder.query(database, dbColumns, null, null, null, null, null);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToNext();

                    signaturePresence = cursor.getLong(cursor.getColumnIndex("SignaturePresence"));
                }
                else
                {
                    signaturePresence = 0L;
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }

            // The read-modify-write happens outside any transaction. A missing row is treated as
            // presence 0, and the update then affects no rows.
            signaturePresence = applySignature(in_signatureType, signaturePresence);

            // Example: a stored 2 with SIGNATURE is written back as 3, and a stored 1 with
            // CUSTNOTPRESENT is also written back as 3.
            ContentValues contentValues = new ContentValues();
            contentValues.put("SignaturePresence", signaturePresence);
            String[] whereArgs = new String[]{String.valueOf(in_localPlanningId)};
            database.update(tableName, contentValues, key + " = ?", whereArgs);

    }

    /**
     * Stores the flag as 1 or 0 on the item's AtWork row and stamps LastUpdate; readPlace reads it
     * back as true only for 1.
     */
    public void setQuestionPathCompleted(long in_placeId, LocationLevel in_locationLevel, boolean in_value) {


            ContentValues contentValues = new ContentValues();
            contentValues.put("QuestionPathCompleted", in_value ? 1 : 0);
            contentValues.put("LastUpdate", System.currentTimeMillis());
            StringPair tuple = getTableForLevel(in_locationLevel);
            database.update(tuple.getFirst(), contentValues, tuple.getSecond() + " = ?", new String[]{String.valueOf(in_placeId)});

            logPlanning(LogLevel.LOGLEVEL_NORMAL,"setQuestionPathCompleted for Id " + in_placeId + " (" + in_locationLevel.name() + ") to " + in_value);
    }

    /**
     * Bit 1 of the signature presence marks a signature, bit 2 an absent customer.
     */
    public final long applySignature(SignatureType in_signatureType, long in_signaturePresence) {
        // Bit 1 (value 1) marks a signature and bit 2 (value 2) marks an absent customer.
        // SIGNATURE sets bit 1 and NOSIGNATURE clears it while keeping bit 2, so 3 with
        // NOSIGNATURE becomes 2. The customer types are handed to applyCustomerSignature, and any
        // other type returns the value unchanged.
        if (in_signatureType == SignatureType.NOSIGNATURE || in_signatureType == SignatureType.SIGNATURE)
        {
            // Example: 0 with SIGNATURE becomes 1, 2 with SIGNATURE becomes 3, and 1 with
            // SIGNATURE stays 1 because bit 1 is already set.
            if ((in_signaturePresence & 1L) == 0L)
            {
                if (in_signatureType == SignatureType.SIGNATURE)
                {
                    in_signaturePresence |= 1L;
                }
            }
            else
            {
                if (in_signatureType == SignatureType.NOSIGNATURE)
                {
                    // The &= 2 keeps only bit 2, so any other bit in the stored value is cleared
                    // as well.
                    in_signaturePresence &= 2L;
                }
            }
        }
        else if (in_signatureType == SignatureType.CUSTNOTPRESENT || in_signatureType == SignatureType.CUSTPRESENT)
        {
            in_signaturePresence = applyCustomerSignature(in_signatureType, in_signaturePresence);
        }
        return in_signaturePresence;
    }

    /**
     * Writes trips into Trip or TripAtHome with the same split between clean inserts and
     * update-or-insert as the other levels.
     */
    public final void insertTrips(List<Trip>  trips, boolean in_cleanDatabase, String in_appMode, RouteSource in_routeSource) {
        String tableName = getTripTableNameFor(in_appMode);
        boolean cleanDB = tableName.equals("TripAtHome") ? true : in_cleanDatabase;

        for (Trip trip: trips           ) {
            ContentValues contentValues = toTripValues(trip, in_appMode);

            if (cleanDB) {
                // Example: server id 0 and mobile id 55 give TripId 55, while server id 900 gives
                // 900.
                contentValues.put("TripId", 0L != trip.getServerPlanningId() ? trip.getServerPlanningId() : trip.getMobilePlanningId());
                long insertResult = database.insert(tableName, null, contentValues);
                logOperation(in_appMode, CrudOperation.CREATE, LocationLevel.TRIP, trip, in_routeSource, insertResult, 0L);
            } else {
                updateOrInsertTrip(tableName, contentValues, trip, in_appMode, in_routeSource);
            }
        }


    }

    /**
     * When there is no item, in_planningId is logged as the id. With an item, the server id is
     * preferred, then the mobile id.
     */
    public final void logOperation (String in_appMode, CrudOperation in_crudOperation, LocationLevel in_locationLevel, PlanningItemBase in_planningItem, RouteSource in_routeSource, long in_updateResult, long in_planningId) {

            // Example: an update of one job with server id 900, no external id, status UNKNOWN,
            // parent 12, no route source and AtWork mode logs "UPDATE:1, JOB - Id: 900 -
            // StatusNotSet - parentId: 12".
            StringBuilder stringBuilder = buildLogPrefix(in_crudOperation, in_locationLevel, in_updateResult);

            if(in_planningItem!=null) {
                if (0L != in_planningItem.getServerPlanningId()) {

                    stringBuilder.append(" - Id: ");
                    stringBuilder.append(in_planningItem.getServerPlanningId());
                    if (in_planningItem.getExternalId() != null && !in_planningItem.getExternalId().isEmpty()) {
                        stringBuilder.append(" (");
                        stringBuilder.append(in_planningItem.getExternalId());
                        stringBuilder.append(")");
                    }

                } else if (0L != in_planningItem.getMobilePlanningId()) {

                    stringBuilder.append(" - Id: ");
                    stringBuilder.append(in_planningItem.getMobilePlanningId());
                    stringBuilder.append(" (DriverCreated)");

                }else{
                    stringBuilder.append(" - No Id available");
                }


                // An UNKNOWN status is logged as StatusNotSet, the same text updateServerStatus
                // uses for -1.
                String planningStatusName = in_planningItem.getExternalStatus() == StopStatus.UNKNOWN ? "StatusNotSet" : in_planningItem.getExternalStatus().name();

                stringBuilder.append(" - ");
                stringBuilder.append(planningStatusName);

                stringBuilder.append(" - parentId: ");
                stringBuilder.append(in_planningItem.getParentId());
            }else{
                stringBuilder.append(" - Id: ");
                stringBuilder.append(in_planningId);
            }

            if (in_routeSource != null){
                stringBuilder.append(" - ");
                stringBuilder.append(in_routeSource.name());
            }

            if (in_appMode != null && in_appMode.equals("AtHome"))
            {
                stringBuilder.append(" - AtHome");
            }

            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, stringBuilder.toString());

    }

    /**
     * Starts the log line as "<OPERATION>:<count>, <LEVEL>". A null operation gives
     * "dbOpUnknown:-1" whatever count is passed, and a null level gives "planningLevelUnknown".
     */
    public final StringBuilder buildLogPrefix(CrudOperation in_crudOperation, LocationLevel in_locationLevel, long in_updateResult) {
        StringBuilder stringBuilder = new StringBuilder();
        if(in_crudOperation != null) {
            stringBuilder.append(in_crudOperation.name());
            stringBuilder.append(":");
            stringBuilder.append(in_updateResult);
        }else{
            stringBuilder.append("dbOpUnknown:-1");
        }

        if(in_locationLevel != null){
            stringBuilder.append(", ");
            stringBuilder.append(in_locationLevel.name());
        }else{
            stringBuilder.append(", planningLevelUnknown");
        }
        return stringBuilder;
    }

    public final ContentValues toTripValues(Trip trip, String in_appMode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ServerPlanningId", trip.getServerPlanningId());
        contentValues.put("MobilePlanningId", trip.getMobilePlanningId());
        contentValues.put("OrderSequence", trip.getOrderId());
        contentValues.put("StartExecution", trip.getStartDate());
        // Status is stored as the text of the status type, while ExternalStatus below holds a
        // numeric code.
        contentValues.put("Status", trip.getStatusType().toString());
        contentValues.put("EndExecution", trip.getEndDate());
        contentValues.put("Name", trip.getDisplayText());
        contentValues.put("Comment", trip.getComment());
        contentValues.put("PlanningConfig", trip.getPlanningConfig());

        // A value of -1 or UNKNOWN means "not given". The column is then left out, so an update
        // keeps the stored value and an insert gets the table default.
        if (-1 != trip.getFlags()) {
            contentValues.put("TI_Flags", trip.getFlags());
        }

        if(trip.getExternalStatus() != StopStatus.UNKNOWN) {
            contentValues.put("ExternalStatus", trip.getExternalStatus().getCode());
        }

        if (-1 != trip.getExternalStatusTime()) {
            contentValues.put("ExternalStatusTime", trip.getExternalStatusTime());
        }

        // The transfer id and its timestamp, the driver id and the external id are put every time
        // whatever their value, so an update overwrites the stored ones.
        contentValues.put("PlanningTransferId", trip.getPlanningTransferId());
        contentValues.put("PlanningTransferIdTimestamp", trip.getPlanningTransferIdTimestamp());
        contentValues.put("DriverId", trip.getDriverId());
        contentValues.put("ExternalId", trip.getExternalId());

        // The AtHome trip table has no StartActionId or EndActionId column. These are written only
        // for other modes.
        if (!in_appMode.equals("AtHome")) {
            // The trip's sequence goes into StartActionId and its priority into EndActionId, and
            // readTrip reads them back the same way.
            contentValues.put("StartActionId", trip.getSequence());
            contentValues.put("EndActionId", trip.getPriority());

            contentValues.put("LastUpdate", System.currentTimeMillis());

        }
        return contentValues;
    }

    /**
     * Builds the product's row values; the mode only decides whether LastUpdate is written.
     */
    public final ContentValues toProductValues(ProductPlanningItem product, String in_appMode) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("ServerPlanningId", product.getServerPlanningId());
        contentValues.put("MobilePlanningId", product.getMobilePlanningId());
        contentValues.put("OrderSequence", product.getOrderId());
        contentValues.put("Name", product.getDisplayText());
        contentValues.put("Comment", product.getComment());
        contentValues.put("ParentID", product.getParentId());
        contentValues.put("PlanningConfig", product.getPlanningConfig());

        if (-1 != product.getFlags()) {
            contentValues.put("TI_Flags", product.getFlags());
        }

        if(product.getExternalStatus() != StopStatus.UNKNOWN) {
            contentValues.put("ExternalStatus", product.getExternalStatus().getCode());
        }

        if (-1 != product.getExternalStatusTime()) {
            contentValues.put("ExternalStatusTime", product.getExternalStatusTime());
        }

        contentValues.put("PlanningTransferId", product.getPlanningTransferId());
        contentValues.put("PlanningTransferIdTimestamp", product.getPlanningTransferIdTimestamp());

        if (-1 != product.getReadOnly()) {
            contentValues.put("ReadOnly", product.getReadOnly());
        }

        // The product's sequence is stored in Type, and readProduct reads Type back into the
        // sequence.
        if (-1 != product.getSequence()) {
            contentValues.put("Type", product.getSequence());
        }

        contentValues.put("DriverId", product.getDriverId());
        contentValues.put("ExternalId", product.getExternalId());

        // ProductAtHome does have LastUpdate, but in AtHome mode it is left unset here and so
        // keeps its default of 0 on insert.
        if (in_appMode.equals("AtWork")) {
            contentValues.put("LastUpdate", System.currentTimeMillis());
        }

        return contentValues;
    }

    /**
     * Builds the job's row values, skipping flags, status time and read-only when they are -1, as
     * for the other levels.
     */
    public final ContentValues toJobValues(Job job, String in_appMode) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("ServerPlanningId", job.getServerPlanningId());
        contentValues.put("MobilePlanningId", job.getMobilePlanningId());
        contentValues.put("OrderSequence", job.getOrderId());
        contentValues.put("Name", job.getDisplayText());
        contentValues.put("Comment", job.getComment());
        contentValues.put("ParentID", job.getParentId());
        contentValues.put("PlanningConfig", job.getPlanningConfig());

        if (-1 != job.getFlags()) {
            contentValues.put("TI_Flags", job.getFlags());
        }

        if(job.getExternalStatus() != StopStatus.UNKNOWN){
            contentValues.put("ExternalStatus", job.getExternalStatus().getCode());
        }
        if (-1 != job.getExternalStatusTime()) {
            contentValues.put("ExternalStatusTime", job.getExternalStatusTime());
        }

        contentValues.put("PlanningTransferId", job.getPlanningTransferId());
        contentValues.put("PlanningTransferIdTimestamp", job.getPlanningTransferIdTimestamp());

        if (-1 != job.getReadOnly()) {
            contentValues.put("ReadOnly", job.getReadOnly());
        }

        contentValues.put("DriverId", job.getDriverId());
        contentValues.put("ExternalId", job.getExternalId());

        // JobAtHome has no LastUpdate column, so writing it there would make the insert fail.
        if(in_appMode.equals("AtWork") ) {
            contentValues.put("LastUpdate", System.currentTimeMillis());
        }

        return contentValues;
    }

    public final ContentValues toPlaceValues(Place place, String in_appMode) {

        ContentValues contentValues = new ContentValues();
        contentValues.put("ServerPlanningId", place.getServerPlanningId());
        contentValues.put("MobilePlanningId", place.getMobilePlanningId());
        contentValues.put("OrderSequence", place.getOrderId());
        contentValues.put("StartExecution", place.getStartExDate());
        contentValues.put("Status", place.getStatusType().toString());
        contentValues.put("EndExecution", place.getEndExDate());
        contentValues.put("Name", place.getDisplayText());
        contentValues.put("Comment", place.getComment());
        contentValues.put("ParentID", place.getParentId());

        // plannedActionName is written only in AtHome mode, so an AtWork row keeps its default
        // "na" on insert.
        if (in_appMode.equals("AtHome")) {
            contentValues.put("plannedActionName", place.getPlannedActionName());
        }
        // PlannedActionId is written in both modes, while plannedActionName is written only in
        // AtHome.
        contentValues.put("PlannedActionId", place.getPlannedActionId());

        contentValues.put("PlanningConfig", place.getPlanningConfig());

        if (-1 != place.getFlags()) {
            contentValues.put("TI_Flags", place.getFlags());
        }

        if(place.getExternalStatus() != StopStatus.UNKNOWN) {
            Log.d("DatabaseHelperPlanning", "insertPlaceData() External Status is going to Updated to- " + place.getExternalStatus());
            contentValues.put("ExternalStatus", place.getExternalStatus().getCode());
        }else {
            Log.d("DatabaseHelperPlanning", "insertPlaceData() External Status from bean is " + StopStatus.UNKNOWN);
        }
        if (-1 != place.getExternalStatusTime()) {
            contentValues.put("ExternalStatusTime", place.getExternalStatusTime());
        }

        Log.d("DatabaseHelperPlanning", "insertPlaceData() Previous Status from bean- " + place.getOriginalStatus());
        // PreviousStatus is always written from the item's original status, and readCommonFields
        // reads it back only for places.
        contentValues.put("PreviousStatus", place.getOriginalStatus().getCode());

        contentValues.put("PlanningTransferId", place.getPlanningTransferId());
        contentValues.put("PlanningTransferIdTimestamp", place.getPlanningTransferIdTimestamp());
        // The place's sort order is stored in StatusQp and read back into the sort order by
        // readPlace.
        contentValues.put("StatusQp", place.getSortOrder());

        if (-1 != place.getReadOnly()) {
            contentValues.put("ReadOnly", place.getReadOnly());
        }

        contentValues.put("Longitude", place.getLongitude());
        contentValues.put("Latitude", place.getLatitude());
        contentValues.put("DriverId", place.getDriverId());

        // These columns exist only in the AtWork Place table. Putting them into a PlaceAtHome row
        // would make the insert fail.
        if (in_appMode.equals("AtWork")) {
            contentValues.put("RouteId", place.getRouteId());
            contentValues.put("RouteLinkParameter", place.getRouteLinkParameter());
            contentValues.put("LastUpdate", System.currentTimeMillis());
            contentValues.put("MaxDuration", place.getMaxDuration());
        }
        contentValues.put("ExternalId", place.getExternalId());

        return contentValues;
    }

    /**
     * Sets or clears ReadOnly on one AtWork row and stamps LastUpdate. The value is stored as 1 or
     * 0, and the read-only checks treat only 1 as read-only.
     */
    public void setReadOnly(LocationLevel in_planningLevel, Long in_localPlanningId, boolean in_readOnly) {

        StringPair tuple = getTableForLevel(in_planningLevel);

        String tableName = tuple.getFirst();
        String key = tuple.getSecond();

        ContentValues contentValues = new ContentValues();
        if (in_readOnly)
        {
            contentValues.put("ReadOnly", 1);
        }
        else
        {
            contentValues.put("ReadOnly", 0);
        }
        contentValues.put("LastUpdate", System.currentTimeMillis());

        String whereClause = key + " = ?";
        String[] whereArgs = new String[]{String.valueOf(in_localPlanningId)};
        database.update(tableName, contentValues, whereClause, whereArgs);

    }


    /**
     * With a null where clause, every row of each table updated here is changed, and LastUpdate is
     * stamped on all of them.
     */
    public void resetReadOnly() {

        ContentValues contentValues = new ContentValues();
        contentValues.put("ReadOnly", 0);
        contentValues.put("LastUpdate", System.currentTimeMillis());

        // Only the Place and Job tables are reset, and the Place table is updated twice.
        database.update("Place", contentValues, null, null);
        database.update("Job", contentValues, null, null);
        database.update("Place", contentValues, null, null);
    }

    /**
     * Returns the raw PlanningConfig JSON of one AtWork place, or null; getConfigValue can pull a
     * single key out of it.
     */
    public String getPlanningConfig(long in_placeId) {
        String toRet = null;

        Cursor cursor = null;
        try {
            cursor = database.query("Place", new String[]{"PlanningConfig"}, "PlaceId = ?",
                    new String[]{String.valueOf(in_placeId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                toRet = cursor.getString(cursor.getColumnIndex("PlanningConfig"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return toRet;
    }

    /**
     * When several places share an external id, the one with the lowest OrderSequence is returned.
     * in_deep is passed as the query's second argument.
     */
    public Place getPlaceByExternalId(String in_externalId, String in_appMode, boolean in_deep) {
        Cursor cursor = null;
        Place toRet = null;
        try {
            String tableName = getPlaceTableName(in_appMode);
            cursor = database.query(tableName, null, "ExternalId=?", new String[]{String.valueOf(in_externalId)}, null, null, "OrderSequence ASC");


            if (cursor != null && cursor.moveToFirst()) {
                toRet = readPlace(cursor,new PlanningQuery(in_appMode,in_deep));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return toRet;
    }

    /**
     * Reads one place by PlaceId from the table for the mode, or returns null when it is not
     * there.
     */
    public Place getPlaceById(long in_placeId, String in_appMode, boolean in_deep) {
        Cursor cursor = null;
        Place toRet = null;
        try {
            cursor = database.query(getPlaceTableName(in_appMode), null, "PlaceId = ?", new String[]{String.valueOf(in_placeId)}, null, null, "OrderSequence ASC");

            if (cursor != null && cursor.moveToFirst()) {
                toRet = readPlace(cursor, new PlanningQuery(in_appMode, in_deep));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return toRet;
    }

    /**
     * Trip counterpart of getPlaceByExternalId, always read without children.
     */
    public Trip getTripByExternalId(String in_externalId, String in_appMode) {
        Cursor cursor = null;
        Trip toRet = null;
        try {
            String tableName = getTripTableName(in_appMode);
            cursor = database.query(tableName, null, "ExternalId=?", new String[]{String.valueOf(in_externalId)}, null, null, "OrderSequence ASC");


            if (cursor != null && cursor.moveToFirst()) {
                toRet = readTrip(cursor,new PlanningQuery(in_appMode,false));

            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return toRet;
    }

    /**
     * Reads one job by JobId from the mode's table, passing anyRoutePlanningLevel as the query's
     * second argument.
     */
    public Job getJobById(long in_jobId, String in_appMode, boolean anyRoutePlanningLevel) {

        Cursor cursor = null;
        Job jobWithProducts = null;

        try {
            cursor = database.query(getJobTableName(in_appMode), null, "JobId = ?",
                    new String[]{String.valueOf(in_jobId)}, null, null, "OrderSequence ASC");

            if (cursor != null && cursor.moveToFirst()) {
                jobWithProducts = readJob(cursor, new PlanningQuery(in_appMode, anyRoutePlanningLevel));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return jobWithProducts;
    }

    /**
     * Same lookup for trips by TripId.
     */
    public Trip getTripById(long in_TripId, String appMode, boolean anyRoutePlanningLevel) {
        Cursor cursor = null;
        Trip trip = null;
        try {
            cursor = database.query(getTripTableName(appMode), null, "TripId = ?",
                    new String[]{String.valueOf(in_TripId)}, null, null, "OrderSequence ASC");

            if (cursor != null && cursor.moveToFirst()) {
                trip = readTrip(cursor, new PlanningQuery(appMode, anyRoutePlanningLevel));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return trip;
    }

    /**
     * Fills the columns that all eight tables share. It must run on a cursor already placed on a
     * row, before the level-specific reads.
     */
    public final void readCommonFields(PlanningItemBase item, Cursor cursor) {
        item.setServerPlanningId(cursor.getLong(cursor.getColumnIndex("ServerPlanningId")));
        item.setMobilePlanningId(cursor.getLong(cursor.getColumnIndex("MobilePlanningId")));
        item.setDisplayText(cursor.getString(cursor.getColumnIndex("Name")));
        item.setOrderId(cursor.getInt(cursor.getColumnIndex("OrderSequence")));
        item.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
        item.setFlags(cursor.getInt(cursor.getColumnIndex("TI_Flags")));
        // The stored integer code is turned back into a StopStatus.
        item.setExternalStatus(StopStatus.fromCode(cursor.getInt(cursor.getColumnIndex("ExternalStatus"))));
        item.setExternalStatusTime(cursor.getInt(cursor.getColumnIndex("ExternalStatusTime")));
        item.setPlanningTransferId(cursor.getLong(cursor.getColumnIndex("PlanningTransferId")));
        item.setPlanningTransferIdTimestamp(cursor.getInt(cursor.getColumnIndex("PlanningTransferIdTimestamp")));
        item.setPlanningConfig(cursor.getString(cursor.getColumnIndex("PlanningConfig")));
        item.setDriverId(cursor.getLong(cursor.getColumnIndex("DriverId")));
        item.setExternalId(cursor.getString(cursor.getColumnIndex("ExternalId")));
        // LastUpdate is read only for trips and products, and PreviousStatus only for places. The
        // AtHome job table has no LastUpdate column, and only the place tables have
        // PreviousStatus.
        if (item.getItemType() == LocationLevel.TRIP || item.getItemType() == LocationLevel.PRODUCT) {
            item.setUpdatedTime(cursor.getLong(cursor.getColumnIndex("LastUpdate")));
        }
        if (item.getItemType() == LocationLevel.PLACE) {
            item.setOriginalStatus(StopStatus.fromCode(cursor.getInt(cursor.getColumnIndex("PreviousStatus"))));
        }
    }

    /**
     * Builds a Trip from the current cursor row without moving the cursor; any child reads use
     * cursors of their own.
     */
    public final Trip readTrip(Cursor cursor, PlanningQuery in_planningQuery) {
        Trip trip = new Trip();
        readCommonFields(trip, cursor);
        // The table key becomes the planning id, kept apart from the server and mobile ids read
        // above.
        trip.setPlanningId(cursor.getLong(cursor.getColumnIndex("TripId")));
        trip.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        trip.setStartDate(cursor.getLong(cursor.getColumnIndex("StartExecution")));
        trip.setEndDate(cursor.getLong(cursor.getColumnIndex("EndExecution")));
        // StartActionId and the Route, MaxDuration and QuestionPathCompleted columns exist only in
        // the AtWork tables, so AtHome reads skip them.
        if (in_planningQuery.appMode.equals("AtWork")) {
            trip.setSequence(cursor.getInt(cursor.getColumnIndex("StartActionId")));
            trip.setPriority(cursor.getInt(cursor.getColumnIndex("EndActionId")));
        }
        // With loadChildren set, each reader fills in its children recursively, trip then places
        // then jobs then products. One read can therefore run many queries.
        if (in_planningQuery.loadChildren) {
            trip.setPlaces(getSortedPlacesForTrip(trip, in_planningQuery));
        }
        return trip;
    }

    /**
     * Builds a Place from the current row. The route and question-path columns are read only in
     * AtWork mode, because PlaceAtHome lacks them.
     */
    public final Place readPlace(Cursor cursor, PlanningQuery in_planningQuery) {
        Place place = new Place();
        readCommonFields(place, cursor);
        place.setParentId(cursor.getLong(cursor.getColumnIndex("ParentID")));
        place.setPlanningId(cursor.getLong(cursor.getColumnIndex("PlaceId")));
        place.setPlannedActionId(cursor.getInt(cursor.getColumnIndex("PlannedActionId")));
        place.setPlannedActionName(cursor.getString(cursor.getColumnIndex("plannedActionName")));
        place.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        place.setEndExDate(cursor.getLong(cursor.getColumnIndex("EndExecution")));
        place.setStartExDate(cursor.getLong(cursor.getColumnIndex("StartExecution")));
        place.setReadOnly(cursor.getInt(cursor.getColumnIndex("ReadOnly")));
        place.setLongitude(cursor.getInt(cursor.getColumnIndex("Longitude")));
        place.setLatitude(cursor.getInt(cursor.getColumnIndex("Latitude")));
        place.setSortOrder(cursor.getInt(cursor.getColumnIndex("StatusQp")));
        if (in_planningQuery.appMode.equals("AtWork")) {
            place.setRouteId(cursor.getLong(cursor.getColumnIndex("RouteId")));
            place.setRouteLinkParameter(cursor.getInt(cursor.getColumnIndex("RouteLinkParameter")));
            place.setMaxDuration(cursor.getInt(cursor.getColumnIndex("MaxDuration")));
            // setQuestionPathCompleted stores this as 1 or 0, so only 1 reads as true.
            place.setQuestionPathCompleted(cursor.getInt(cursor.getColumnIndex("QuestionPathCompleted")) == 1);
        }
        if (in_planningQuery.loadChildren) {
            place.setJobs(getSortedJobsForPlace(place, in_planningQuery));
            // products directly under the place are only loaded when it has no jobs
            if (place.getJobs() == null || place.getJobs().isEmpty()) {
                place.setProducts(getSortedProductsForPlace(place, in_planningQuery));
            }
        }
        return place;
    }

    /**
     * Builds a Job from the current row; when children are loaded, its products are attached as
     * tasks.
     */
    public final Job readJob(Cursor cursor, PlanningQuery in_planningQuery) {
        Job job = new Job();
        readCommonFields(job, cursor);
        job.setParentId(cursor.getLong(cursor.getColumnIndex("ParentID")));
        job.setPlanningId(cursor.getLong(cursor.getColumnIndex("JobId")));
        job.setReadOnly(cursor.getInt(cursor.getColumnIndex("ReadOnly")));
        if (in_planningQuery.loadChildren) {
            job.setTasks(getSortedProductsForJob(job, in_planningQuery));
        }
        return job;
    }

    /**
     * Builds a product from the current row. It takes no query and never reads children, so it
     * works the same in either mode.
     */
    public final ProductPlanningItem readProduct(Cursor cursor) {
        ProductPlanningItem product = new ProductPlanningItem();
        readCommonFields(product, cursor);
        product.setParentId(cursor.getLong(cursor.getColumnIndex("ParentID")));
        product.setPlanningId(cursor.getLong(cursor.getColumnIndex("ProductId")));
        product.setReadOnly(cursor.getInt(cursor.getColumnIndex("ReadOnly")));
        product.setSequence(cursor.getInt(cursor.getColumnIndex("Type")));
        return product;
    }

    /**
     * These setters point a builder at the table for the mode, with the same "AtHome" test as the
     * name getters below.
     */
    public final void setPlaceTable(SQLiteQueryBuilder queryBuilder, String in_appMode) {
        queryBuilder.setTables(getPlaceTableName(in_appMode));
    }

    public final void setTripTable(SQLiteQueryBuilder queryBuilder, String in_appMode) {
        queryBuilder.setTables(getTripTableName(in_appMode));
    }

    public final void setJobTable(SQLiteQueryBuilder queryBuilder, String in_appMode) {
        queryBuilder.setTables(getJobTableName(in_appMode));
    }

    /**
     * The ...NameFor getters and the plain ...Name getters give the same answer: any mode other
     * than "AtHome" maps to the AtWork table.
     */
    public final String getJobTableNameFor(String appMode) {
        return appMode.equals("AtHome") ? "JobAtHome" : "Job";
    }

    public final String getPlaceTableNameFor(String appMode) {
        return appMode.equals("AtHome") ? "PlaceAtHome" : "Place";
    }

    public final String getTripTableNameFor(String appMode) {
        return appMode.equals("AtHome") ? "TripAtHome" : "Trip";
    }

    public final String getProductTableNameFor(String appMode) {
        return appMode.equals("AtHome") ? "ProductAtHome" : "Product";
    }

    public final String getJobTableName(String in_appMode) {
        if (in_appMode.equals("AtHome")) {
            return "JobAtHome";
        }
        return "Job";
    }

    public final String getTripTableName(String in_appMode) {
        if (in_appMode.equals("AtHome")) {
            return "TripAtHome";
        }
        return "Trip";
    }

    public final String getPlaceTableName(String in_appMode) {
        if (in_appMode.equals("AtHome")) {
            return "PlaceAtHome";
        }
        return "Place";
    }

    public final String getProductTableName(String in_appMode) {
        if (in_appMode.equals("AtHome")) {
            return "ProductAtHome";
        }
        return "Product";
    }

    /**
     * Returns the read-only state at that level. Trips and other levels always give false.
     */
    public boolean isReadOnlyAtLevel(LocationLevel in_planningLevel, long in_localPlanningId) {
        if (LocationLevel.PLACE == in_planningLevel)
        {
            return isPlaceReadOnly(in_localPlanningId);
        }
        if (LocationLevel.JOB == in_planningLevel)
        {
            return isJobReadOnly(in_localPlanningId);
        }
        if (LocationLevel.PRODUCT == in_planningLevel)
        {
            return isProductReadOnly(in_localPlanningId);
        }

        return false;
    }

    /**
     * True only when the AtWork place exists and its ReadOnly is exactly 1; a missing place gives
     * false.
     */
    public final boolean isPlaceReadOnly(long in_placeId) {
        boolean readOnly = false;

        Cursor cursor = null;

        try
        {
            cursor = database.query("Place", null, "PlaceId = ?", new String[]{String.valueOf(in_placeId)}, null, null, "OrderSequence ASC");

            if (cursor != null && cursor.getCount() > 0)
            {

                cursor.moveToFirst();

                if (cursor.getInt(cursor.getColumnIndex("ReadOnly")) == 1)
                {
                    readOnly = true;
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return readOnly;
    }

    /**
     * Example: job 4 has ReadOnly 0 and its parent place 2 has ReadOnly 1, so the result is true
     * from the parent check. A missing job leaves parentId 0, and the place check then looks for
     * PlaceId 0.
     */
    public final boolean isJobReadOnly(long in_jobId) {
        boolean readOnly = false;
        long parentId = 0;


        Cursor cursor = null;

        try
        {
            cursor = database.query("Job", null, "JobId = ?", new String[]{String.valueOf(in_jobId)}, null, null, "OrderSequence ASC");

            if (cursor != null && cursor.getCount() > 0)
            {

                cursor.moveToFirst();

                if (cursor.getInt(cursor.getColumnIndex("ReadOnly")) == 1)
                {
                    readOnly = true;
                }

                parentId = cursor.getLong(cursor.getColumnIndex("ParentID"));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // A job counts as read-only when it is marked so itself or its parent place is.
        if (!readOnly)
        {
            readOnly = isPlaceReadOnly(parentId);
        }

        return readOnly;
    }

    public final boolean isProductReadOnly(long in_productId)
    {
        boolean readOnly = false;

        Cursor cursor = null;

        long parentId = 0;
        try
        {
            cursor = database.query("Product", null, "ProductId = ?", new String[]{String.valueOf(in_productId)}, null, null, "OrderSequence ASC");

            if (cursor != null && cursor.getCount() > 0)
            {

                cursor.moveToFirst();

                parentId = cursor.getLong(cursor.getColumnIndex("ParentID"));
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        // The product's parent id is checked both as a place and as a job, since a product can
        // belong to either. An unknown product gives parent 0.
        readOnly = isPlaceReadOnly(parentId);

        if (!readOnly)
        {
            // Example: for a product under job 4 whose place 2 is read-only, the place check on 4
            // gives false unless a read-only place has id 4. isJobReadOnly(4) then checks job 4
            // and its place 2 and returns true.
            readOnly = isJobReadOnly(parentId);
        }

        return readOnly;
    }

    public final long applyCustomerSignature(SignatureType in_signatureType, long in_signaturePresence) {

        // This is the mirror of applySignature for bit 2: CUSTNOTPRESENT sets it and CUSTPRESENT
        // clears it while keeping bit 1, so 3 with CUSTPRESENT becomes 1 and 1 with CUSTNOTPRESENT
        // becomes 3.
        if ((in_signaturePresence & 2L) == 0L) {
            if (in_signatureType == SignatureType.CUSTNOTPRESENT) {
                in_signaturePresence |= 2L;
            }
        } else {
            if (in_signatureType == SignatureType.CUSTPRESENT) {
                in_signaturePresence &= 1L;
            }
        }

        return in_signaturePresence;
    }

    /**
     * Any non-zero value counts, so an absent-customer mark alone, value 2, also makes this return
     * true. A missing row gives false.
     */
    public boolean hasSignature(LocationLevel in_planningLevel, Long in_localPlanningId) {
        boolean hasSignature = false;

        Cursor cursor = null;
        StringPair tuple = getTableForLevel(in_planningLevel);

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(tuple.getFirst());
        queryBuilder.appendWhere(tuple.getSecond() + " = '" + in_localPlanningId + "'");

        String dbColumns[] = new String[]{"SignaturePresence"};

        try
        {
            cursor = queryBuilder.query(database, dbColumns, null, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToNext();

                long signaturePresence = cursor.getLong(cursor.getColumnIndex("SignaturePresence"));

                if (signaturePresence != 0L)
                {
                    hasSignature = true;
                }
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return hasSignature;

    }

    /**
     * This method is used to sort places by start execution when an order sequence is missing,
     * otherwise by order sequence.
     */
    public List<Place> sortPlaces(List<Place> places) {
        if (places == null) {
            return Collections.emptyList();
        }

        for (Place placeData : places) {
            // A single item with OrderSequence 0 or less switches the whole list to the time
            // comparator, so mixed sequences are never partly ordered. The list is sorted in place
            // and returned.
            if (placeData.getOrderId() <= 0) {
                Collections.sort(places, new DetailTimeComparator());
                return places;
            }
        }

        // Reached only when every place has an OrderSequence above 0.
        Collections.sort(places, new DetailOrderComparator());
        return places;
    }

    /**
     * Same rule as sortPlaces: if any product has OrderSequence 0 or less, the list is sorted with
     * ProductIdComparator, otherwise with ProductOrderComparator. The input list is sorted in
     * place and returned.
     */
    public final List<ProductPlanningItem> sortProducts(List<ProductPlanningItem> products) {
        if (products == null) {
            return Collections.emptyList();
        }

        for (ProductPlanningItem productData : products) {
            if (productData.getOrderId() <= 0) {
                Collections.sort(products, new ProductIdComparator());
                return products;
            }
        }

        Collections.sort(products, new ProductOrderComparator());
        return products;
    }

    /**
     * This method is used to sort jobs by id when an order sequence is missing,
     * otherwise by order sequence.
     */
    public final List<Job> sortJobs(List<Job> jobs) {
        if (jobs == null) {
            return Collections.emptyList();
        }

        // A single job with OrderSequence 0 or less is enough to sort the whole list with
        // ItemIdComparator.
        for (Job jobData : jobs) {
            if (jobData.getOrderId() <= 0) {
                Collections.sort(jobs, new ItemIdComparator());
                return jobs;
            }
        }
        Collections.sort(jobs, new ItemOrderComparator());
        return jobs;
    }

    /**
     * Same as sortProducts, used for products attached directly to a place.
     */
    public final List<ProductPlanningItem> sortProductsOfPlace(List<ProductPlanningItem> products) {
        if (products == null) {
            return Collections.emptyList();
        }

        for (ProductPlanningItem productData : products) {
            if (productData.getOrderId() <= 0) {
                Collections.sort(products, new ProductIdComparator());
                return products;
            }
        }

        Collections.sort(products, new ProductOrderComparator());
        return products;
    }

    /**
     * An item without order sequence whose TI flags are not 2 means the sequence is incomplete.
     */
    public final boolean isPlaceholder(PlanningItemBase in_planningItem) {
        // An item counts as a placeholder when its OrderSequence is 0 and its TI flags are not 2.
        // The list readers stop at the first placeholder and query again without ordering by
        // OrderSequence, because such a sequence cannot be relied on.
        return in_planningItem.getOrderId() == 0 && in_planningItem.getFlags() != 2;
    }

    public final StringBuilder buildJobIdList(List<Job> currentJobs) {
        // An empty job list gives an empty string; getProductsForJobs returns before calling this
        // in that case.
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < currentJobs.size(); i++) {
            // Every id is quoted and separated by ", ". For jobs 4 and 9 the result is "'4', '9'".
            result.append("'");
            result.append(currentJobs.get(i).getJobId());
            result.append("'");

            if (i != (currentJobs.size() - 1)) {
                result.append(", ");
            }
        }

        return result;
    }

}
