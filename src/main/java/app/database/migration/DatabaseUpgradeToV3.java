/*
 * Upgrades the app's SQLite database by one schema step. upgrade(db) reads every Trip, Place, Job
 * and Product row in the old layout, then drops each table and recreates it keyed by its own id
 * column. It reinserts the rows, rewrites execution times through TimeUtility, derives TI_Flags
 * and a mobile or server planning id from each id, and relinks children to parents by
 * MobilePlanningId level by level. It then rebuilds EntryFeedback, Entry and PictureDocSession by
 * rename, copy and drop, adds columns to Picture, Scan and any instruction set tables present, and
 * rebases times held in SharedPreferences. Readers taking ids from a PlanningId column see only
 * the old tables, so they must run before the drops; the others read the new layout.
 */
package app.database.migration;

import app.util.TimeUtility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteException;

import app.model.enums.ActivityStatus;
import app.context.FlexApplication;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state of its own: the one field is static. The row holder classes are inner
 * rather than static nested, so every new TripRecord, PlaceDetail and so on made by a reader is
 * bound to the DatabaseUpgradeToV3 instance running that reader.
 */
public final class DatabaseUpgradeToV3 extends AbstractDatabaseMigration {
    /**
     * Monitor for the readers that wrap their queries in synchronized blocks. Being static, it is
     * shared by all instances, and until a constructor has run it is null, so a synchronized
     * reader would throw NullPointerException on entry.
     */
    public static Object lock;

    /**
     * Passes 3 and the handler to the base class, then takes the handler's upgrade context as the
     * shared lock; this must happen before upgrade or any synchronized reader is used.
     */
    public DatabaseUpgradeToV3(UpgradeErrorHandler errorHandler) {
        super(3, errorHandler);
        // Each construction replaces the lock set by any earlier instance; a thread already inside
        // a synchronized block keeps the monitor it entered with, because synchronized evaluates
        // its expression only once.
        lock = errorHandler.getUpgradeContext();
    }


    /**
     * Runs the whole migration in a fixed order. Each old table is read before it is dropped,
     * reinsertion and time conversion work on the new table, and the flag and relink passes go
     * from trips down to products, because each relink compares a child's ParentID with a parent's
     * MobilePlanningId that the preceding flag pass has just written.
     */
    @Override
    public void upgrade(SQLiteDatabase db) {

        /*** database upgrade from version 2 to version 3 ***/
        List<TripRecord> allTripRecords = getAllTripRecords(db);
        // recreate table Trip with TripId as primary key
        db.beginTransaction();
        // The old Trip rows, including the PlanningId column that becomes TripId, were loaded into
        // allTripRecords just above; after this DROP they exist only in that list.
        db.execSQL("DROP TABLE Trip;");
        // Any column the reinsert below leaves out takes its DEFAULT or stays null, so
        // ServerPlanningId and MobilePlanningId are null and TI_Flags is 0 until the flag pass
        // further down sets them.
        db.execSQL("CREATE TABLE IF NOT EXISTS Trip (TripId BIGINT PRIMARY KEY, ServerPlanningId BIGINT, MobilePlanningId BIGINT, OrderSequence INTEGER, StartExecution INTEGER DEFAULT 0, Status VARCHAR, EndExecution INTEGER DEFAULT 0, Name VARCHAR, Comment VARCHAR, PlanningConfig VARCHAR, TI_Flags TINYINT DEFAULT 0, ExternalStatus TINYINT DEFAULT 7, ExternalStatusTime INTEGER DEFAULT 0, PlanningTransferId BIGINT, PlanningTransferIdTimestamp INTEGER DEFAULT 0, DriverId BIGINT DEFAULT -1, ShownToUser INTEGER DEFAULT 0, StartActionId BIGINT DEFAULT -1, EndActionId BIGINT DEFAULT -1, ExternalId VARCHAR, LastUpdate INTEGER DEFAULT 0);");
        // With SQLiteDatabase, endTransaction commits only if setTransactionSuccessful was called
        // after beginTransaction; without this call the DROP and CREATE would be rolled back.
        db.setTransactionSuccessful();
        db.endTransaction();

        getAllTripDetails(db);

        // Outside an explicit transaction every insert would be its own SQLite transaction;
        // wrapping the loop commits all reinserted trips together.
        db.beginTransaction();
        // One ContentValues serves every insert in the loop. This works because each pass puts the
        // same five keys, so every value from the previous trip is overwritten before insert reads
        // it.
        ContentValues initialValuesTrip = new ContentValues();
        for (TripRecord changedTrip: allTripRecords) {
            initialValuesTrip.put("OrderSequence", changedTrip.getOrderSequence());
            // getStatus maps the stored text case-insensitively and falls back to NOT_EXECUTED, so
            // name() writes only BUSY, FINISHED or NOT_EXECUTED; for example "busy" is written as
            // BUSY and "paused" as NOT_EXECUTED.
            initialValuesTrip.put("Status", changedTrip.getStatus().name());
            initialValuesTrip.put("Name", changedTrip.getName());
            initialValuesTrip.put("Comment", changedTrip.getComment());
            // The old PlanningId becomes the new primary key. If two old rows shared a PlanningId,
            // the second insert breaks the key constraint, SQLiteDatabase.insert returns -1
            // instead of throwing, and only the first row is kept.
            initialValuesTrip.put("TripId", changedTrip.getTripId());
            // Insert all records restored from V2 database into Trip table
            db.insert("Trip", null, initialValuesTrip);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // change format of StartExecution and EndExecution
        for (TripRecord restoredTripRecord : allTripRecords) {
            // A fresh ContentValues per trip carries only the two execution columns, so the update
            // below leaves the values just inserted untouched.
            ContentValues initialValues = new ContentValues();
            Long timeStarted = 0l;
            try {
                // Empty text and "0" both mean no time. A null string reaches length() and throws
                // NullPointerException, which the catch turns into 0 like any unparsable text, so
                // null, "", "0" and "abc" all end as 0.
                if (restoredTripRecord.getStartExecution().length() == 0 || "0".equals(restoredTripRecord.getStartExecution())) {
                    timeStarted = 0l;
                } else {
                    // A numeric string is taken as a count of seconds; "3600" becomes the long
                    // 3600.
                    timeStarted = Long.parseLong(restoredTripRecord.getStartExecution());
                }
            } catch (Exception ex) { // unparsable value
                timeStarted = 0l;
            }
            // Zero is written as 0 directly instead of being converted, so the new column keeps 0
            // for a trip that never started.
            if (timeStarted.equals(0l)) {
                initialValues.put("StartExecution", 0l);
            } else {
                // The value is read as seconds since 1970: times 1000 gives the milliseconds Date
                // expects, TimeUtility.getMillisSince2000Of turns that Date into its millisecond
                // result, and long division by 1000 stores whole seconds, truncated toward zero.
                // For 3600 the Date is built from 3,600,000 ms.
                initialValues.put("StartExecution", (TimeUtility.getMillisSince2000Of(new Date(timeStarted * 1000l)) / 1000l));
            }
            Long timeEnded = 0l;
            try {
                if (restoredTripRecord.getEndExecution().length() == 0 || "0".equals(restoredTripRecord.getEndExecution())) {
                    timeEnded = 0l;
                } else {
                    timeEnded = Long.parseLong(restoredTripRecord.getEndExecution());
                }
            } catch (Exception ex) { // unparsable value
                timeEnded = 0l;
            }
            // The end time goes through the same parsing and conversion as the start time but
            // independently, so a trip with a valid start and garbled end text gets a converted
            // start and EndExecution 0.
            if (timeEnded.equals(0l)) {
                initialValues.put("EndExecution", 0l);
            } else {
                initialValues.put("EndExecution", (TimeUtility.getMillisSince2000Of(new Date(timeEnded * 1000l)) / 1000l));
            }

            // The id is bound as text, and SQLite compares it numerically against the BIGINT
            // TripId column, so it reaches the row inserted for this trip's id.
            db.update("Trip", initialValues, "TripId = ?",
                    new String[]{"" + restoredTripRecord.getTripId()});
        }

        // recreate table Place with PlaceId as primary key
        List<PlaceRecord> allPlaceRecords = getAllPlaceRecords(db);
        // getAllPlaceRecords ran just before this while Job and Product were still in their old
        // layout; its nested job and product lookups read PlanningId columns that exist only
        // there, so this read must stay ahead of the Job and Product drops.
        db.beginTransaction();
        db.execSQL("DROP TABLE Place;");
        // Place is rebuilt keyed by PlaceId NOT NULL, with execution times declared VARCHAR and
        // location, route and question-path columns that start at their DEFAULT values.
        db.execSQL("CREATE TABLE IF NOT EXISTS Place (PlaceId BIGINT PRIMARY KEY NOT NULL, ServerPlanningId BIGINT, MobilePlanningId BIGINT, OrderSequence INTEGER, StartExecution VARCHAR, Status VARCHAR, EndExecution VARCHAR, Name VARCHAR, Comment VARCHAR, ParentID BIGINT, PlannedActionId INTEGER, PlanningConfig VARCHAR, TI_Flags TINYINT DEFAULT 0, ExternalStatus TINYINT DEFAULT 7, ExternalStatusTime INTEGER DEFAULT 0, PlanningTransferId BIGINT, PlanningTransferIdTimestamp INTEGER DEFAULT 0, ReadOnly TINYINT DEFAULT 0, SignaturePresence TINYINT DEFAULT 0, Longitude INTEGER, Latitude INTEGER, DriverId BIGINT DEFAULT -1, plannedActionName VARCHAR DEFAULT na, ShownToUser INTEGER DEFAULT 0, RouteId BIGINT DEFAULT 0, RouteLinkParameter INTEGER DEFAULT 1, ExternalId VARCHAR, LastUpdate INTEGER DEFAULT 0, QuestionPathCompleted INTEGER DEFAULT 0, MaxDuration INTEGER DEFAULT 0, PreviousStatus TINYINT DEFAULT -1, StatusQp INTEGER DEFAULT 0 );");
        db.setTransactionSuccessful();
        db.endTransaction();

        getAllPlaceDetails(db);

        db.beginTransaction();
        // Reused for every place; each pass sets all twelve keys, so no value from the previous
        // place survives into the next insert.
        ContentValues initialValuesPlace = new ContentValues();
        for (PlaceRecord changedPlace: allPlaceRecords) {
            initialValuesPlace.put("PlaceId", changedPlace.getPlaceId());
            initialValuesPlace.put("OrderSequence", changedPlace.getOrderSequence());
            initialValuesPlace.put("Status", changedPlace.getStatus().name());
            initialValuesPlace.put("Name", changedPlace.getName());
            initialValuesPlace.put("Comment", changedPlace.getComment());
            // ParentID still holds the parent value from the old table; the relink pass further
            // down replaces it with the matching trip's TripId when one is found.
            initialValuesPlace.put("ParentID", changedPlace.getParentId());
            initialValuesPlace.put("PlannedActionId", changedPlace.getPlannedActionId());
            initialValuesPlace.put("PlanningConfig","");
            // Places, jobs and products are inserted with ExternalStatus 1, while trips, which do
            // not set it, keep the column default 7. PlanningConfig is set to an empty string
            // rather than left null.
            initialValuesPlace.put("ExternalStatus",1);
            initialValuesPlace.put("ExternalStatusTime",0);
            initialValuesPlace.put("PlanningTransferIdTimestamp",0);
            initialValuesPlace.put("ReadOnly",0);
            // Insert all records restored from V2 database into Place table
            db.insert("Place", null, initialValuesPlace);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // change format of StartExecution and EndExecution
        for (PlaceRecord restoredPlaceRecord : allPlaceRecords) {
            // Same start and end parsing as for trips: null, empty, "0" or unparsable text becomes
            // 0, and any other value is taken as seconds since 1970 and converted through
            // TimeUtility.
            ContentValues initialValues = new ContentValues();
            Long timeStarted = 0l;
            try {
                if (restoredPlaceRecord.getStartExecution().length() == 0 || "0".equals(restoredPlaceRecord.getStartExecution())) {
                    timeStarted = 0l;
                } else {
                    timeStarted = Long.parseLong(restoredPlaceRecord.getStartExecution());
                }
            } catch (Exception ex) { // unparsable value
                timeStarted = 0l;
            }
            // As for trips, 0 stays 0 rather than being rebased, so an unset time keeps 0 in the
            // new format.
            if (timeStarted.equals(0l)) {
                initialValues.put("StartExecution", 0l);
            } else {
                initialValues.put("StartExecution", (TimeUtility.getMillisSince2000Of(new Date(timeStarted * 1000l)) / 1000l));
            }
            Long timeEnded = 0l;
            try {
                if (restoredPlaceRecord.getEndExecution().length() == 0 || "0".equals(restoredPlaceRecord.getEndExecution())) {
                    timeEnded = 0l;
                } else {
                    timeEnded = Long.parseLong(restoredPlaceRecord.getEndExecution());
                }
            } catch (Exception ex) { // unparsable value
                timeEnded = 0l;
            }
            // Same rule for the end time: 0 stays 0.
            if (timeEnded.equals(0l)) {
                initialValues.put("EndExecution", 0l);
            } else {
                initialValues.put("EndExecution", (TimeUtility.getMillisSince2000Of(new Date(timeEnded * 1000l)) / 1000l));
            }
            // Keyed on PlaceId, so each converted pair lands on the row inserted for this place
            // record.
            db.update("Place", initialValues, "PlaceId = ?",
                    new String[]{"" + restoredPlaceRecord.getPlaceId()});
        }

        // recreate table Job with JobId as primary key
        List<JobRecord> allJobRecords = getAllJobRecordsByPlanning(db);
        db.beginTransaction();
        // The job rows were read by getAllJobRecordsByPlanning, whose ids come from the old
        // PlanningId column; that column is gone once this CREATE runs, so the read has to stay
        // ahead of the DROP.
        db.execSQL("DROP TABLE Job;");
        // Jobs carry no execution times, so unlike trips and places there is no conversion pass
        // after the reinsert.
        db.execSQL("CREATE TABLE IF NOT EXISTS Job (JobId BIGINT PRIMARY KEY, ServerPlanningId BIGINT, MobilePlanningId BIGINT, OrderSequence INTEGER, Name VARCHAR, Comment VARCHAR, ParentID BIGINT, ReadOnly TINYINT DEFAULT 0, SignaturePresence TINYINT DEFAULT 0, PlanningConfig VARCHAR, TI_Flags TINYINT DEFAULT 0, ExternalStatus TINYINT DEFAULT 7, ExternalStatusTime INTEGER DEFAULT 0, PlanningTransferId BIGINT, PlanningTransferIdTimestamp INTEGER DEFAULT 0, DriverId BIGINT DEFAULT -1, ShownToUser INTEGER DEFAULT 0, ExternalId VARCHAR, LastUpdate INTEGER DEFAULT 0);");
        db.setTransactionSuccessful();
        db.endTransaction();

        List<JobDetail> allJobDetails = getAllJobDetails(db);

        db.beginTransaction();
        ContentValues initialValuesJob = new ContentValues();
        for (JobRecord changedJob: allJobRecords) {
            // JobId takes the old PlanningId; a duplicate makes insert return -1 and that row is
            // not kept, as for trips.
            initialValuesJob.put("JobId", changedJob.getJobId());
            initialValuesJob.put("OrderSequence", changedJob.getOrderSequence());
            initialValuesJob.put("Name", changedJob.getName());
            initialValuesJob.put("Comment", changedJob.getComment());
            // Copied unchanged; the job relink pass later replaces it with the PlaceId of the
            // place whose MobilePlanningId matches.
            initialValuesJob.put("ParentID", changedJob.getParentId());
            initialValuesJob.put("ReadOnly",0);
            initialValuesJob.put("PlanningConfig","");
            initialValuesJob.put("ExternalStatus",1);
            initialValuesJob.put("ExternalStatusTime",0);
            initialValuesJob.put("PlanningTransferIdTimestamp",0);
            // Insert all records restored from V2 database into Job table
            db.insert("Job", null, initialValuesJob);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // recreate table Product with ProductId as primary key
        List<ProductRecord> allProductRecords = getAllProductRecordsByPlanning(db);
        db.beginTransaction();
        // Product rows, with ids from the old PlanningId column, were read by
        // getAllProductRecordsByPlanning just before this drop.
        db.execSQL("DROP TABLE Product;");
        db.execSQL("CREATE TABLE IF NOT EXISTS Product (ProductId BIGINT PRIMARY KEY, ServerPlanningId BIGINT, MobilePlanningId BIGINT, OrderSequence INTEGER, Name VARCHAR, Comment VARCHAR, ParentID BIGINT, ReadOnly TINYINT DEFAULT 0, PlanningConfig VARCHAR, TI_Flags TINYINT DEFAULT 0, ExternalStatus TINYINT DEFAULT 7, ExternalStatusTime INTEGER DEFAULT 0, PlanningTransferId BIGINT, PlanningTransferIdTimestamp INTEGER DEFAULT 0, Type INTEGER DEFAULT -1, DriverId BIGINT DEFAULT -1, ShownToUser INTEGER DEFAULT 0, ExternalId VARCHAR, LastUpdate INTEGER DEFAULT 0);");
        db.setTransactionSuccessful();
        db.endTransaction();

        db.beginTransaction();
        // Reused across products; all eleven keys are put on each pass.
        ContentValues initialValuesProduct = new ContentValues();
        for (ProductRecord changedProduct: allProductRecords) {
            initialValuesProduct.put("ProductId", changedProduct.getProductId());
            initialValuesProduct.put("OrderSequence", changedProduct.getOrderSequence());
            // Name is at most 50 characters here, because ProductRecord.setName cut longer values
            // when the row was read.
            initialValuesProduct.put("Name", changedProduct.getName());
            initialValuesProduct.put("Comment", changedProduct.getComment());
            initialValuesProduct.put("ParentID", changedProduct.getParentId());
            initialValuesProduct.put("ReadOnly",0);
            initialValuesProduct.put("PlanningConfig","");
            initialValuesProduct.put("ExternalStatus",1);
            initialValuesProduct.put("ExternalStatusTime",0);
            initialValuesProduct.put("PlanningTransferIdTimestamp",0);
            // Type -1 repeats the column default explicitly.
            initialValuesProduct.put("Type",-1);
            // Insert all records restored from V2 database into Product table
            db.insert("Product", null, initialValuesProduct);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        // set planning ids and TI flags of trips; ids in this range are mobile planning ids, flagged with TI flag 2
        for (TripDetail changedTrip: getAllTripDetails(db)) {

            // TI_Flags becomes 2 for ids at or below the bound and 0 otherwise; for example an id
            // of Long.MIN_VALUE gets 2 and an id of 42 gets 0.
            int fullChangeTIFlags = 0;
            // The lower test holds for every long, so the upper bound alone decides.
            if ((changedTrip.getTripId() >= Long.MIN_VALUE) && (changedTrip.getTripId() <= -6917529027641081857L)) {
                fullChangeTIFlags = 2;
            }
            Log.d("UpgradeToV3","onUpgrade version 3: updating trip " + changedTrip.getTripId());
            ContentValues tripFlagValues = new ContentValues();
            // Exactly one planning id column is filled with the trip's own id: MobilePlanningId
            // for flag 2, ServerPlanningId for flag 0. The other stays null.
            if (2 == fullChangeTIFlags) {
                tripFlagValues.put("MobilePlanningId", changedTrip.getTripId());
            } else {
                tripFlagValues.put("ServerPlanningId", changedTrip.getTripId());
            }
            // TI_Flags is written on every pass, even when it is 0 and matches the column default.
            tripFlagValues.put("TI_Flags", fullChangeTIFlags);
            db.update("Trip", tripFlagValues, "TripId = ?",
                    new String[]{"" + changedTrip.getTripId()});
        }

        // relink places to their trips by mobile planning id
        List<PlaceRecord> placeRecordsList = getAllPlaceRecordsById(db);
        // Trip details are read again here, after the flag pass, so MobilePlanningId holds what
        // that pass wrote; a read from before it would see the column still unset.
        List<TripDetail> allTripDetails = getAllTripDetails(db);
        for (PlaceRecord placeRecord: placeRecordsList) {
            for (TripDetail tripDetail: allTripDetails) {
                // A place is relinked only when its ParentID equals a trip's MobilePlanningId,
                // which the flag pass filled only for trips flagged 2; a place whose parent
                // matches no trip keeps its ParentID.
                if (tripDetail.getMobilePlanningId().equals(placeRecord.getParentId())) {
                    Log.d("UpgradeToV3","onUpgrade version 3: updating parent of place " + placeRecord.getPlaceId() + " to " + tripDetail.getTripId());
                    ContentValues parentUpdateForPlace = new ContentValues();
                    parentUpdateForPlace.put("ParentID", tripDetail.getTripId());
                    db.update("Place", parentUpdateForPlace, "PlaceId = ?",
                            new String[]{"" + placeRecord.getPlaceId()});
                    // Stops at the first matching trip in the order getAllTripDetails returned, so
                    // a later trip with the same MobilePlanningId is never used.
                    break;
                }
            }
        }

        // set planning ids and TI flags of places
        for (PlaceRecord changedPlace: getAllPlaceRecordsById(db)) {
            // Same bound rule as for trips, applied to PlaceId. It runs after the place relink and
            // before the job relink, which matches jobs against the MobilePlanningId values
            // written here.
            int fullChangeTIFlags = 0;
            if ((changedPlace.getPlaceId() >= Long.MIN_VALUE) && (changedPlace.getPlaceId() <= -6917529027641081857L)) {
                fullChangeTIFlags = 2;
            }
            Log.d("UpgradeToV3","onUpgrade version 3: updating place " + changedPlace.getPlaceId());
            ContentValues placeFlagValues = new ContentValues();
            if (2 == fullChangeTIFlags) {
                placeFlagValues.put("MobilePlanningId", changedPlace.getPlaceId());
            } else {
                placeFlagValues.put("ServerPlanningId", changedPlace.getPlaceId());
            }
            placeFlagValues.put("TI_Flags", fullChangeTIFlags);
            db.update("Place", placeFlagValues, "PlaceId = ?",
                    new String[]{"" + changedPlace.getPlaceId()});
        }

        // Jobs are read with their new JobId, and places are re-read after the place flag pass, so
        // each PlaceDetail carries the MobilePlanningId written just above.
        List<JobRecord> jobRecordsList = getAllJobRecords(db);
        List<PlaceDetail> allPlaceDetails = getAllPlaceDetails(db);
        for (JobRecord changedJob: jobRecordsList) {
            for (PlaceDetail placeRecord: allPlaceDetails) {
                // Logs every job and place pair compared, so the number of log lines grows with
                // jobs times places.
                Log.d("UpgradeToV3","onUpgrade version 3: checking jobparent " + changedJob.getParentId() + " with placemobileid " + placeRecord.getMobilePlanningId());
                // A job whose ParentID equals a place's MobilePlanningId gets that place's PlaceId
                // as parent; the break keeps the first match in getAllPlaceDetails order.
                if (placeRecord.getMobilePlanningId().equals(changedJob.getParentId())) {
                    Log.d("UpgradeToV3","onUpgrade version 3: updating parent of job " + changedJob.getJobId() + " to " + placeRecord.getPlaceId());
                    ContentValues parentUpdateForJob = new ContentValues();
                    parentUpdateForJob.put("ParentID", placeRecord.getPlaceId());
                    db.update("Job", parentUpdateForJob, "JobId = ?",
                            new String[]{"" + changedJob.getJobId()});
                    break;
                }
            }
        }

        // Products are first relinked to places: a product whose ParentID equals a place's
        // MobilePlanningId takes that PlaceId.
        List<ProductRecord> productRecordsList = getAllProductRecordsById(db);
        allPlaceDetails = getAllPlaceDetails(db);
        for (ProductRecord changedProduct: productRecordsList) {
            for (PlaceDetail placeRecord: allPlaceDetails) {
                if (placeRecord.getMobilePlanningId().equals(changedProduct.getParentId())) {
                    Log.d("UpgradeToV3","onUpgrade version 3: updating parent of product " + changedProduct.getProductId() + " to " + placeRecord.getPlaceId());
                    ContentValues parentUpdateForProduct = new ContentValues();
                    parentUpdateForProduct.put("ParentID", placeRecord.getPlaceId());
                    db.update("Product", parentUpdateForProduct, "ProductId = ?",
                            new String[]{"" + changedProduct.getProductId()});
                    break;
                }
            }
        }

        // Jobs are read again after the relink, and their flags follow the same rule as trips and
        // places; the product relink below depends on the MobilePlanningId values this pass
        // writes.
        jobRecordsList = getAllJobRecords(db);
        for (JobRecord changedJob: jobRecordsList) {

            // For example, a JobId of Long.MIN_VALUE gets flag 2 and MobilePlanningId set to that
            // id, while a JobId of 7 gets flag 0 and ServerPlanningId 7.
            int fullChangeTIFlags = 0;
            if ((changedJob.getJobId() >= Long.MIN_VALUE) && (changedJob.getJobId() <= -6917529027641081857L)) {
                fullChangeTIFlags = 2;
            }
            Log.d("UpgradeToV3","onUpgrade version 3: updating job " + changedJob.getJobId());
            ContentValues jobFlagValues = new ContentValues();
            if (2 == fullChangeTIFlags) {
                jobFlagValues.put("MobilePlanningId", changedJob.getJobId());
            } else {
                jobFlagValues.put("ServerPlanningId", changedJob.getJobId());
            }
            jobFlagValues.put("TI_Flags", fullChangeTIFlags);
            db.update("Job", jobFlagValues, "JobId = ?",
                    new String[]{"" + changedJob.getJobId()});
        }

        // Products are read again, so ParentID values rewritten to a PlaceId above are compared
        // too; a product whose ParentID equals a job's MobilePlanningId gets that JobId as parent
        // instead.
        productRecordsList = getAllProductRecordsById(db);
        // Job details are read fresh here, after the job flag pass, so their MobilePlanningId
        // values are the ones just written.
        allJobDetails = getAllJobDetails(db);
        for (ProductRecord changedProduct: productRecordsList) {
            for (JobDetail jobRecord: allJobDetails) {
                if (jobRecord.getMobilePlanningId().equals(changedProduct.getParentId())) {
                    Log.d("UpgradeToV3","onUpgrade version 3: updating parent of job " + changedProduct.getProductId() + " to " + jobRecord.getJobId());
                    ContentValues parentUpdateForProduct = new ContentValues();
                    parentUpdateForProduct.put("ParentID", jobRecord.getJobId());
                    db.update("Product", parentUpdateForProduct, "ProductId = ?",
                            new String[]{"" + changedProduct.getProductId()});
                    break;
                }
            }
        }

        // Product flags follow the same bound rule as the other levels; no later step in the
        // upgrade reads them.
        productRecordsList = getAllProductRecordsById(db);
        for (ProductRecord changedProduct: productRecordsList) {

            int fullChangeTIFlags = 0;
            if ((changedProduct.getProductId() >= Long.MIN_VALUE) && (changedProduct.getProductId() <= -6917529027641081857L)) {
                fullChangeTIFlags = 2;
            }
            Log.d("UpgradeToV3","onUpgrade version 3: updating product " + changedProduct.getProductId());
            ContentValues productFlagValues = new ContentValues();
            if (2 == fullChangeTIFlags) {
                productFlagValues.put("MobilePlanningId", changedProduct.getProductId());
            } else {
                productFlagValues.put("ServerPlanningId", changedProduct.getProductId());
            }
            productFlagValues.put("TI_Flags", fullChangeTIFlags);
            db.update("Product", productFlagValues, "ProductId = ?",
                    new String[]{"" + changedProduct.getProductId()});
        }

        // create table PlanningMetadata with an initial row
        db.execSQL("CREATE TABLE IF NOT EXISTS PlanningMetadata (Version INTEGER PRIMARY KEY, LastTransferId BIGINT, LastTransferTimestamp INTEGER);");
        // PlanningMetadata is created only if missing. Version is an INTEGER PRIMARY KEY, so if a
        // row with Version 1 already exists the insert fails, insert returns -1, and the existing
        // row stays as it is.
        ContentValues initialValuesPlanningMetadata = new ContentValues();
        initialValuesPlanningMetadata.put("Version",1);
        initialValuesPlanningMetadata.put("LastTransferId",0);
        initialValuesPlanningMetadata.put("LastTransferTimestamp",0);
        db.insert("PlanningMetadata", null, initialValuesPlanningMetadata);

        // set primary key on table EntryFeedback (mandatory first column)
        db.beginTransaction();
        // try/finally makes sure endTransaction runs; if any statement throws,
        // setTransactionSuccessful is skipped, so rename, create and copy are all rolled back, the
        // old EntryFeedback stays in place and the exception propagates.
        try {
            db.execSQL("ALTER TABLE EntryFeedback RENAME TO ENTRYFEEDBACKTABLEBACKUP;");
            db.execSQL("CREATE TABLE IF NOT EXISTS EntryFeedback (TrackNumber INTEGER PRIMARY KEY, ServerPlanningId BIGINT, MobilePlanningId BIGINT, PlanningLevel VARCHAR, ActionId INTEGER, SelectionTime INTEGER, FeatureType VARCHAR, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, SelectionId INTEGER, EntryIndex INTEGER DEFAULT 0, DeleteFlag TINYINT DEFAULT 0, EntryLevel INTEGER, NewFeedback INTEGER DEFAULT 1);");
            // Only the listed columns are copied, with the old PlanningId going to
            // MobilePlanningId; ServerPlanningId, SyncServerTimestamp and SelectionId stay null
            // while SyncStatusServer, EntryIndex, DeleteFlag and NewFeedback take defaults. With
            // TrackNumber now INTEGER PRIMARY KEY, duplicate track numbers in the old table make
            // this statement throw and the block roll back.
            db.execSQL("INSERT INTO EntryFeedback(TrackNumber,MobilePlanningId,PlanningLevel,ActionId,SelectionTime,FeatureType,SyncStatus,EntryLevel) SELECT TrackNumber,PlanningId,PlanningLevel,ActionId,SelectionTime,FeatureType,SyncStatus,EntryLevel FROM ENTRYFEEDBACKTABLEBACKUP");
            db.execSQL("DROP TABLE ENTRYFEEDBACKTABLEBACKUP;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Rebase stored selection times onto the TimeUtility epoch
        ArrayList<Long> selectionTimestamps = new ArrayList<Long>();
        // All SelectionTime values are collected first, in ascending order, and the cursor is
        // closed before the first update runs.
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        sqLiteQueryBuilder.setTables("EntryFeedback");
        Cursor cursor = sqLiteQueryBuilder.query(db, new String[]{"SelectionTime"}, null, null, null, null,
                "SelectionTime ASC");
        // An empty table leaves the list empty, so the rebasing loop does nothing.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                selectionTimestamps.add(cursor.getLong(cursor.getColumnIndex("SelectionTime")));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        for (Long selectionTimestamp: selectionTimestamps) {
            // Only values above E = Y2K_EPOCH_MILLIS / 1000 are rebased by subtracting E: E +
            // 86400 becomes 86400, while E itself or anything smaller is left as it is.
            if (selectionTimestamp > ((TimeUtility.Y2K_EPOCH_MILLIS / 1000))) {
                ContentValues val = new ContentValues();
                val.put("SelectionTime", (selectionTimestamp - (TimeUtility.Y2K_EPOCH_MILLIS / 1000)));
                // The update matches by value, not by row, so all rows sharing a timestamp move
                // together and later duplicates in the list match nothing. Ascending order keeps
                // this correct: a rebased value is smaller than every key still to come, so no
                // later update catches a row already moved.
                db.update("EntryFeedback", val, "SelectionTime = ?", new String[]{String.valueOf(selectionTimestamp)});
            }
        }

        // recreate table Entry with the new columns
        db.beginTransaction();
        try {
            // Entry is rebuilt by the same rename, create, copy and drop sequence in one
            // transaction, so a failing statement leaves the old table untouched.
            db.execSQL("ALTER TABLE Entry RENAME TO ENTRYTABLEBACKUP;");
            db.execSQL("CREATE TABLE IF NOT EXISTS Entry (IS_EntryId INTEGER, IS_EntryIdRegistration INTEGER, IS_Instruction INTEGER, Value VARCHAR, TrackNumber INTEGER, SequenceId INTEGER, EntryTime INTEGER, Level INTEGER);");
            // IS_EntryIdRegistration, SequenceId and EntryTime are not copied and start as null.
            db.execSQL("INSERT INTO Entry(IS_EntryId,IS_Instruction,Value,TrackNumber,Level) SELECT IS_EntryId,IS_Instruction,Value,TrackNumber,Level FROM ENTRYTABLEBACKUP");
            db.execSQL("DROP TABLE ENTRYTABLEBACKUP;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        ContentValues initialValuesSingleTimer = new ContentValues();
        // TimeUtility.getSecondsSince2000Synced is called once and its value written to every
        // Entry row, since the null where clause matches all rows; all migrated entries share one
        // EntryTime.
        initialValuesSingleTimer.put("EntryTime", TimeUtility.getSecondsSince2000Synced());
        db.update("Entry", initialValuesSingleTimer, null, null);

        // add columns to table Picture
        db.beginTransaction();
        try {
            // ADD COLUMN throws if the column already exists; the finally block then ends the
            // transaction without success, rolling back any column already added in this block.
            db.execSQL("ALTER TABLE Picture ADD COLUMN TimePictureWasTaken INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Picture ADD COLUMN SyncStatusServer VARCHAR DEFAULT 'NOT_SENT';");
            db.execSQL("ALTER TABLE Picture ADD COLUMN SyncServerTimestamp INTEGER;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // set primary key on table PictureDocSession (SessionId)
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE PictureDocSession RENAME TO DOCSESSIONTABLEBACKUP;");
            db.execSQL("CREATE TABLE IF NOT EXISTS PictureDocSession (SessionId INTEGER PRIMARY KEY, PlanningId BIGINT, FeatureType VARCHAR DEFAULT 'PICTURE', PlanningLevel VARCHAR, Comment VARCHAR, SendTime VARCHAR, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, DocSessionTypeUniqueId INTEGER);");
            // SessionId stays the primary key and the old ProductId becomes PlanningId;
            // FeatureType and SyncStatusServer take their defaults, while PlanningLevel,
            // SyncServerTimestamp and DocSessionTypeUniqueId start null.
            db.execSQL("INSERT INTO PictureDocSession(SessionId,PlanningId,Comment,SendTime,SyncStatus) SELECT SessionId,ProductId,Comment,SendTime,SyncStatus FROM DOCSESSIONTABLEBACKUP");
            db.execSQL("DROP TABLE DOCSESSIONTABLEBACKUP;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        ContentValues prodLevelInsteadOfPlace = new ContentValues();
        prodLevelInsteadOfPlace.put("PlanningLevel", "Product");
        // With a null where clause every session gets PlanningLevel "Product", filling the column
        // the copy left null and matching PlanningId values that came from the old ProductId
        // column.
        db.update("PictureDocSession", prodLevelInsteadOfPlace, null, null);

        // The SharedPreferences reads and writes below are not part of any SQLite transaction.
        SharedPreferencesWrapper sharedPreferencesInstance = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        // Converting unix timestamps stored in SharedPreferences
        Long timestampSettingsReceived = Long.valueOf(sharedPreferencesInstance.readString("TimestampSettingsReceived", String.valueOf(0)));
        // The stored text is read as seconds since 1970, with "0" used when the key is missing.
        // Zero is written back as "0"; any other value is written as the millisecond result of
        // getMillisSince2000Of, not divided by 1000 as trip and place times are. Text that is not
        // a decimal long makes Long.valueOf throw NumberFormatException.
        sharedPreferencesInstance.writeString("TimestampSettingsReceived", String.valueOf(timestampSettingsReceived.equals(0L) ? 0L : TimeUtility.getMillisSince2000Of(new Date(timestampSettingsReceived * 1000L))));

        Long timestampSettingsChanged = Long.valueOf(sharedPreferencesInstance.readString("TimestampSettingsChanged", String.valueOf(0)));
        // Same conversion and edge cases as for TimestampSettingsReceived.
        sharedPreferencesInstance.writeString("TimestampSettingsChanged", String.valueOf(timestampSettingsChanged.equals(0L) ? 0L: TimeUtility.getMillisSince2000Of(new Date(timestampSettingsChanged * 1000L))));

        // SelectionTime is rebased by subtraction like the EntryFeedback column, not through
        // getMillisSince2000Of: a value above E = Y2K_EPOCH_MILLIS / 1000 becomes value minus E,
        // and zero or any value at or below E is not rewritten.
        Long currentUnixSelectionTime = Long.valueOf(sharedPreferencesInstance.readString("SelectionTime", "0"));
        if (!currentUnixSelectionTime.equals(0L)) {
            if (currentUnixSelectionTime > ((TimeUtility.Y2K_EPOCH_MILLIS / 1000))) {
                sharedPreferencesInstance.writeString("SelectionTime", String.valueOf((currentUnixSelectionTime - (TimeUtility.Y2K_EPOCH_MILLIS / 1000))));
            }
        }

        // add columns to the instruction set tables
        boolean instructionsetUpdatedTo41200 = false;

        // The query throws SQLiteException when IS_MENU does not exist, which queryIfTableExists
        // turns into null; a non-null cursor only proves the table exists and is closed at once
        // without reading.
        Cursor checkCursor = queryIfTableExists(db, "SELECT * FROM IS_MENU");
        if (checkCursor != null) {
            checkCursor.close();
            Log.d("UpgradeToV3", "onUpgrade: confirmed the existence of INSTRUCTIONSET_MENU_TABLE");
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE IS_MENU ADD COLUMN ActionGroupID INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE IS_MENU ADD COLUMN LinkedFlexRegistration INTEGER DEFAULT 0;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Set when any of the three instruction set tables was altered, so IS_INFO is written
            // once if at least one of them existed.
            instructionsetUpdatedTo41200 = true;
        }

        checkCursor = queryIfTableExists(db, "SELECT * FROM IS_FEATUREDEF");
        if (checkCursor != null) {
            checkCursor.close();
            Log.d("UpgradeToV3", "onUpgrade: confirmed the existence of INSTRUCTIONSET_FEATURE_TABLE");
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE IS_FEATUREDEF ADD COLUMN ActionGroupID INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE IS_FEATUREDEF ADD COLUMN TextID INTEGER DEFAULT -1;");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            instructionsetUpdatedTo41200 = true;
        }

        checkCursor = queryIfTableExists(db, "SELECT * FROM IS_ENTRYDEF");
        if (checkCursor != null) {
            checkCursor.close();
            Log.d("UpgradeToV3", "onUpgrade: confirmed the existence of INSTRUCTIONSET_ENTRYDEF_TABLE");
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE IS_ENTRYDEF ADD COLUMN ServerEntryID INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE IS_ENTRYDEF ADD COLUMN FormatInfo VARCHAR DEFAULT 'E';");
                db.execSQL("ALTER TABLE IS_ENTRYDEF ADD COLUMN RegExValidator VARCHAR DEFAULT '*';");
                db.execSQL("ALTER TABLE IS_ENTRYDEF ADD COLUMN HintText VARCHAR DEFAULT '';");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            instructionsetUpdatedTo41200 = true;
        }

        // The version row holds VersionIndex 1 with Version, Company and Framework set to 0.
        if (instructionsetUpdatedTo41200) {
            ContentValues initialValuesInstructionSetVersion41200 = new ContentValues();
            initialValuesInstructionSetVersion41200.put("VersionIndex", 1);
            initialValuesInstructionSetVersion41200.put("Version", 0);
            initialValuesInstructionSetVersion41200.put("Company", 0);
            initialValuesInstructionSetVersion41200.put("Framework", 0);

            Cursor versionCursor = db.query(false, "IS_INFO", null,
                    null, null, null, null, null, null);
            if (versionCursor != null) {
                // When IS_INFO already has rows, the row with VersionIndex 1 is updated rather
                // than a new row inserted; an empty table gets one new row.
                if (versionCursor.getCount() > 0) {
                    db.update("IS_INFO", initialValuesInstructionSetVersion41200,
                            "VersionIndex = ?",
                            new String[]{String.valueOf(1)});
                } else {
                    db.insert("IS_INFO", null, initialValuesInstructionSetVersion41200);
                }
                versionCursor.close();
            }
        }

        // add columns to table Scan
        db.beginTransaction();
        try {
            // Scan gets three columns under the same try/finally rule: if one ADD COLUMN fails,
            // the others in this block are rolled back and the exception leaves upgrade.
            db.execSQL("ALTER TABLE Scan ADD COLUMN ScanCount INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Scan ADD COLUMN SyncStatusServer VARCHAR DEFAULT 'NOT_SENT';");
            db.execSQL("ALTER TABLE Scan ADD COLUMN SyncServerTimestamp INTEGER;");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs sql and returns the cursor, or null when SQLite rejects the statement, for example
     * because the named table is missing. Only SQLiteException is caught, and the caller must
     * close a non-null result.
     */
    private static Cursor queryIfTableExists(SQLiteDatabase db, String sql) {
        try {
            return db.rawQuery(sql, null);
        } catch (SQLiteException ex) {
            return null;
        }
    }

    /**
     * Reads old-layout Job rows whose ParentID equals tripId, ordered by OrderSequence, and
     * attaches each job's products. Returns null rather than an empty list when no rows match, so
     * callers test for null as getAllPlaceRecords does. It takes no lock itself; from
     * getAllPlaceRecords it runs inside that method's synchronized block.
     */
    public final List<JobRecord> getJobsByParentId(Long tripId, SQLiteDatabase db) {
        // get rows from table Job - order by OrderSequence
        ArrayList<JobRecord> jobRecords = null;
        Cursor jobCursor = db.query("Job", null, "ParentID =?",
                new String[]{String.valueOf(tripId)}, null,
                null, "OrderSequence ASC");

        if (jobCursor != null && jobCursor.getCount() > 0) {
            jobRecords = new ArrayList<JobRecord>();
            while (jobCursor.moveToNext()) {
                JobRecord jobRecord = new JobRecord();
                jobRecord.setParentId(jobCursor.getLong(jobCursor
                        .getColumnIndex("ParentID")));
                jobRecord.setOrderSequence(jobCursor.getInt(jobCursor
                        .getColumnIndex("OrderSequence")));
                jobRecord.setComment(jobCursor.getString(jobCursor
                        .getColumnIndex("Comment")));
                jobRecord.setName(jobCursor.getString(jobCursor
                        .getColumnIndex("Name")));
                // PlanningId exists only in the old Job layout, so this method must run before Job
                // is dropped.
                jobRecord.setJobId(jobCursor.getLong(jobCursor
                        .getColumnIndex("PlanningId")));
                // Products are looked up by the job id as text in the old Product layout.
                List<ProductRecord> productsForJob = getProductsByParentId(String.valueOf(jobRecord.getJobId()), db);
                jobRecord.setProducts(productsForJob);
                jobRecords.add(jobRecord);
            }
        }
        if (null != jobCursor) {
            jobCursor.close();
        }
        return jobRecords;
    }

    /**
     * Reads new-layout jobs under parent tripId sorted by TI_Flags, OrderSequence and JobId, each
     * with its unscanned products. If a row has OrderSequence 0 and TI_Flags other than 2, the
     * list is discarded and rebuilt sorted by TI_Flags and JobId only. Returns null when the first
     * query finds no rows.
     */
    public final List<JobDetail> getSortedJobsByParentId(Long tripId, SQLiteDatabase db) {
        // get rows from table Job - order by TI_Flags, OrderSequence
        boolean checkOrderSequenceFlagCombination = true;
        ArrayList<JobDetail> jobDetails = null;
        Cursor jobCursor = db.query("Job", null, "ParentID =?",
                new String[]{String.valueOf(tripId)}, null,
                null, "TI_Flags ASC, OrderSequence ASC, JobId ASC");

        if (jobCursor != null && jobCursor.getCount() > 0) {
            jobDetails = new ArrayList<JobDetail>();
            while (jobCursor.moveToNext()) {
                JobDetail jobDetail = new JobDetail();
                jobDetail.setParentId(jobCursor.getLong(jobCursor
                        .getColumnIndex("ParentID")));
                jobDetail.setOrderSequence(jobCursor.getInt(jobCursor
                        .getColumnIndex("OrderSequence")));
                jobDetail.setTiFlags(jobCursor.getInt(jobCursor
                        .getColumnIndex("TI_Flags")));
                // Example: rows (flags 0, seq 0) and (flags 0, seq 4) sort with seq 0 first, the
                // check fires on it and the method falls back to JobId order; a row with flags 2
                // and seq 0 does not trigger it.
                if (jobDetail.getOrderSequence() == 0 &&
                        (2 != jobDetail.getTiFlags())) {
                    checkOrderSequenceFlagCombination = false;
                    break;
                }
                jobDetail.setComment(jobCursor.getString(jobCursor
                        .getColumnIndex("Comment")));
                jobDetail.setName(jobCursor.getString(jobCursor
                        .getColumnIndex("Name")));
                jobDetail.setMobilePlanningId(jobCursor.getLong(jobCursor
                        .getColumnIndex("MobilePlanningId")));
                jobDetail.setServerPlanningId(jobCursor.getLong(jobCursor
                        .getColumnIndex("ServerPlanningId")));
                jobDetail.setJobId(jobCursor.getLong(jobCursor
                        .getColumnIndex("JobId")));
                jobDetail.setReadOnly(jobCursor.getInt(jobCursor
                        .getColumnIndex("ReadOnly")));
                List<ProductDetail> productsForJob = getProductDetailsByParentId(String.valueOf(jobDetail.getJobId()), db);
                jobDetail.setProducts(productsForJob);
                jobDetails.add(jobDetail);
            }
        }
        if (null != jobCursor) {
            jobCursor.close();
        }
        if (!checkOrderSequenceFlagCombination) {
            // clear drops the partial list built before the break, and the fallback query repeats
            // the field reads without the check.
            jobDetails.clear();
            jobCursor = db.query("Job", null, "ParentID =?",
                    new String[]{String.valueOf(tripId)}, null,
                    null, "TI_Flags ASC, JobId ASC");

            if (jobCursor != null && jobCursor.getCount() > 0) {
                jobDetails = new ArrayList<JobDetail>();
                while (jobCursor.moveToNext()) {
                    JobDetail jobDetail = new JobDetail();
                    jobDetail.setParentId(jobCursor.getLong(jobCursor
                            .getColumnIndex("ParentID")));
                    jobDetail.setOrderSequence(jobCursor.getInt(jobCursor
                            .getColumnIndex("OrderSequence")));
                    jobDetail.setComment(jobCursor.getString(jobCursor
                            .getColumnIndex("Comment")));
                    jobDetail.setName(jobCursor.getString(jobCursor
                            .getColumnIndex("Name")));
                    jobDetail.setMobilePlanningId(jobCursor.getLong(jobCursor
                            .getColumnIndex("MobilePlanningId")));
                    jobDetail.setServerPlanningId(jobCursor.getLong(jobCursor
                            .getColumnIndex("ServerPlanningId")));
                    jobDetail.setJobId(jobCursor.getLong(jobCursor
                            .getColumnIndex("JobId")));
                    jobDetail.setReadOnly(jobCursor.getInt(jobCursor
                            .getColumnIndex("ReadOnly")));
                    List<ProductDetail> productsForJob = getProductDetailsByParentId(String.valueOf(jobDetail.getJobId()), db);
                    jobDetail.setProducts(productsForJob);
                    jobDetails.add(jobDetail);
                }
            }
            if (null != jobCursor) {
                jobCursor.close();
            }
        }
        return jobDetails;
    }


    /**
     * Reads every new-layout Job row, id from JobId, ordered by OrderSequence, without products.
     * Always returns a list, empty when there are no rows, and holds lock while the cursor is
     * open.
     */
    public List<JobRecord> getAllJobRecords(SQLiteDatabase db) {
        List<JobRecord> jobRecords = new ArrayList<JobRecord>();
        synchronized (lock) {
            Cursor jobCursor = db.query("Job", null, null, null, null, null,
                    "OrderSequence ASC");

            if (jobCursor != null && jobCursor.getCount() > 0) {
                while (jobCursor.moveToNext()) {
                    JobRecord jobRecord = new JobRecord();
                    jobRecord.setParentId(jobCursor.getLong(jobCursor
                            .getColumnIndex("ParentID")));
                    jobRecord.setOrderSequence(jobCursor.getInt(jobCursor
                            .getColumnIndex("OrderSequence")));
                    jobRecord.setComment(jobCursor.getString(jobCursor
                            .getColumnIndex("Comment")));
                    jobRecord.setName(jobCursor.getString(jobCursor
                            .getColumnIndex("Name")));
                    jobRecord.setJobId(jobCursor.getLong(jobCursor
                            .getColumnIndex("JobId")));
                    jobRecords.add(jobRecord);
                }
            }
            if (null != jobCursor) {
                jobCursor.close();
            }
        }
        return jobRecords;
    }

    /**
     * Same as getAllJobRecords except the id comes from the old PlanningId column, so it serves
     * only the read of Job before the drop.
     */
    public List<JobRecord> getAllJobRecordsByPlanning(SQLiteDatabase db) {
        List<JobRecord> jobRecords = new ArrayList<JobRecord>();
        synchronized (lock) {
            Cursor jobCursor = db.query("Job", null, null, null, null, null,
                    "OrderSequence ASC");

            if (jobCursor != null && jobCursor.getCount() > 0) {
                while (jobCursor.moveToNext()) {
                    JobRecord jobRecord = new JobRecord();
                    jobRecord.setParentId(jobCursor.getLong(jobCursor
                            .getColumnIndex("ParentID")));
                    jobRecord.setOrderSequence(jobCursor.getInt(jobCursor
                            .getColumnIndex("OrderSequence")));
                    jobRecord.setComment(jobCursor.getString(jobCursor
                            .getColumnIndex("Comment")));
                    jobRecord.setName(jobCursor.getString(jobCursor
                            .getColumnIndex("Name")));
                    jobRecord.setJobId(jobCursor.getLong(jobCursor
                            .getColumnIndex("PlanningId")));
                    jobRecords.add(jobRecord);
                }
            }
            if (null != jobCursor) {
                jobCursor.close();
            }
        }
        return jobRecords;
    }

    /**
     * Reads every new-layout Job row with planning ids, flags, status and transfer fields, with
     * the same OrderSequence 0 check and fallback order as getSortedJobsByParentId. Unlike that
     * method it always returns a list and attaches no products.
     */
    public List<JobDetail> getAllJobDetails(SQLiteDatabase db) {
        List<JobDetail> jobDetails = new ArrayList<JobDetail>();
        synchronized (lock) {
            Cursor jobCursor = db.query("Job", null, null, null, null, null,
                    "TI_Flags ASC, OrderSequence ASC, JobId ASC");

            boolean checkOrderSequenceFlagCombination = true;

            if (jobCursor != null && jobCursor.getCount() > 0) {
                while (jobCursor.moveToNext()) {
                    JobDetail jobDetail = new JobDetail();
                    jobDetail.setParentId(jobCursor.getLong(jobCursor
                            .getColumnIndex("ParentID")));
                    jobDetail.setOrderSequence(jobCursor.getInt(jobCursor
                            .getColumnIndex("OrderSequence")));
                    jobDetail.setComment(jobCursor.getString(jobCursor
                            .getColumnIndex("Comment")));
                    jobDetail.setName(jobCursor.getString(jobCursor
                            .getColumnIndex("Name")));
                    jobDetail.setMobilePlanningId(jobCursor.getLong(jobCursor
                            .getColumnIndex("MobilePlanningId")));
                    jobDetail.setJobId(jobCursor.getLong(jobCursor
                            .getColumnIndex("JobId")));
                    jobDetail.setServerPlanningId(jobCursor.getLong(jobCursor
                            .getColumnIndex("ServerPlanningId")));
                    jobDetail.setReadOnly(jobCursor.getInt(jobCursor
                            .getColumnIndex("ReadOnly")));
                    jobDetail.setTiFlags(jobCursor.getInt(jobCursor
                            .getColumnIndex("TI_Flags")));
                    // The offending row's later fields are never read, which does not matter
                    // because the list is cleared and rebuilt below.
                    if (jobDetail.getOrderSequence() == 0 &&
                            (2 != jobDetail.getTiFlags())) {
                        checkOrderSequenceFlagCombination = false;
                        break;
                    }
                    jobDetail.setExternalStatus(jobCursor.getInt(jobCursor
                            .getColumnIndex("ExternalStatus")));
                    jobDetail.setExternalStatusTime(jobCursor.getInt(jobCursor
                            .getColumnIndex("ExternalStatusTime")));
                    jobDetail.setPlanningTransferId(jobCursor.getLong(jobCursor
                            .getColumnIndex("PlanningTransferId")));
                    jobDetail.setPlanningTransferIdTimestamp(jobCursor.getInt(jobCursor
                            .getColumnIndex("PlanningTransferIdTimestamp")));
                    jobDetails.add(jobDetail);
                }
            }
            if (null != jobCursor) {
                jobCursor.close();
            }
            if (!checkOrderSequenceFlagCombination) {
                jobDetails.clear();
                jobCursor = db.query("Job", null, null, null, null, null,
                        "TI_Flags ASC, JobId ASC");

                if (jobCursor != null && jobCursor.getCount() > 0) {
                    while (jobCursor.moveToNext()) {
                        JobDetail jobDetail = new JobDetail();
                        jobDetail.setParentId(jobCursor.getLong(jobCursor
                                .getColumnIndex("ParentID")));
                        jobDetail.setOrderSequence(jobCursor.getInt(jobCursor
                                .getColumnIndex("OrderSequence")));
                        jobDetail.setComment(jobCursor.getString(jobCursor
                                .getColumnIndex("Comment")));
                        jobDetail.setName(jobCursor.getString(jobCursor
                                .getColumnIndex("Name")));
                        jobDetail.setMobilePlanningId(jobCursor.getLong(jobCursor
                                .getColumnIndex("MobilePlanningId")));
                        jobDetail.setJobId(jobCursor.getLong(jobCursor
                                .getColumnIndex("JobId")));
                        jobDetail.setServerPlanningId(jobCursor.getLong(jobCursor
                                .getColumnIndex("ServerPlanningId")));
                        jobDetail.setReadOnly(jobCursor.getInt(jobCursor
                                .getColumnIndex("ReadOnly")));
                        jobDetail.setTiFlags(jobCursor.getInt(jobCursor
                                .getColumnIndex("TI_Flags")));
                        jobDetail.setExternalStatus(jobCursor.getInt(jobCursor
                                .getColumnIndex("ExternalStatus")));
                        jobDetail.setExternalStatusTime(jobCursor.getInt(jobCursor
                                .getColumnIndex("ExternalStatusTime")));
                        jobDetail.setPlanningTransferId(jobCursor.getLong(jobCursor
                                .getColumnIndex("PlanningTransferId")));
                        jobDetail.setPlanningTransferIdTimestamp(jobCursor.getInt(jobCursor
                                .getColumnIndex("PlanningTransferIdTimestamp")));
                        jobDetails.add(jobDetail);
                    }
                }
                if (null != jobCursor) {
                    jobCursor.close();
                }
            }
        }
        return jobDetails;
    }

    /**
     * Reads the places under trip tripId sorted by TI_Flags, OrderSequence, StartExecution and
     * PlaceId, falling back to TI_Flags, StartExecution, PlaceId when a row has OrderSequence 0
     * without flag 2. Returns an empty list, never null.
     */
    public final List<PlaceDetail> getPlacesByParentId(Long tripId, SQLiteDatabase db) {
        boolean checkOrderSequenceFlagCombination = true;
        // get rows from table Place - order by TI_Flags, OrderSequence
        List<PlaceDetail> placeDetails = new ArrayList<PlaceDetail>();
        Cursor placeCursor = db.query("Place", null, "ParentID =?",
                new String[]{String.valueOf(tripId)}, null,
                null, "TI_Flags ASC, OrderSequence ASC, StartExecution ASC, PlaceId ASC");

        if (placeCursor != null && placeCursor.getCount() > 0) {
            while (placeCursor.moveToNext()) {
                PlaceDetail placeDetail = new PlaceDetail();
                placeDetail.setPlannedActionId(placeCursor.getLong(placeCursor
                        .getColumnIndex("PlannedActionId")));
                placeDetail.setStatus(placeCursor.getString(placeCursor
                        .getColumnIndex("Status")));
                placeDetail.setEndExecution(placeCursor.getLong(placeCursor
                        .getColumnIndex("EndExecution")));
                placeDetail.setParentId(placeCursor.getLong(placeCursor
                        .getColumnIndex("ParentID")));
                placeDetail.setOrderSequence(placeCursor.getInt(placeCursor
                        .getColumnIndex("OrderSequence")));
                placeDetail.setTiFlags(placeCursor.getInt(placeCursor
                        .getColumnIndex("TI_Flags")));
                if (placeDetail.getOrderSequence() == 0 &&
                        (2 != placeDetail.getTiFlags())) {
                    checkOrderSequenceFlagCombination = false;
                    break;
                }
                placeDetail.setStartExecution(placeCursor.getLong(placeCursor
                        .getColumnIndex("StartExecution")));
                placeDetail.setComment(placeCursor.getString(placeCursor
                        .getColumnIndex("Comment")));
                placeDetail.setName(placeCursor.getString(placeCursor
                        .getColumnIndex("Name")));
                placeDetail.setMobilePlanningId(placeCursor.getLong(placeCursor
                        .getColumnIndex("MobilePlanningId")));
                placeDetail.setServerPlanningId(placeCursor.getLong(placeCursor
                        .getColumnIndex("ServerPlanningId")));
                placeDetail.setPlaceId(placeCursor.getLong(placeCursor
                        .getColumnIndex("PlaceId")));
                placeDetail.setJobs(getSortedJobsByParentId(placeDetail.getPlaceId(), db));
                // getSortedJobsByParentId returns null for no jobs, so both null and empty lead to
                // the product lookup; a place that has jobs gets no direct products.
                if (placeDetail.getJobs() == null || placeDetail.getJobs().isEmpty()) {
                    placeDetail.setProducts(getProductDetailsByParentId(String.valueOf(placeDetail.getPlaceId()),db));
                }
                placeDetails.add(placeDetail);
            }
        }
        if (null != placeCursor) {
            placeCursor.close();
        }
        if (!checkOrderSequenceFlagCombination) {
            placeDetails.clear();
            // Fallback order drops OrderSequence but keeps StartExecution, so places that share
            // flags are then ordered by start time and PlaceId.
            placeCursor = db.query("Place", null, "ParentID =?", new String[]{String.valueOf(tripId)}, null, null, "TI_Flags ASC, StartExecution ASC, PlaceId ASC");
            if (placeCursor != null && placeCursor.getCount() > 0) {
                while (placeCursor.moveToNext()) {
                    PlaceDetail placeDetail = new PlaceDetail();
                    placeDetail.setPlannedActionId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlannedActionId")));
                    placeDetail.setStatus(placeCursor.getString(placeCursor
                            .getColumnIndex("Status")));
                    placeDetail.setEndExecution(placeCursor.getLong(placeCursor
                            .getColumnIndex("EndExecution")));
                    placeDetail.setParentId(placeCursor.getLong(placeCursor
                            .getColumnIndex("ParentID")));
                    placeDetail.setOrderSequence(placeCursor.getInt(placeCursor
                            .getColumnIndex("OrderSequence")));
                    placeDetail.setTiFlags(placeCursor.getInt(placeCursor
                            .getColumnIndex("TI_Flags")));
                    placeDetail.setStartExecution(placeCursor.getLong(placeCursor
                            .getColumnIndex("StartExecution")));
                    placeDetail.setComment(placeCursor.getString(placeCursor
                            .getColumnIndex("Comment")));
                    placeDetail.setName(placeCursor.getString(placeCursor
                            .getColumnIndex("Name")));
                    placeDetail.setMobilePlanningId(placeCursor.getLong(placeCursor
                            .getColumnIndex("MobilePlanningId")));
                    placeDetail.setServerPlanningId(placeCursor.getLong(placeCursor
                            .getColumnIndex("ServerPlanningId")));
                    placeDetail.setPlaceId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlaceId")));
                    placeDetail.setJobs(getSortedJobsByParentId(placeDetail.getPlaceId(), db));
                    if (placeDetail.getJobs() == null || placeDetail.getJobs().isEmpty()) {
                        placeDetail.setProducts(getProductDetailsByParentId(String.valueOf(placeDetail.getPlaceId()), db));
                    }
                    placeDetails.add(placeDetail);
                }
            }
            if (null != placeCursor) {
                placeCursor.close();
            }
        }
        return placeDetails;
    }

    /**
     * Pre-drop reader for Place: ids come from the old PlanningId column and execution times stay
     * raw strings for the conversion pass. For each place it also reads its jobs, or its products
     * when it has none, from the old Job and Product layouts.
     */
    public List<PlaceRecord> getAllPlaceRecords(SQLiteDatabase db) {
        List<PlaceRecord> placeRecords = new ArrayList<PlaceRecord>();
        synchronized (lock) {
            // get rows from table Place - order by OrderSequence
            Cursor placeCursor = db.query("Place", null, null, null,
                    null, null, "OrderSequence ASC");

            if (placeCursor != null && placeCursor.getCount() > 0) {
                while (placeCursor.moveToNext()) {
                    PlaceRecord placeRecord = new PlaceRecord();
                    placeRecord.setPlannedActionId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlannedActionId")));
                    placeRecord.setStatus(placeCursor.getString(placeCursor
                            .getColumnIndex("Status")));
                    placeRecord.setEndExecution(placeCursor.getString(placeCursor
                            .getColumnIndex("EndExecution")));
                    placeRecord.setParentId(placeCursor.getLong(placeCursor
                            .getColumnIndex("ParentID")));
                    placeRecord.setOrderSequence(placeCursor.getInt(placeCursor
                            .getColumnIndex("OrderSequence")));
                    placeRecord.setStartExecution(placeCursor.getString(placeCursor
                            .getColumnIndex("StartExecution")));
                    placeRecord.setComment(placeCursor.getString(placeCursor
                            .getColumnIndex("Comment")));
                    placeRecord.setName(placeCursor.getString(placeCursor
                            .getColumnIndex("Name")));
                    placeRecord.setPlaceId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlanningId")));
                    placeRecord.setJobs(getJobsByParentId(placeRecord.getPlaceId(), db));
                    if (placeRecord.getJobs() == null || placeRecord.getJobs().isEmpty()) {
                        placeRecord.setProducts(getProductsByParentId(String.valueOf(placeRecord.getPlaceId()), db));
                    }
                    placeRecords.add(placeRecord);
                }
            }
            if (null != placeCursor) {
                placeCursor.close();
            }
        }
        return placeRecords;
    }

    /**
     * Post-drop counterpart of getAllPlaceRecords: same columns and order, but the id comes from
     * PlaceId and no jobs or products are attached, so the relink and flag passes get flat rows.
     */
    public List<PlaceRecord> getAllPlaceRecordsById(SQLiteDatabase db) {
        List<PlaceRecord> placeRecords = new ArrayList<PlaceRecord>();
        synchronized (lock) {
            // get rows from table Place - order by OrderSequence
            Cursor placeCursor = db.query("Place", null, null, null,
                    null, null, "OrderSequence ASC");

            if (placeCursor != null && placeCursor.getCount() > 0) {
                while (placeCursor.moveToNext()) {
                    PlaceRecord placeRecord = new PlaceRecord();
                    placeRecord.setPlannedActionId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlannedActionId")));
                    placeRecord.setStatus(placeCursor.getString(placeCursor
                            .getColumnIndex("Status")));
                    placeRecord.setEndExecution(placeCursor.getString(placeCursor
                            .getColumnIndex("EndExecution")));
                    placeRecord.setParentId(placeCursor.getLong(placeCursor
                            .getColumnIndex("ParentID")));
                    placeRecord.setOrderSequence(placeCursor.getInt(placeCursor
                            .getColumnIndex("OrderSequence")));
                    placeRecord.setStartExecution(placeCursor.getString(placeCursor
                            .getColumnIndex("StartExecution")));
                    placeRecord.setComment(placeCursor.getString(placeCursor
                            .getColumnIndex("Comment")));
                    placeRecord.setName(placeCursor.getString(placeCursor
                            .getColumnIndex("Name")));
                    placeRecord.setPlaceId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlaceId")));
                    placeRecords.add(placeRecord);
                }
            }
            if (null != placeCursor) {
                placeCursor.close();
            }
        }
        return placeRecords;
    }

    /**
     * Reads every new-layout place with planning ids, flags, status, transfer, read-only and
     * coordinate fields, with the OrderSequence 0 check and fallback order of getPlacesByParentId,
     * but with no jobs or products attached. Always returns a list.
     */
    public List<PlaceDetail> getAllPlaceDetails(SQLiteDatabase db) {
        List<PlaceDetail> placeDetails = new ArrayList<PlaceDetail>();
        synchronized (lock) {
            boolean checkOrderSequenceFlagCombination = true;

            // get rows from table Place - order by TI_Flags, OrderSequence
            Cursor placeCursor = db.query("Place", null, null, null,
                    null, null, "TI_Flags ASC, OrderSequence ASC, StartExecution ASC, PlaceId ASC");

            if (placeCursor != null && placeCursor.getCount() > 0) {
                while (placeCursor.moveToNext()) {
                    PlaceDetail placeDetail = new PlaceDetail();
                    placeDetail.setPlannedActionId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlannedActionId")));
                    placeDetail.setStatus(placeCursor.getString(placeCursor
                            .getColumnIndex("Status")));
                    placeDetail.setEndExecution(placeCursor.getLong(placeCursor
                            .getColumnIndex("EndExecution")));
                    placeDetail.setParentId(placeCursor.getLong(placeCursor
                            .getColumnIndex("ParentID")));
                    placeDetail.setOrderSequence(placeCursor.getInt(placeCursor
                            .getColumnIndex("OrderSequence")));
                    placeDetail.setStartExecution(placeCursor.getLong(placeCursor
                            .getColumnIndex("StartExecution")));
                    placeDetail.setComment(placeCursor.getString(placeCursor
                            .getColumnIndex("Comment")));
                    placeDetail.setName(placeCursor.getString(placeCursor
                            .getColumnIndex("Name")));
                    placeDetail.setMobilePlanningId(placeCursor.getLong(placeCursor
                            .getColumnIndex("MobilePlanningId")));
                    placeDetail.setPlaceId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlaceId")));
                    placeDetail.setServerPlanningId(placeCursor.getLong(placeCursor
                            .getColumnIndex("ServerPlanningId")));
                    placeDetail.setTiFlags(placeCursor.getInt(placeCursor
                            .getColumnIndex("TI_Flags")));
                    // Checked after TI_Flags is read; the row's remaining fields are skipped
                    // because the whole list is cleared and rebuilt.
                    if (placeDetail.getOrderSequence() == 0 && (2 != placeDetail.getTiFlags())) {
                        checkOrderSequenceFlagCombination = false;
                        break;
                    }
                    placeDetail.setExternalStatus(placeCursor.getInt(placeCursor
                            .getColumnIndex("ExternalStatus")));
                    placeDetail.setExternalStatusTime(placeCursor.getInt(placeCursor
                            .getColumnIndex("ExternalStatusTime")));
                    placeDetail.setPlanningTransferId(placeCursor.getLong(placeCursor
                            .getColumnIndex("PlanningTransferId")));
                    placeDetail.setPlanningTransferIdTimestamp(placeCursor.getInt(placeCursor
                            .getColumnIndex("PlanningTransferIdTimestamp")));
                    placeDetail.setReadOnly(placeCursor.getInt(placeCursor
                            .getColumnIndex("ReadOnly")));
                    placeDetail.setLongitude(placeCursor.getInt(placeCursor
                            .getColumnIndex("Longitude")));
                    placeDetail.setLatitude(placeCursor.getInt(placeCursor
                            .getColumnIndex("Latitude")));
                    placeDetails.add(placeDetail);
                }
            }
            if (null != placeCursor) {
                placeCursor.close();
            }
            if (!checkOrderSequenceFlagCombination) {
                placeDetails.clear();
                placeCursor = db.query("Place", null, null, null, null, null, "TI_Flags ASC, StartExecution ASC, PlaceId ASC");

                if (placeCursor != null && placeCursor.getCount() > 0) {
                    while (placeCursor.moveToNext()) {
                        PlaceDetail placeDetail = new PlaceDetail();
                        placeDetail.setPlannedActionId(placeCursor.getLong(placeCursor
                                .getColumnIndex("PlannedActionId")));
                        placeDetail.setStatus(placeCursor.getString(placeCursor
                                .getColumnIndex("Status")));
                        placeDetail.setEndExecution(placeCursor.getLong(placeCursor
                                .getColumnIndex("EndExecution")));
                        placeDetail.setParentId(placeCursor.getLong(placeCursor
                                .getColumnIndex("ParentID")));
                        placeDetail.setOrderSequence(placeCursor.getInt(placeCursor
                                .getColumnIndex("OrderSequence")));
                        placeDetail.setStartExecution(placeCursor.getLong(placeCursor
                                .getColumnIndex("StartExecution")));
                        placeDetail.setComment(placeCursor.getString(placeCursor
                                .getColumnIndex("Comment")));
                        placeDetail.setName(placeCursor.getString(placeCursor
                                .getColumnIndex("Name")));
                        placeDetail.setMobilePlanningId(placeCursor.getLong(placeCursor
                                .getColumnIndex("MobilePlanningId")));
                        placeDetail.setPlaceId(placeCursor.getLong(placeCursor
                                .getColumnIndex("PlaceId")));
                        placeDetail.setServerPlanningId(placeCursor.getLong(placeCursor
                                .getColumnIndex("ServerPlanningId")));
                        placeDetail.setTiFlags(placeCursor.getInt(placeCursor
                                .getColumnIndex("TI_Flags")));
                        placeDetail.setExternalStatus(placeCursor.getInt(placeCursor
                                .getColumnIndex("ExternalStatus")));
                        placeDetail.setExternalStatusTime(placeCursor.getInt(placeCursor
                                .getColumnIndex("ExternalStatusTime")));
                        placeDetail.setPlanningTransferId(placeCursor.getLong(placeCursor
                                .getColumnIndex("PlanningTransferId")));
                        placeDetail.setPlanningTransferIdTimestamp(placeCursor.getInt(placeCursor
                                .getColumnIndex("PlanningTransferIdTimestamp")));
                        placeDetail.setReadOnly(placeCursor.getInt(placeCursor
                                .getColumnIndex("ReadOnly")));
                        placeDetail.setLongitude(placeCursor.getInt(placeCursor
                                .getColumnIndex("Longitude")));
                        placeDetail.setLatitude(placeCursor.getInt(placeCursor
                                .getColumnIndex("Latitude")));
                        placeDetails.add(placeDetail);
                    }
                }
                if (null != placeCursor) {
                    placeCursor.close();
                }
            }
        }
        return placeDetails;
    }

    /**
     * Old-layout Product rows under placeId, ordered by OrderSequence, id from PlanningId; returns
     * an empty list when none match.
     */
    public final List<ProductRecord> getProductsByParentId(String placeId, SQLiteDatabase db) {
        // get rows from table Product - order by OrderSequence
        List<ProductRecord> productRecords = new ArrayList<ProductRecord>();
        Cursor productCursor = db.query("Product", null, "ParentID =?",
                new String[]{placeId}, null,
                null, "OrderSequence ASC");

        if (productCursor != null && productCursor.getCount() > 0) {
            while (productCursor.moveToNext()) {
                ProductRecord productRecord = new ProductRecord();
                productRecord.setParentId(productCursor.getLong(productCursor
                        .getColumnIndex("ParentID")));
                productRecord.setOrderSequence(productCursor.getInt(productCursor
                        .getColumnIndex("OrderSequence")));
                productRecord.setComment(productCursor.getString(productCursor
                        .getColumnIndex("Comment")));
                productRecord.setName(productCursor.getString(productCursor
                        .getColumnIndex("Name")));
                productRecord.setProductId(productCursor.getLong(productCursor
                        .getColumnIndex("PlanningId")));
                productRecords.add(productRecord);
            }
        }
        if (null != productCursor) {
            productCursor.close();
        }
        return productRecords;
    }

    /**
     * New-layout products under placeId that are not marked removed by a scan, sorted by TI_Flags,
     * OrderSequence and ProductId, with the same OrderSequence 0 fallback as the other Detail
     * readers. Returns an empty list when none qualify.
     */
    public final List<ProductDetail> getProductDetailsByParentId(String placeId, SQLiteDatabase db) {
        boolean checkOrderSequenceFlagCombination = true;
        // String.valueOf returns the same text for a String and "null" for a null placeId; the
        // value is bound twice, once for the product filter and once for the Scan subquery.
        String parentIdArg = String.valueOf(placeId);
        // get rows from table Product that are not removed by a scan - order by TI_Flags, OrderSequence
        List<ProductDetail> productDetails = new ArrayList<ProductDetail>();
        // A product is left out when its ProductId appears as ScannedId in a Scan row under the
        // same parent with ScanStatus NEW_REMOVED; scans under other parents do not hide it.
        Cursor productCursor = db.rawQuery("SELECT P.* FROM Product P WHERE P.ParentId = ? AND P.ProductId NOT IN (SELECT ScannedId FROM Scan S WHERE S.ParentId = ? AND S.ScanStatus = 'NEW_REMOVED') ORDER BY P.TI_Flags ASC, P.OrderSequence ASC, P.ProductId ASC", new String[]{parentIdArg, parentIdArg});

        if (productCursor != null && productCursor.getCount() > 0) {
            while (productCursor.moveToNext()) {
                ProductDetail productDetail = new ProductDetail();
                productDetail.setParentId(productCursor.getLong(productCursor
                        .getColumnIndex("ParentID")));
                productDetail.setOrderSequence(productCursor.getInt(productCursor
                        .getColumnIndex("OrderSequence")));
                productDetail.setTiFlags(productCursor.getInt(productCursor
                        .getColumnIndex("TI_Flags")));
                if (productDetail.getOrderSequence() == 0 &&
                        (2 != productDetail.getTiFlags())) {
                    checkOrderSequenceFlagCombination = false;
                    break;
                }
                productDetail.setComment(productCursor.getString(productCursor
                        .getColumnIndex("Comment")));
                productDetail.setName(productCursor.getString(productCursor
                        .getColumnIndex("Name")));
                productDetail.setMobilePlanningId(productCursor.getLong(productCursor
                        .getColumnIndex("MobilePlanningId")));
                productDetail.setServerPlanningId(productCursor.getLong(productCursor
                        .getColumnIndex("ServerPlanningId")));
                productDetail.setProductId(productCursor.getLong(productCursor
                        .getColumnIndex("ProductId")));
                productDetails.add(productDetail);
            }
        }
        if (null != productCursor) {
            productCursor.close();
        }
        if (!checkOrderSequenceFlagCombination) {
            productDetails.clear();
            // The fallback keeps the Scan filter and only removes OrderSequence from the sort.
            productCursor = db.rawQuery("SELECT P.* FROM Product P WHERE P.ParentId = ? AND P.ProductId NOT IN (SELECT ScannedId FROM Scan S WHERE S.ParentId = ? AND S.ScanStatus = 'NEW_REMOVED') ORDER BY P.TI_Flags ASC, P.ProductId ASC", new String[]{parentIdArg, parentIdArg});
            if (productCursor != null && productCursor.getCount() > 0) {
                while (productCursor.moveToNext()) {
                    ProductDetail productDetail = new ProductDetail();
                    productDetail.setParentId(productCursor.getLong(productCursor
                            .getColumnIndex("ParentID")));
                    productDetail.setOrderSequence(productCursor.getInt(productCursor
                            .getColumnIndex("OrderSequence")));
                    productDetail.setComment(productCursor.getString(productCursor
                            .getColumnIndex("Comment")));
                    productDetail.setName(productCursor.getString(productCursor
                            .getColumnIndex("Name")));
                    productDetail.setMobilePlanningId(productCursor.getLong(productCursor
                            .getColumnIndex("MobilePlanningId")));
                    productDetail.setServerPlanningId(productCursor.getLong(productCursor
                            .getColumnIndex("ServerPlanningId")));
                    productDetail.setProductId(productCursor.getLong(productCursor
                            .getColumnIndex("ProductId")));
                    productDetails.add(productDetail);
                }
            }

            if (null != productCursor) {
                productCursor.close();
            }
        }
        return productDetails;
    }

    /**
     * Post-drop Product reader: ids from ProductId, ordered by OrderSequence, with no Scan
     * filtering. The relink and flag passes use it.
     */
    public List<ProductRecord> getAllProductRecordsById(SQLiteDatabase db) {
        // get rows from table Product - order by OrderSequence
        List<ProductRecord> productRecords = new ArrayList<ProductRecord>();
        synchronized (lock) {
            Cursor productCursor = db.query("Product", null, null, null,
                    null, null, "OrderSequence ASC");

            if (productCursor != null && productCursor.getCount() > 0) {
                while (productCursor.moveToNext()) {
                    ProductRecord productRecord = new ProductRecord();
                    productRecord.setParentId(productCursor.getLong(productCursor
                            .getColumnIndex("ParentID")));
                    productRecord.setOrderSequence(productCursor.getInt(productCursor
                            .getColumnIndex("OrderSequence")));
                    productRecord.setComment(productCursor.getString(productCursor
                            .getColumnIndex("Comment")));
                    productRecord.setName(productCursor.getString(productCursor
                            .getColumnIndex("Name")));
                    productRecord.setProductId(productCursor.getLong(productCursor
                            .getColumnIndex("ProductId")));
                    productRecords.add(productRecord);
                }
            }
            if (null != productCursor) {
                productCursor.close();
            }
        }
        return productRecords;
    }

    /**
     * Pre-drop Product reader: same as getAllProductRecordsById except the id comes from the old
     * PlanningId column.
     */
    public List<ProductRecord> getAllProductRecordsByPlanning(SQLiteDatabase db) {
        // get rows from table Product - order by OrderSequence
        List<ProductRecord> productRecords = new ArrayList<ProductRecord>();
        synchronized (lock) {
            Cursor productCursor = db.query("Product", null, null, null,
                    null, null, "OrderSequence ASC");

            if (productCursor != null && productCursor.getCount() > 0) {
                while (productCursor.moveToNext()) {
                    ProductRecord productRecord = new ProductRecord();
                    productRecord.setParentId(productCursor.getLong(productCursor
                            .getColumnIndex("ParentID")));
                    productRecord.setOrderSequence(productCursor.getInt(productCursor
                            .getColumnIndex("OrderSequence")));
                    productRecord.setComment(productCursor.getString(productCursor
                            .getColumnIndex("Comment")));
                    productRecord.setName(productCursor.getString(productCursor
                            .getColumnIndex("Name")));
                    productRecord.setProductId(productCursor.getLong(productCursor
                            .getColumnIndex("PlanningId")));
                    productRecords.add(productRecord);
                }
            }

            if (null != productCursor) {
                productCursor.close();
            }
        }
        return productRecords;
    }

    /**
     * Pre-drop Trip reader: the id comes from the old PlanningId column and execution times are
     * kept as strings, so the conversion pass can handle empty or unparsable text. The
     * OrderSequence sort is also the reinsert order.
     */
    public List<TripRecord> getAllTripRecords(SQLiteDatabase db) {
        List<TripRecord> allTripRecords = new ArrayList<TripRecord>();
        synchronized (lock) {
            Cursor tripCursor = db.query("Trip", null, null, null, null, null, "OrderSequence ASC");
            if (tripCursor != null && tripCursor.getCount() > 0) {
                // create TripArray
                while (tripCursor.moveToNext()) {
                    TripRecord trip = new TripRecord();
                    trip.setComment(tripCursor.getString(tripCursor.getColumnIndex("Comment")));
                    trip.setEndExecution(tripCursor.getString(tripCursor.getColumnIndex("EndExecution")));
                    trip.setTripId(tripCursor.getLong(tripCursor.getColumnIndex("PlanningId")));
                    trip.setStartExecution(tripCursor.getString(tripCursor.getColumnIndex("StartExecution")));
                    trip.setName(tripCursor.getString(tripCursor.getColumnIndex("Name")));
                    trip.setOrderSequence(tripCursor.getInt(tripCursor.getColumnIndex("OrderSequence")));
                    trip.setStatus(tripCursor.getString(tripCursor.getColumnIndex("Status")));
                    allTripRecords.add(trip);
                }
            }
            if (null != tripCursor) {
                tripCursor.close();
            }
        }
        return allTripRecords;
    }

    /**
     * Reads every new-layout trip with planning ids, times, flags and transfer fields plus its
     * places, which in turn load jobs and products. The OrderSequence 0 check and TI_Flags,
     * StartExecution, TripId fallback match the other Detail readers. Always returns a list.
     */
    public List<TripDetail> getAllTripDetails(SQLiteDatabase db) {
        List<TripDetail> allTripDetails = new ArrayList<TripDetail>();
        synchronized (lock) {
            boolean checkOrderSequenceFlagCombination = true;

            Cursor tripCursor = db.query("Trip", null, null, null, null, null, "TI_Flags ASC, OrderSequence ASC, StartExecution ASC, TripId ASC");
            if (tripCursor != null && tripCursor.getCount() > 0) {
                // create TripArray
                while (tripCursor.moveToNext()) {
                    TripDetail tripDetail = new TripDetail();
                    tripDetail.setTripId(tripCursor.getLong(tripCursor.getColumnIndex("TripId")));
                    tripDetail.setServerPlanningId(tripCursor.getLong(tripCursor.getColumnIndex("ServerPlanningId")));
                    tripDetail.setMobilePlanningId(tripCursor.getLong(tripCursor.getColumnIndex("MobilePlanningId")));
                    tripDetail.setOrderSequence(tripCursor.getInt(tripCursor.getColumnIndex("OrderSequence")));
                    tripDetail.setStartExecution(tripCursor.getLong(tripCursor.getColumnIndex("StartExecution")));
                    tripDetail.setStatus(tripCursor.getString(tripCursor.getColumnIndex("Status")));
                    tripDetail.setEndExecution(tripCursor.getLong(tripCursor.getColumnIndex("EndExecution")));
                    tripDetail.setName(tripCursor.getString(tripCursor.getColumnIndex("Name")));
                    tripDetail.setComment(tripCursor.getString(tripCursor.getColumnIndex("Comment")));
                    tripDetail.setTiFlags(tripCursor.getInt(tripCursor.getColumnIndex("TI_Flags")));
                    // Example: a trip with flags 0 and OrderSequence 0 sends the whole read to the
                    // fallback order, while one with flags 2 and OrderSequence 0 does not.
                    if (tripDetail.getOrderSequence() == 0 &&
                        (2 != tripDetail.getTiFlags())) {
                        checkOrderSequenceFlagCombination = false;
                        break;
                    }
                    tripDetail.setExternalStatus(tripCursor.getInt(tripCursor.getColumnIndex("ExternalStatus")));
                    tripDetail.setExternalStatusTime(tripCursor.getInt(tripCursor.getColumnIndex("ExternalStatusTime")));
                    tripDetail.setPlanningTransferId(tripCursor.getLong(tripCursor.getColumnIndex("PlanningTransferId")));
                    tripDetail.setPlanningTransferIdTimestamp(tripCursor.getInt(tripCursor.getColumnIndex("PlanningTransferIdTimestamp")));
                    // Runs a place query per trip, and job and product queries per place, all
                    // while lock is held.
                    tripDetail.setPlaces(getPlacesByParentId(tripDetail.getTripId(), db));
                    allTripDetails.add(tripDetail);
                }
            }
            if (null != tripCursor) {
                tripCursor.close();
            }
            if (!checkOrderSequenceFlagCombination) {
                allTripDetails.clear();
                tripCursor = db.query("Trip", null, null, null, null, null, "TI_Flags ASC, StartExecution ASC, TripId ASC");
                if (tripCursor != null && tripCursor.getCount() > 0) {
                    // create TripArray
                    while (tripCursor.moveToNext()) {
                        TripDetail tripDetail = new TripDetail();
                        tripDetail.setTripId(tripCursor.getLong(tripCursor.getColumnIndex("TripId")));
                        tripDetail.setServerPlanningId(tripCursor.getLong(tripCursor.getColumnIndex("ServerPlanningId")));
                        tripDetail.setMobilePlanningId(tripCursor.getLong(tripCursor.getColumnIndex("MobilePlanningId")));
                        tripDetail.setOrderSequence(tripCursor.getInt(tripCursor.getColumnIndex("OrderSequence")));
                        tripDetail.setStartExecution(tripCursor.getLong(tripCursor.getColumnIndex("StartExecution")));
                        tripDetail.setStatus(tripCursor.getString(tripCursor.getColumnIndex("Status")));
                        tripDetail.setEndExecution(tripCursor.getLong(tripCursor.getColumnIndex("EndExecution")));
                        tripDetail.setName(tripCursor.getString(tripCursor.getColumnIndex("Name")));
                        tripDetail.setComment(tripCursor.getString(tripCursor.getColumnIndex("Comment")));
                        tripDetail.setTiFlags(tripCursor.getInt(tripCursor.getColumnIndex("TI_Flags")));
                        tripDetail.setExternalStatus(tripCursor.getInt(tripCursor.getColumnIndex("ExternalStatus")));
                        tripDetail.setExternalStatusTime(tripCursor.getInt(tripCursor.getColumnIndex("ExternalStatusTime")));
                        tripDetail.setPlanningTransferId(tripCursor.getLong(tripCursor.getColumnIndex("PlanningTransferId")));
                        tripDetail.setPlanningTransferIdTimestamp(tripCursor.getInt(tripCursor.getColumnIndex("PlanningTransferIdTimestamp")));
                        tripDetail.setPlaces(getPlacesByParentId(tripDetail.getTripId(), db));
                        allTripDetails.add(tripDetail);
                    }
                }

                if (null != tripCursor) {
                    tripCursor.close();
                }
            }
        }
        return allTripDetails;
    }

    // Trip row as stored before the upgrade, with execution times as strings
    public class TripRecord {

        /**
         * Fields start as 0, empty strings and null, so a record that is never filled maps to
         * NOT_EXECUTED and to time 0 in the conversion pass.
         */
        public Long tripId = 0l;
        public String name = "";
        public String comment = "";
        public int orderSequence = 0;
        public String startExecution = "";
        public String endExecution = "";
        public String status = "";
        public List<PlaceRecord> places = null;

        public String getComment() {
            return comment;
        }

        public String getEndExecution() {
            return endExecution;
        }

        public int getOrderSequence() {
            return orderSequence;
        }

        public Long getTripId() {
            return tripId;
        }

        public String getStartExecution() {
            return startExecution;
        }

        /**
         * Maps the stored text case-insensitively: "Busy" gives BUSY, "finished" gives FINISHED,
         * and null, "" or any other text gives NOT_EXECUTED.
         */
        public ActivityStatus getStatus() {
            if (status != null) {
                if (status.equalsIgnoreCase("BUSY")) {
                    return ActivityStatus.BUSY;
                } else if (status.equalsIgnoreCase("FINISHED")) {
                    return ActivityStatus.FINISHED;
                } else if (status.equalsIgnoreCase("NOT_EXECUTED")) {
                    return ActivityStatus.NOT_EXECUTED;
                }
            }
            return ActivityStatus.NOT_EXECUTED;
        }

        public String getName() {
            return name;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setEndExecution(String endexec) {
            this.endExecution = endexec;
        }

        public void setOrderSequence (int orderSeq){
            this.orderSequence = orderSeq;
        }

        public void setTripId (Long id){
            this.tripId = id;
        }

        public void setStartExecution (String startExec) {
            this.startExecution = startExec;
        }

        public void setStatus (String status) {
            this.status = status;
        }

        public void setName (String name) {
            this.name = name;
        }
    }

    /**
     * Place row built either from the old layout with its jobs or products by getAllPlaceRecords,
     * or from the new layout without children by getAllPlaceRecordsById; execution times are raw
     * strings in both cases.
     */
    public class PlaceRecord {

        public Long placeId = 0l;
        public String name = "";
        public String comment = "";
        public Long parentId = 0L;
        public int orderSequence = 0;
        public String startExecution = "";
        public String endExecution = "";
        public Long plannedActionId = 0L;
        public String status = "";
        public List<JobRecord> jobs = null;
        public List<ProductRecord> products = null;
        public boolean completed = false;

        public String getComment() {
            return comment;
        }

        public String getEndExecution() {
            return endExecution;
        }

        public List<JobRecord> getJobs() {
            return jobs;
        }

        public int getOrderSequence() {
            return orderSequence;
        }

        public Long getParentId() {
            return parentId;
        }

        public String getName() {
            return name;
        }

        public Long getPlannedActionId() {
            return plannedActionId;
        }

        public Long getPlaceId() {
            return placeId;
        }

        public String getStartExecution() {
            return startExecution;
        }

        /**
         * Same mapping as TripRecord.getStatus: a case-insensitive match on three names,
         * NOT_EXECUTED for anything else or null.
         */
        public ActivityStatus getStatus() {
            if (status != null) {
                if (status.equalsIgnoreCase("BUSY")) {
                    return ActivityStatus.BUSY;
                } else if (status.equalsIgnoreCase("FINISHED")) {
                    return ActivityStatus.FINISHED;
                } else if (status.equalsIgnoreCase("NOT_EXECUTED")) {
                    return ActivityStatus.NOT_EXECUTED;
                }
            }
            return ActivityStatus.NOT_EXECUTED;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setEndExecution(String endexec) {
            this.endExecution = endexec;
        }

        public void setJobs(List<JobRecord> jobs) {
             this.jobs = jobs;
        }

        public void setOrderSequence (int orderSeq){
            this.orderSequence = orderSeq;
        }

        public void setParentId (Long id){
            this.parentId = id;
        }

        public void setName (String name) {
            this.name = name;
        }

        public void setPlannedActionId (Long actionid) {
            this.plannedActionId = actionid;
        }

        public void setPlaceId (Long id){
            this.placeId = id;
        }

        public void setProducts (List<ProductRecord> products) {
            this.products = products;
        }

        public void setStartExecution (String startExec) {
            this.startExecution = startExec;
        }

        public void setStatus (String status) {
            this.status = status;
        }
    }

    /**
     * Job row in either layout: getJobsByParentId and getAllJobRecordsByPlanning take jobId from
     * PlanningId, getAllJobRecords from JobId. Only getJobsByParentId fills products.
     */
    public class JobRecord {
        public Long jobId = 0L;
        public String name = "";
        public String comment = "";
        public Long parentId = 0L;
        public int orderSequence = 0;
        public List<ProductRecord> products = null;
        public boolean flag = false;

        public String getComment() {
            return comment;
        }

        public String getName() {
            return name;
        }

        public int getOrderSequence() {
            return orderSequence;
        }

        public Long getParentId() {
            return parentId;
        }

        public Long getJobId() {
            return jobId;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setName (String name) {
            this.name = name;
        }

        public void setOrderSequence (int orderSeq){
            this.orderSequence = orderSeq;
        }

        public void setParentId (Long id){
            this.parentId = id;
        }

        public void setJobId (Long id){
            this.jobId = id;
        }

        public void setProducts(List<ProductRecord> products) {
            this.products = products;
        }
    }

    /**
     * Product row in either layout, depending on which reader built it; the reinsert takes id,
     * name, comment, parent and order from it.
     */
    public class ProductRecord {
        public Long productId = 0L;
        public String comment = "";
        public String name = "";
        public Long parentId = 0L;
        public int orderSequence = 0;

        public String getComment() {
            return comment;
        }

        public int getOrderSequence() {
            return orderSequence;
        }

        public Long getParentId() {
            return parentId;
        }

        public Long getProductId() {
            return productId;
        }

        public String getName() {
            return name;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setOrderSequence (int orderSeq){
            this.orderSequence = orderSeq;
        }

        public void setParentId (Long id){
            this.parentId = id;
        }

        public void setProductId (Long id) {this.productId = id;}

        /**
         * Names longer than 50 characters are cut to the first 50; a 60-character name keeps
         * characters 0 to 49. A null name is kept as null.
         */
        public void setName (String name) {
            if (name != null && name.length() > 50) {
                this.name = name.substring(0,50);
            } else {

                this.name = name;
            }
        }
    }

    // Trip row in the upgraded schema
    public class TripDetail {
        /**
         * The field named mobilePlanningId holds the TripId column value and planningId holds the
         * MobilePlanningId column value; getTripId and setTripId use the first,
         * getMobilePlanningId and setMobilePlanningId the second, so code going through the
         * accessors gets the column their names describe.
         */
        public Long mobilePlanningId = 0L;
        public Long serverPlanningId = 0L;
        public Long planningId = 0L;
        public int orderSequence = 0;
        public Long startExecution = 0L;
        public String status = "";
        public Long endExecution = 0L;
        public String name = "";
        public String comment = "";
        public String remarks = "";
        /**
         * tiFlags and the external status fields start at -1 until getAllTripDetails fills them
         * from the row.
         */
        public int tiFlags = -1;
        public int externalStatus = -1;
        public int externalStatusTime = -1;
        public Long planningTransferId = -1L;
        public long planningTransferIdTimestamp = 0;
        public List<PlaceDetail> places = null;

        public int getOrderSequence() {
            return orderSequence;
        }

        public Long getMobilePlanningId() {
            return planningId;
        }

        public int getTiFlags() {
            return tiFlags;
        }

        public Long getTripId() {
            return mobilePlanningId;
        }

        public void setOrderSequence(int orderSeq){
            this.orderSequence = orderSeq;
        }

        public void setStartExecution (Long timestamp) {
            this.startExecution = timestamp;
        }

        public void setStatus (String status) {
            this.status = status;
        }

        public void setEndExecution (Long timestamp) {
            this.endExecution = timestamp;
        }

        public void setName (String name) {
            this.name = name;
        }

        public void setComment (String comment) {
            this.comment = comment;
        }

        public void setTripId (Long id){
            this.mobilePlanningId = id;
        }

        public void setServerPlanningId (Long id){
            this.serverPlanningId = id;
        }

        public void setMobilePlanningId (Long id){
            this.planningId = id;
        }

        public void setTiFlags(int tiFlags) {
            this.tiFlags = tiFlags;
        }

        public void setExternalStatus(int externalStatus) {
            this.externalStatus = externalStatus;
        }

        public void setExternalStatusTime(int externalStatusTime) {
            this.externalStatusTime = externalStatusTime;
        }

        public void setPlanningTransferId(Long planningTransferId) { this.planningTransferId = planningTransferId; }

        public void setPlanningTransferIdTimestamp(long planningTransferIdTimestamp) { this.planningTransferIdTimestamp = planningTransferIdTimestamp; }

        public void setPlaces(List<PlaceDetail> places) {
            this.places = places;
        }
    }

    /**
     * Place row in the new layout. getPlacesByParentId attaches its sorted jobs, or its unscanned
     * products when it has no jobs; getAllPlaceDetails leaves both lists null.
     */
    public class PlaceDetail {
        public Long placeId = 0L;
        public Long serverPlanningId = 0L;
        public Long mobilePlanningId = 0L;
        public String name = "";
        public String comment = "";
        public Long parentId = 0L;
        public int orderSequence = 0;
        public Long startExecution = 0L;
        public Long endExecution = 0L;
        public Long plannedActionId = 0L;
        public String status = "";
        public List<JobDetail> jobs = null;
        public List<ProductDetail> products = null;
        public String remarks = "";
        public int tiFlags = -1;
        public int externalStatus = -1;
        public int externalStatusTime = -1;
        public Long planningTransferId = -1L;
        public long planningTransferIdTimestamp = 0;
        public int readOnly = -1;
        public int longitude = -1;
        public int latitude = -1;
        public boolean selected = false;

        public List<JobDetail> getJobs() {
            return jobs;
        }

        public Long getMobilePlanningId() {
            return mobilePlanningId;
        }

        public int getOrderSequence() {
            return orderSequence;
        }

        public Long getPlaceId() {
            return placeId;
        }

        public int getTiFlags() {
            return tiFlags;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setEndExecution (Long timestamp) { this.endExecution = timestamp; }

        public void setExternalStatus(int externalStatus) {
            this.externalStatus = externalStatus;
        }

        public void setExternalStatusTime(int externalStatusTime) {
            this.externalStatusTime = externalStatusTime;
        }

        public void setJobs(List<JobDetail> jobs) {
            this.jobs = jobs;
        }

        public void setLatitude(int latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(int longitude) {
            this.longitude = longitude;
        }

        public void setMobilePlanningId (Long mpid){
            this.mobilePlanningId = mpid;
        }

        public void setOrderSequence(int orderSeq){
            this.orderSequence = orderSeq;
        }

        public void setParentId (Long id){
            this.parentId = id;
        }

        public void setPlaceId (Long id){
            this.placeId = id;
        }

        public void setName (String name) { this.name = name; }

        public void setPlannedActionId (Long planningActionId) { this.plannedActionId = planningActionId; }

        public void setPlanningTransferId(Long planningTransferId) { this.planningTransferId = planningTransferId; }

        public void setPlanningTransferIdTimestamp(long planningTransferIdTimestamp) { this.planningTransferIdTimestamp = planningTransferIdTimestamp; }

        public void setProducts(List<ProductDetail> products) {
            this.products = products;
        }

        public void setReadOnly(int readOnly) {
            this.readOnly = readOnly;
        }

        public void setServerPlanningId (Long sid){
            this.serverPlanningId = sid;
        }

        public void setStartExecution (Long timestamp) {this.startExecution = timestamp;}

        public void setStatus (String status) { this.status = status; }

        public void setTiFlags(int tiFlags) {
            this.tiFlags = tiFlags;
        }
    }

    /**
     * Job row in the new layout; getSortedJobsByParentId attaches its unscanned products,
     * getAllJobDetails does not.
     */
    public class JobDetail {

        public Long mobilePlanningId = 0L;
        public String name = "";
        public String comment = "";
        public Long parentId = 0L;
        public int orderSequence = 0;
        public List<ProductDetail> products = null;
        public boolean flag = false;
        public Long jobId = 0L;
        public Long serverPlanningId = 0L;
        public int readOnly = -1;
        public int tiFlags = -1;
        public int externalStatus = -1;
        public int externalStatusTime = -1;
        public Long planningTransferId = -1L;
        public long planningTransferIdTimestamp = 0;

        public Long getJobId() {
            return jobId;
        }

        public Long getMobilePlanningId() {
            return mobilePlanningId;
        }

        public int getOrderSequence() {
            return orderSequence;
        }

        public int getTiFlags() {
            return tiFlags;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * Two JobDetail objects are equal when their jobId values are equal, whatever their names
         * or other fields.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            JobDetail that = (JobDetail) o;

            return jobId.equals(that.jobId);
        }

        public void setExternalStatus(int externalStatus) {
            this.externalStatus = externalStatus;
        }

        public void setExternalStatusTime(int externalStatusTime) {
            this.externalStatusTime = externalStatusTime;
        }

        public void setJobId (Long id){
            this.jobId = id;
        }

        /**
         * Computes 31 * name.hashCode() + jobId.hashCode(); a null name throws
         * NullPointerException.
         */
        @Override
        public int hashCode() {
            int result = name.hashCode();
            result = 31 * result + jobId.hashCode();
            return result;
        }

        public void setName (String name) {
            this.name = name;
        }

        public void setMobilePlanningId (Long mid){
            this.mobilePlanningId = mid;
        }

        public void setOrderSequence(int orderSeq){
            this.orderSequence = orderSeq;
        }

        public void setParentId (Long id){
            this.parentId = id;
        }

        public void setPlanningTransferId(Long planningTranferId) { this.planningTransferId = planningTranferId; }

        public void setPlanningTransferIdTimestamp(long planningTranferIdTimestamp) { this.planningTransferIdTimestamp = planningTranferIdTimestamp; }

        public void setProducts(List<ProductDetail> products) {
            this.products = products;
        }

        public void setReadOnly (int num) {
            this.readOnly = num;
        }

        public void setServerPlanningId (Long id){
            this.serverPlanningId = id;
        }

        public void setTiFlags(int tiFlags) {
            this.tiFlags = tiFlags;
        }
    }

    /**
     * Product row in the new layout as returned by getProductDetailsByParentId, with its name cut
     * to 50 characters on set.
     */
    public class ProductDetail {

        public Long productId = 0L;
        public Long mobilePlanningId = 0L;
        public String name = "";
        public String comment = "";
        public Long parentId = 0L;
        public int orderSequence = 0;
        public Long serverPlanningId = 0L;
        public int reserved = -1;
        public String remarks = "";
        public int tiFlags = -1;
        public int reservedIndex = -1;
        public int reservedLevel = -1;
        public Long reservedId = -1L;
        public long reservedCount = 0;
        public int reservedNumber = -1;

        public int getOrderSequence() {
            return orderSequence;
        }

        public int getTiFlags() {
            return tiFlags;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setMobilePlanningId (Long mpid){
            this.mobilePlanningId = mpid;
        }

        public void setOrderSequence(int orderSeq){
            this.orderSequence = orderSeq;
        }

        public void setParentId (Long id){
            this.parentId = id;
        }

        /**
         * Equality goes by name alone, so two products with different ids but the same name
         * compare equal; a null name on this object throws NullPointerException.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ProductDetail that = (ProductDetail) o;

            return name.equals(that.name);
        }

        public void setProductId (Long id) {this.productId = id;}

        /**
         * This cuts names to 50 characters in the same way as ProductRecord. Null is kept as null.
         */
        public void setName (String name) {
            if (name != null && name.length() > 50) {
                this.name = name.substring(0,50);
            } else {

                this.name = name;
            }
        }

        /**
         * Hashes the name only, matching equals; a null name throws NullPointerException.
         */
        @Override
        public int hashCode() {
            return name.hashCode();
        }

        public void setServerPlanningId (Long id){
            this.serverPlanningId = id;
        }

        public void setTiFlags(int tiFlags) {
            this.tiFlags = tiFlags;
        }
    }
}
