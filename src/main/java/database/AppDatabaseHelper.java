/*
 * Owns the app's single SQLite connection and the tables for pictures, document sessions, feedback
 * entries, scans and cached REST requests, and shares that connection with the other table stores.
 * getInstance builds the helper once and links each store back to it. createDatabase then creates
 * every table through a short-lived handle, and openWritableDatabase opens the lasting handle
 * through SQLiteOpenHelper, passes it to each store and rebuilds any missing table in
 * verifyTables. Most read and write methods synchronize on the static lock so statements from
 * different threads do not interleave; the request-cache methods and several single lookups run
 * without it. Schema changes run in onUpgrade one version step at a time, and onUpgradeError
 * rebuilds tables when a step reports a failure.
 */
package database;

import app.activity.cache.ActivityStore;
import app.context.FlexApplication;
import app.document.DocumentSession;
import app.document.PictureInfo;
import app.model.enums.ReportItemType;
import app.model.enums.ScanState;
import app.model.enums.SendStatus;
import app.model.enums.UploadStatus;
import app.uievent.EntryList;
import feedback.Feedback;
import feedback.FeedbackEntry;
import app.database.InstructionSetEntryMapper;
import app.database.SessionMapper;
import app.database.EcoAssistantStore;
import app.database.ItemRepository;
import app.database.KpiDatabase;
import app.database.PictureDatabase;
import app.database.RegistrationHistoryDatabase;
import app.database.SensorDatabase;
import app.database.ServiceTimesStore;
import app.database.TextMessageDatabase;
import app.database.migration.AddRequestCacheImeiMigration;
import app.database.migration.AddRequestCacheSourceMigration;
import app.database.migration.ColumnUtils;
import app.database.migration.DatabaseMigration;
import app.database.migration.DatabaseMigrationFactory;
import app.database.migration.UpgradeErrorHandler;
import app.planning.ItemSnapshot;
import app.planning.PlanItem;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;
import app.planning.PlanningDatabaseHelper;
import app.request.RestRequest;
import app.route.RouteStore;
import app.route.RouteTables;
import app.settings.ActivityTableNames;
import app.settings.DocumentTableNames;
import app.settings.EcoAssistantTableNames;
import app.settings.EntityTableNames;
import app.settings.ServiceTimesTableNames;
import app.settings.KpiTableNames;
import app.settings.MessageTableNames;
import app.settings.RegistrationTableNames;
import app.settings.SensorTableNames;
import app.util.TimeUtility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements UpgradeErrorHandler because this helper is the handler argument to
 * DatabaseMigrationFactory.create, both in onUpgrade and in getRequestsNotForImei, so the
 * migrations built there receive this object's onUpgradeError and getUpgradeContext.
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper implements UpgradeErrorHandler {

    /**
     * One file name serves SQLiteOpenHelper, context.openOrCreateDatabase in createDatabase and
     * context.deleteDatabase in deleteDatabase, so all three act on the same database file.
     */
    private static final String DATABASE_NAME = "database_galdavik";
    public final Context context;

    /**
     * Static monitor shared by every instance and handed out by getUpgradeContext. onUpgrade holds
     * it while it calls migrations, and onUpgradeError's recreate methods take it again; Java
     * monitors are reentrant, so that nesting on one thread does not block.
     */
    public static final Object lock = new Object();
    /**
     * Holds the short-lived handle opened by createDatabase, which is closed at the end of that
     * method, and is then replaced by the handle from getWritableDatabase. Every query method in
     * this class reads this field, so none of them should run before openWritableDatabase has
     * finished.
     */
    public SQLiteDatabase database;
    /**
     * The shared helper returned by getInstance. It is cleared by closeInstance, after which the
     * next getInstance call builds and opens a fresh helper.
     */
    public static AppDatabaseHelper instance;
    public TextMessageDatabase textMessageDatabase;
    public ItemRepository itemRepository;
    public PlanningDatabaseHelper planningDatabaseHelper;
    public EcoAssistantStore ecoAssistantStore;
    public ServiceTimesStore serviceTimesStore;
    public ActivityStore activityStore;
    public RouteStore routeStore;
    public SensorDatabase sensorDatabase;
    public PictureDatabase pictureDatabase;
    public RegistrationHistoryDatabase registrationHistoryDatabase;
    public KpiDatabase kpiDatabase;

    /**
     * Passes schema version 35 to SQLiteOpenHelper. The constructor does not open anything; the
     * stored version is compared only when getWritableDatabase first runs in openWritableDatabase,
     * which then calls onCreate or onUpgrade.
     */
    public AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 35);
        this.context = context;
    }

    /**
     * Lets callers check whether the shared helper exists without triggering the table creation
     * and connection opening that getInstance performs.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Builds the helper on first use and returns the same object on later calls until
     * closeInstance clears it. The store singletons must be assigned before createDatabase and
     * openWritableDatabase, because both methods call into every store field; creating tables
     * before opening also means verifyTables normally finds everything already in place.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {

        if (instance == null) {
            synchronized (lock) {

                instance = new AppDatabaseHelper(context);
                Log.d("Database Helper", "new DB object created  " + instance);

                instance.textMessageDatabase = TextMessageDatabase.getInstance();
                instance.planningDatabaseHelper = PlanningDatabaseHelper.getInstance();
                instance.itemRepository = ItemRepository.getInstance();
                instance.serviceTimesStore = ServiceTimesStore.getInstance();
                instance.ecoAssistantStore = EcoAssistantStore.getInstance();
                instance.activityStore = ActivityStore.getInstance();
                instance.routeStore = RouteStore.getInstance();
                instance.sensorDatabase = SensorDatabase.getInstance();
                instance.pictureDatabase = PictureDatabase.getInstance();
                instance.registrationHistoryDatabase = RegistrationHistoryDatabase.getInstance();
                instance.kpiDatabase = KpiDatabase.getInstance();

                // Every store except pictureDatabase gets a link back to this helper. pictureDatabase
                // receives only the database, in openWritableDatabase.
                instance.textMessageDatabase.setLockOwner(instance);
                instance.itemRepository.setManager(instance);
                instance.serviceTimesStore.setGuard(instance);
                instance.ecoAssistantStore.setDatabaseManager(instance);
                instance.activityStore.setGuard(instance);
                instance.routeStore.setSyncSource(instance);
                instance.sensorDatabase.setManager(instance);
                instance.registrationHistoryDatabase.setManager(instance);
                instance.kpiDatabase.setManager(instance);

                // createDatabase must run before openWritableDatabase. It creates the tables on a
                // separate handle and closes it, and only afterwards is the lasting handle opened
                // and handed to the stores.
                instance.createDatabase();
                instance.openWritableDatabase();

            }
        }

        return instance;
    }

    /**
     * Creates every table through a handle from context.openOrCreateDatabase, using CREATE TABLE
     * IF NOT EXISTS so that repeated runs leave existing data untouched. The schema version is not
     * set here, so on a first install SQLiteOpenHelper later still sees version 0 and calls
     * onCreate, which therefore does not need to create anything.
     */
    public final void createDatabase() {
        Log.d("Database Helper", "Creating new database!");

        // Mode 0 is Context.MODE_PRIVATE. The file name matches the one given to SQLiteOpenHelper,
        // so the tables created here are the ones the lasting handle later sees.
        database = context.openOrCreateDatabase(DATABASE_NAME, 0, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS Picture (ImageId INTEGER PRIMARY KEY AUTOINCREMENT, ValvoNoSessionID INTEGER, FilePath VARCHAR, TimePictureWasTaken INTEGER DEFAULT 0, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, DocSessionType INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS PictureDocSession (SessionId INTEGER PRIMARY KEY, PlanningId BIGINT, FeatureType VARCHAR DEFAULT 'PICTURE', PlanningLevel VARCHAR, Comment VARCHAR, SendTime VARCHAR, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, DocSessionTypeUniqueId INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS EntryFeedback (TrackNumber INTEGER PRIMARY KEY, ServerPlanningId BIGINT, MobilePlanningId BIGINT, PlanningLevel VARCHAR, ActionId INTEGER, SelectionTime INTEGER, FeatureType VARCHAR, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, SelectionId INTEGER, EntryIndex INTEGER DEFAULT 0, DeleteFlag TINYINT DEFAULT 0, EntryLevel INTEGER, NewFeedback INTEGER DEFAULT 1);");
        database.execSQL("CREATE TABLE IF NOT EXISTS Entry (IS_EntryId INTEGER, IS_EntryIdRegistration INTEGER, IS_Instruction INTEGER, Value VARCHAR, TrackNumber INTEGER, SequenceId INTEGER, EntryTime INTEGER, Level INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS Scan (ScannedId BIGINT PRIMARY KEY, ParentId BIGINT, ScanStatus VARCHAR, ScanCount INTEGER, SyncStatus VARCHAR  DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT',SyncServerTimestamp INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS RequestCacheTable (msgId BIGINT PRIMARY KEY, UniqueId VARCHAR, baseUrl VARCHAR, requestType INTEGER DEFAULT 0, lastExecutionTime INTEGER DEFAULT 0,Imei VARCHAR, Source VARCHAR  );");
        database.execSQL("CREATE TABLE IF NOT EXISTS PLANNINGSTATE_OUTOFRANGE (Status INTEGER, PlanningId BIGINT, Timestamp INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS ScanDocTrackMapping (TrackNumber INTEGER , SessionId INTEGER);");

        // Each store creates its own tables on this same temporary handle. That is why the store
        // fields must already be filled in by getInstance before this method runs.
        textMessageDatabase.createTables(database);
        planningDatabaseHelper.createTables(database);
        itemRepository.createTables(database);
        serviceTimesStore.createTable(database);
        ecoAssistantStore.createTables(database);
        activityStore.createTable(database);
        routeStore.createTables(database);
        sensorDatabase.createTables(database);
        registrationHistoryDatabase.createTable(database);
        kpiDatabase.createTables(database);

        // The temporary handle is closed here because the lasting handle comes from
        // getWritableDatabase in openWritableDatabase. Until that runs, the database field refers
        // to this closed handle.
        database.close();

        Log.d("Database Helper", "createdatabase done");
    }

    /**
     * Inserts a new PictureDocSession row under the lock. The caller supplies the SessionId, and
     * that column is the primary key, so inserting a session id that already exists makes
     * SQLiteDatabase.insert fail and return -1 instead of replacing the row.
     */
    public void insertDocSession(DocumentSession docSession, ReportItemType featureType) {
        synchronized (lock) {
            ContentValues values = new ContentValues();

            docSession.setSendTime(System.currentTimeMillis());

            values.put("SessionId", docSession.getSessionId());
            values.put("PlanningId", docSession.getPlanningId());
            values.put("Comment", docSession.getComment());
            values.put("FeatureType", featureType.name());
            // Both SyncStatus and SyncStatusServer start from the session's single sync status.
            // The server status changes afterwards only through updateDocSessionServerStatus.
            values.put("SyncStatus", docSession.getSyncStatus().name());
            values.put("SyncStatusServer", docSession.getSyncStatus().name());
            values.put("DocSessionTypeUniqueId", docSession.getDocSessionTypeUniqueId());


            database.insert("PictureDocSession", null, values);
            Log.d("Database Helper", "Docsession inserted into database");


        }
    }

    /**
     * ScanDocTrackMapping has no key, so calling this twice with the same pair stores two rows.
     * getTracksForSession removes duplicate track numbers when it reads them back.
     */
    public void insertScanTrackMapping(long trackNo, long sessionId) {

        synchronized (lock) {
            ContentValues values = new ContentValues();

            values.put("TrackNumber", trackNo);
            values.put("SessionId", sessionId);

            database.insert("ScanDocTrackMapping", null, values);
            Log.d("Database Helper", "Doc Session Track Entry inserted into database");


        }
    }

    /**
     * Used by saveFeedback as the TrackNumber of a new feedback, so new track numbers are
     * millisecond timestamps.
     */
    public final long getCurrentTime() {
        return System.currentTimeMillis();
    }


    /**
     * Opens the lasting handle, turns on foreign-key enforcement for this connection, and passes
     * the handle to every store before verifyTables checks the schema. If the first attempt throws
     * SQLException, any open handle is closed and getWritableDatabase is called once more. A
     * second failure propagates to the caller, and the stores are then left without a handle.
     */
    public final void openWritableDatabase() throws SQLException {
        try {
            // The first call to getWritableDatabase is where SQLiteOpenHelper compares the stored
            // version with 35 and runs onCreate or onUpgrade on that same handle.
            database = getWritableDatabase();
            // Enforce FK constraints
            database.execSQL("PRAGMA foreign_keys = ON;");
        } catch (SQLException e) {
            Log.e("Database Helper", "SQLException obtained while opening connection! ");
            Log.e("Database Helper", Log.getStackTraceString(e));
            if (database != null) {
                database.close();
            }
            database = getWritableDatabase();
            Log.d("Database Helper", "New DB connection opened! ");
        }

        // Every store receives the same connection object. Closing or replacing the database field
        // later does not update these references unless this method runs again.
        textMessageDatabase.initialize(database);
        planningDatabaseHelper.setDatabase(database);
        itemRepository.setDatabase(database);
        ecoAssistantStore.setDatabase(database);
        serviceTimesStore.setDatabase(database);
        activityStore.setDatabase(database);
        routeStore.initDatabase(database);
        sensorDatabase.setDatabase(database);
        pictureDatabase.setDatabase(database);
        registrationHistoryDatabase.setDatabase(database);
        kpiDatabase.setDatabase(database);

        Log.d("Database Helper", "DB connection is now open! ");

        // Runs last so that any store reset it triggers already works on the open handle set just
        // above.
        verifyTables();
    }


    /**
     * Returns every cached request whose Source column equals the argument, or an empty list when
     * there are none. This method does not take the lock.
     */
    public List<RestRequest> getRequestsBySource(String source) {

        Cursor cursor = null;
        List<RestRequest> mRestRequests = new ArrayList<>();

        try {
            String selection = "Source = ? ";
            String[] selectionArgs = {String.valueOf(source)};
            cursor = this.database.query("RequestCacheTable", null, selection, selectionArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                int keyColumnIndex1 = cursor.getColumnIndex("baseUrl");
                int keyColumnIndex2 = cursor.getColumnIndex("UniqueId");
                int keyColumnIndex3 = cursor.getColumnIndex("requestType");
                int keyColumnIndex4 = cursor.getColumnIndex("lastExecutionTime");
                int keyColumnIndex5 = cursor.getColumnIndex("msgId");
                int keyColumnIndex6 = cursor.getColumnIndex("Imei");
                int keyColumnIndex7 = cursor.getColumnIndex("Source");


                do {
                    String baseUrl = cursor.getString(keyColumnIndex1);
                    String BtLabel = cursor.getString(keyColumnIndex2);
                    int maxTries = cursor.getInt(keyColumnIndex3);
                    long timestamp = cursor.getLong(keyColumnIndex4);
                    long QueueID = (cursor.getLong(keyColumnIndex5));
                    String imeiLabel = cursor.getString(keyColumnIndex6);
                    String sourceLabel = cursor.getString(keyColumnIndex7);


                    // The column-to-argument mapping is shared by all request readers: UniqueId
                    // becomes the id, msgId the queue id, and the requestType column the max-tries
                    // value, mirroring what saveRequest writes.
                    RestRequest mRestRequest = new RestRequest(BtLabel, QueueID, baseUrl, maxTries, timestamp, imeiLabel, sourceLabel);

                    mRestRequests.add(mRestRequest);
                } while (cursor.moveToNext());

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mRestRequests;

    }

    /**
     * Drops and rebuilds Entry, EntryFeedback and ScanDocTrackMapping on the current handle,
     * discarding all of their rows. It is called from verifyTables when one of the entry tables is
     * missing, and it does not take the lock, unlike recreateFeedbackTables.
     */
    public final void remakeFeedbackTables() {
        Log.d("DatabaseHelper", "remakeFeedbacktables");
        database.execSQL("DROP TABLE IF EXISTS Entry");
        database.execSQL("DROP TABLE IF EXISTS EntryFeedback");
        database.execSQL("DROP TABLE IF EXISTS ScanDocTrackMapping");
        database.execSQL("CREATE TABLE IF NOT EXISTS ScanDocTrackMapping (TrackNumber INTEGER , SessionId INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS Entry (IS_EntryId INTEGER, IS_EntryIdRegistration INTEGER, IS_Instruction INTEGER, Value VARCHAR, TrackNumber INTEGER, SequenceId INTEGER, EntryTime INTEGER, Level INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS EntryFeedback (TrackNumber INTEGER PRIMARY KEY, ServerPlanningId BIGINT, MobilePlanningId BIGINT, PlanningLevel VARCHAR, ActionId INTEGER, SelectionTime INTEGER, FeatureType VARCHAR, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, SelectionId INTEGER, EntryIndex INTEGER DEFAULT 0, DeleteFlag TINYINT DEFAULT 0, EntryLevel INTEGER, NewFeedback INTEGER DEFAULT 1);");
    }

    /**
     * Drops and rebuilds Picture and PictureDocSession, losing every picture row and session row.
     * The image files on disk are not touched. verifyTables calls this when a picture table is
     * missing.
     */
    public final void remakePictureTables() {
        Log.d("DatabaseHelper", "remakePicturetables");
        database.execSQL("DROP TABLE IF EXISTS Picture");
        database.execSQL("DROP TABLE IF EXISTS PictureDocSession");
        database.execSQL("CREATE TABLE IF NOT EXISTS Picture (ImageId INTEGER PRIMARY KEY AUTOINCREMENT, ValvoNoSessionID INTEGER, FilePath VARCHAR, TimePictureWasTaken INTEGER DEFAULT 0, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, DocSessionType INTEGER);");
        database.execSQL("CREATE TABLE IF NOT EXISTS PictureDocSession (SessionId INTEGER PRIMARY KEY, PlanningId BIGINT, FeatureType VARCHAR DEFAULT 'PICTURE', PlanningLevel VARCHAR, Comment VARCHAR, SendTime VARCHAR, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, DocSessionTypeUniqueId INTEGER);");
    }

    /**
     * Returns the number of rows removed: 0 when no cached request has this msgId, and at most 1
     * because msgId is the primary key.
     */
    public int deleteRequest(Long queueId) {
        String selection = "msgId = ? ";
        String[] selectionArgs = {String.valueOf(queueId)};
        return this.database.delete("RequestCacheTable", selection, selectionArgs);
    }

    /**
     * Drops and rebuilds Scan, so every product's scan state falls back to the NOT_SCANNED default
     * that getScanState reports for products without a row.
     */
    public final void remakeScanTable() {
        Log.d("DatabaseHelper", "remakeScantables");
        database.execSQL("DROP TABLE IF EXISTS Scan");
        database.execSQL("CREATE TABLE IF NOT EXISTS Scan (ScannedId BIGINT PRIMARY KEY, ParentId BIGINT, ScanStatus VARCHAR, ScanCount INTEGER, SyncStatus VARCHAR  DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT',SyncServerTimestamp INTEGER);");
    }


    /**
     * Any exception from the DROP is only logged, so a failure here never reaches the caller.
     */
    public void dropLoggingTable() {
        synchronized (lock) {
            try {
                database.execSQL("DROP TABLE IF EXISTS Logging");
            } catch (Exception sQLexception) {
                Log.d("DatabaseHelper", "Exception while trying to remove the old logging table: "+sQLexception.getMessage());
            }
        }
    }

    /**
     * Returns cached requests stored under a different Imei value. Before querying, it adds the
     * Imei and Source columns to RequestCacheTable when they are missing. Because SQL's <> yields
     * no match against NULL, rows whose Imei is NULL are not returned.
     */
    public List<RestRequest> getRequestsNotForImei(String imei) {

        Cursor cursor = null;
        List<RestRequest> mRestRequests = new ArrayList<>();

        // The check uses the migration that the factory builds for version 31. A migration is
        // applied only when the factory returns the expected class; otherwise the flag is reset
        // and the query below still runs.
        boolean migrationRequired = !ColumnUtils.hasColumn(database, "RequestCacheTable", "Imei");
        if (migrationRequired) {
            DatabaseMigration imeiMigration = DatabaseMigrationFactory.create(31, this);
            if (imeiMigration instanceof AddRequestCacheImeiMigration) {
                imeiMigration.migrate(database);
                migrationRequired=true;
            }else{
                migrationRequired=false;
            }
        }


        // The same pattern for the Source column, using the version-34 migration. Both columns can
        // be added in one call when both are missing.
        boolean migrationSourceRequired = !ColumnUtils.hasColumn(database, "RequestCacheTable", "Source");
        if (migrationSourceRequired) {
            DatabaseMigration sourceMigration = DatabaseMigrationFactory.create(34, this);
            if (sourceMigration instanceof AddRequestCacheSourceMigration) {
                sourceMigration.migrate(database);
                migrationSourceRequired=true;
            }else{
                migrationSourceRequired=false;
            }
        }

        // When either column has just been added here, the method returns an empty list without
        // querying. For example, a table lacking only Source gets the column added and the caller
        // receives no rows on this call, but the rows on the next call.
        if (migrationRequired || migrationSourceRequired) {

            return mRestRequests;

        }
        try {
            String selection = "Imei <> ? ";
            String[] selectionArgs = {String.valueOf(imei)};
            cursor = this.database.query("RequestCacheTable", null, selection, selectionArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                int keyColumnIndex1 = cursor.getColumnIndex("baseUrl");
                int keyColumnIndex2 = cursor.getColumnIndex("UniqueId");
                int keyColumnIndex3 = cursor.getColumnIndex("requestType");
                int keyColumnIndex4 = cursor.getColumnIndex("lastExecutionTime");
                int keyColumnIndex5 = cursor.getColumnIndex("msgId");
                int keyColumnIndex6 = cursor.getColumnIndex("Imei");
                int keyColumnIndex7 = cursor.getColumnIndex("Source");



                do {
                    String baseUrl = cursor.getString(keyColumnIndex1);
                    String BtLabel = cursor.getString(keyColumnIndex2);
                    int maxTries = cursor.getInt(keyColumnIndex3);
                    long timestamp = cursor.getLong(keyColumnIndex4);
                    long QueueID = (cursor.getLong(keyColumnIndex5));
                    String imeiLabel = cursor.getString(keyColumnIndex6);
                    String sourceLabel = cursor.getString(keyColumnIndex7);

                    RestRequest mRestRequest = new RestRequest(BtLabel, QueueID, baseUrl, maxTries, timestamp, imeiLabel, sourceLabel);

                    mRestRequests.add(mRestRequest);
                } while (cursor.moveToNext());

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mRestRequests;
    }

    /**
     * Writes a request as an upsert keyed by msgId: one query decides whether the row exists, then
     * the method either updates all columns or inserts a new row. The two steps run without the
     * lock, so they are not atomic with respect to other writers.
     */
    public void saveRequest(RestRequest mRestRequest) {
        String selection = "msgId = ? ";
        String[] selectionArgs = {String.valueOf(mRestRequest.getQueueId())};
        Cursor cursor = this.database.query("RequestCacheTable", null, selection, selectionArgs, null, null, null);
        boolean alreadyInDatabase = (cursor != null && cursor.moveToNext());
        if (cursor != null) {
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("msgId", mRestRequest.getQueueId());
        values.put("UniqueId", mRestRequest.getId());
        values.put("baseUrl", mRestRequest.getUrl());
        // The requestType column receives getMaxTries, and getLabel goes into Imei.
        // getRequestsByType therefore filters on the stored max-tries value, and
        // getRequestsNotForImei on the label.
        values.put("requestType", mRestRequest.getMaxTries());
        values.put("lastExecutionTime", mRestRequest.getTimestamp());
        values.put("Imei", mRestRequest.getLabel());
        values.put("Source", mRestRequest.getSendData().getName());


        //if we are updating record in database
        if (alreadyInDatabase) {
            Log.d("DatabaseHelper", "saveRequestData updating cache in the database for msg " + mRestRequest.getQueueId());
            this.database.update("RequestCacheTable", values, selection, selectionArgs);
            return;
        }

        //if we are inserting new record in database
        Log.d("DatabaseHelper", "saveRequestData inserting cache in the database for msg " + mRestRequest.getQueueId());
        this.database.insert("RequestCacheTable", null, values);
    }

    /**
     * Returns unsent pictures whose session has the given feature type, newest ImageId first.
     * Although the join is LEFT OUTER, the FeatureType condition cannot match the NULL of a
     * picture without a session, so such pictures are left out. cursorToPictureRecord returns null
     * for rows already sent on either side, and those rows are skipped.
     */
    public List<PictureInfo> getPicturesByFeatureType(ReportItemType mFeedbackType) {
        synchronized (lock) {
            List<PictureInfo> pictureList = new ArrayList<>();
            String selectQuery = "SELECT ImageId, ValvoNoSessionID, FilePath, Picture.SyncStatus, Picture.SyncStatusServer, PlanningId, FeatureType, DocSessionType, TimePictureWasTaken FROM Picture LEFT OUTER JOIN PictureDocSession ON Picture.ValvoNoSessionID = PictureDocSession.SessionId WHERE (FeatureType = ?  ) ORDER BY Picture.ImageId DESC";
            String[] filterArgs = {mFeedbackType.name()};

            Cursor cursor = this.database.rawQuery(selectQuery, filterArgs);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PictureInfo pictureInfo = cursorToPictureRecord(cursor);
                    if (pictureInfo != null) {
                        pictureList.add(pictureInfo);
                    }
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            return pictureList;
        }

    }

    /**
     * Updates the value columns of the Entry row with the same TrackNumber and Level, and stamps a
     * new EntryTime. SequenceId is read from the existing row only to set it on the object; it is
     * not in the update values, so the stored sequence stays unchanged. When no row matches, a log
     * line is written and the update affects nothing.
     */
    public final void updateEntry(FeedbackEntry feedbackEntry) {
        //get the sequence id from the old record
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("Entry");
        // The track number and level are put into the query text inside quotes. SQLite's type
        // affinity on the INTEGER columns still lets '5' match 5.
        builder.appendWhere("TrackNumber = '" + feedbackEntry.getTrackNumber() + "' AND Level = '" + feedbackEntry.getLevel() + "'");
        String[] projectionIn = {"SequenceId"};
        Cursor cr = builder.query(this.database, projectionIn, null, null, null, null, null);

        if (cr != null && cr.getCount() > 0) {
            cr.moveToNext();
            feedbackEntry.setSequenceId(cr.getLong(cr.getColumnIndex("SequenceId")));
            Log.d("DatabaseHelper", "updateEntries setting sequence id to " + feedbackEntry.getSequenceId());
        } else {
            Log.d("DatabaseHelper", "Sequenceid cannot be found for value " + feedbackEntry.getValue() + " in tracknumber " + feedbackEntry.getTrackNumber());
        }
        if (cr != null) {
            cr.close();
        }
        //update the entry
        ContentValues values = new ContentValues();
        values.put("IS_EntryId", feedbackEntry.getIsEntryId());
        values.put("IS_EntryIdRegistration", feedbackEntry.getIsEntryIdRegistration());
        values.put("IS_Instruction", feedbackEntry.getIsInstruction());
        values.put("Value", feedbackEntry.getValue());
        // The stored EntryTime keeps the full long value, while the object receives it cast to
        // int, as insertEntry also does.
        long entryTime = TimeUtility.getSecondsSince2000Synced();
        values.put("EntryTime", entryTime);
        feedbackEntry.setEntryTime((int) entryTime);
        database.update("Entry", values, "TrackNumber = ? AND Level = ?", new String[]{String.valueOf(feedbackEntry.getTrackNumber()),String.valueOf(feedbackEntry.getLevel())});

    }

    /**
     * Returns every picture row, with its planning id taken from the session where one exists.
     * ReportItemType.NONE disables the feature filter. A picture whose session row is missing is
     * included whatever type is asked for. When the Picture table is empty, the method returns the
     * immutable Collections.emptyList().
     */
    public List<PictureInfo> getAllPictures(ReportItemType mFeedbackType) {
        List<PictureInfo> pictureList = new ArrayList<>();

        Cursor cursor = null;
        synchronized (lock) {
            try {
                cursor = this.database.query("Picture", null, null, null, null, null, null);
                if (cursor != null && cursor.getCount() != 0) {
                    ContentValues values = new ContentValues();
                    while (cursor.moveToNext()) {
                        DatabaseUtils.cursorRowToContentValues(cursor, values);

                        PictureInfo pictureInfo = new PictureInfo();
                        // The combined status is the later-declared UploadStatus of the two
                        // columns, as in cursorToPictureRecord. valueOf throws if either column
                        // holds a name that UploadStatus does not define.
                        int pStatus = Math.max(UploadStatus.valueOf(cursor.getString(cursor.getColumnIndex("SyncStatus"))).ordinal(), UploadStatus.valueOf(cursor.getString(cursor.getColumnIndex("SyncStatusServer"))).ordinal());
                        pictureInfo.setSyncStatus(UploadStatus.values()[pStatus]);
                        pictureInfo.setDocSessionType(values.getAsInteger("DocSessionType"));
                        pictureInfo.setDocSessionId(values.getAsLong("ValvoNoSessionID"));
                        pictureInfo.setTimePictureWasTaken(values.getAsLong("TimePictureWasTaken"));
                        pictureInfo.setImageId(values.getAsInteger("ImageId"));
                        pictureInfo.setFilePath(values.getAsString("FilePath"));

                        // One extra query per picture. It runs inside the same lock, and because
                        // the monitor is reentrant, getDocSessionById would not block even if it
                        // took the lock.
                        DocumentSession docSession = getDocSessionById(values.getAsLong("ValvoNoSessionID"));

                        if (docSession != null) {
                            pictureInfo.setPlanningId(docSession.getPlanningId());

                            // Skips only pictures that have a session of another feature type;
                            // under NONE every row is kept.
                            if (mFeedbackType != ReportItemType.NONE && docSession.getFeatureType() != mFeedbackType) {
                                continue;
                            }
                            pictureList.add(pictureInfo);

                        } else {
                            pictureList.add(pictureInfo);

                        }
                    }
                } else {
                    return Collections.emptyList();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        return pictureList;
    }


    /**
     * Sets SyncStatus on the EntryFeedback row with this track number, under the lock. When no row
     * has that track number, nothing is written.
     */
    public void updateFeedbackSyncStatus(long trackNo, SendStatus syncStatus) {
        synchronized (lock) {
            long count = (DatabaseUtils.queryNumEntries(database, "EntryFeedback",
                    "TrackNumber = ?", new String[]{String.valueOf(trackNo)}));
            if (count > 0) {
                ContentValues values = new ContentValues();
                values.put("SyncStatus", syncStatus.name());
                String whereClause = "TrackNumber = ?";
                String[] whereArgs = {"" + trackNo};
                database.update("EntryFeedback", values, whereClause, whereArgs);
            }
        }
    }

    /**
     * Splits the planning-id list so that no single query binds more than 990 ids, and merges the
     * partial maps. Each partial map is keyed by document session id, as built in
     * getPicturesByPlanning. The result is an empty map for a null or empty list and never null,
     * even when getPicturesByPlanning returns null.
     */
    public Map<Long, List<PictureInfo>> getPicturesByPlanningIds(List<Long> planningIds, ReportItemType mType, boolean sendFailedOnly, boolean sendServerFailedOnly, boolean forExportOnly) {
        Map<Long, List<PictureInfo>> resultMap = new HashMap<>();

        if (planningIds != null && !planningIds.isEmpty()) {
            resultMap = new HashMap<>();
            // Large id lists are queried in batches to stay below SQLite's bound argument limit
            if (planningIds.size() > 999) {
                // Example: 2500 ids give a first call with ids 0 to 989 and a recursive call with
                // the remaining 1510, which splits again into 990 and 520. The recursion stops
                // once a remainder is at most 999.
                Map<Long, List<PictureInfo>> firstMap = getPicturesByPlanning(planningIds.subList(0, 990),
                        mType, sendFailedOnly, sendServerFailedOnly, forExportOnly);
                if (firstMap != null) {
                    resultMap.putAll(firstMap);
                }

                Map<Long, List<PictureInfo>> tempMap = getPicturesByPlanningIds(planningIds.subList(990,
                        planningIds.size()), mType, sendFailedOnly, sendServerFailedOnly, forExportOnly);
                resultMap.putAll(tempMap);
            } else {
                Map<Long, List<PictureInfo>> firstMap = getPicturesByPlanning(planningIds,
                        mType, sendFailedOnly, sendServerFailedOnly, forExportOnly);
                if (firstMap != null) {
                    resultMap.putAll(firstMap);
                }
            }
        }

        return resultMap;
    }

    /**
     * Sets the server sync status together with a fresh SyncServerTimestamp on the EntryFeedback
     * row with this track number; nothing happens when that row does not exist.
     */
    public void updateFeedbackServerSyncStatus(long trackNo, SendStatus serverSyncStatus) {
        synchronized (lock) {
            if ((DatabaseUtils.queryNumEntries(database, "EntryFeedback",
                    "TrackNumber = ?", new String[]{String.valueOf(trackNo)})) > 0) {
                ContentValues values = new ContentValues();
                values.put("SyncStatusServer", serverSyncStatus.name());
                values.put("SyncServerTimestamp", TimeUtility.getSecondsSince2000Synced());
                String whereClause = "TrackNumber = ?";
                String[] whereArgs = {"" + trackNo};
                database.update("EntryFeedback", values, whereClause, whereArgs);
            }
        }
    }

    /**
     * Counts cached requests by reading their msgId column. It returns 0 before the database field
     * is set or when the query yields no cursor.
     */
    public int getRequestCount() {
        int size = 0;
        if(this.database == null)
        {
            return size;
        }

        Cursor cursor = this.database.query("RequestCacheTable",
                new String[]{"msgId"},
                null,
                null,
                null,
                null,
                null);
        if (cursor == null) {
            return size;
        }
        size = cursor.getCount();
        cursor.close();
        return size;
    }

    /**
     * Rewrites the path, sync status, session id and DocSessionType of the row with this ImageId.
     * SyncStatusServer and TimePictureWasTaken keep their stored values.
     */
    public void updatePicture(PictureInfo pictureRecord) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("FilePath", pictureRecord.getFilePath());
            values.put("SyncStatus", pictureRecord.getSyncStatus().name());
            values.put("ValvoNoSessionID", pictureRecord.getDocSessionId());
            values.put("DocSessionType", pictureRecord.getDocSessionType());
            String whereClause = "ImageId = ?";
            String[] whereArgs = {String.valueOf(pictureRecord.getImageId())};
            database.update("Picture", values, whereClause, whereArgs);
            Log.d("Database Helper", "picture " + pictureRecord.getImageId() + " updated in database");

        }
    }

    /**
     * Calls getInstance, which builds and fully opens a helper if none exists yet, closes that
     * shared instance, then removes the file. The static instance is null afterwards, so the next
     * getInstance call recreates all tables in a new file.
     */
    public void deleteDatabase() {
    	Log.i("DatabaseHelper", "deleteDatabase method starts");
        AppDatabaseHelper sg = AppDatabaseHelper.getInstance(context);
        sg.closeInstance();
        context.deleteDatabase(DATABASE_NAME);
        Log.i("DatabaseHelper", "deleteDatabase method Ends");
    }

    /**
     * Returns the cached request with this msgId, or null when there is none. The queue id is
     * taken from the argument instead of from the row.
     */
    public RestRequest getRequest(long queueId) {
        RestRequest mRestRequests = null;

        Cursor cursor = null;
        try {
            String selection = "msgId = ? ";
            String[] selectionArgs = {String.valueOf(queueId)};
            cursor = this.database.query("RequestCacheTable", null, selection, selectionArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                int keyColumnIndex1 = cursor.getColumnIndex("baseUrl");
                int keyColumnIndex2 = cursor.getColumnIndex("UniqueId");
                int keyColumnIndex3 = cursor.getColumnIndex("requestType");
                int keyColumnIndex4 = cursor.getColumnIndex("lastExecutionTime");
                int keyColumnIndex5 = cursor.getColumnIndex("Imei");
                int keyColumnIndex6 = cursor.getColumnIndex("Source");

                String baseUrl = cursor.getString(keyColumnIndex1);
                String BtLabel = cursor.getString(keyColumnIndex2);
                int maxTries = cursor.getInt(keyColumnIndex3);
                long timestamp = cursor.getLong(keyColumnIndex4);
                String mImeiInDatabase = cursor.getString(keyColumnIndex5);
                String mSource = cursor.getString(keyColumnIndex6);

                mRestRequests = new RestRequest(BtLabel, queueId, baseUrl, maxTries, timestamp, mImeiInDatabase, mSource);

            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mRestRequests;
    }

    /**
     * Updates the planning id, comment, sync status and type id of one session row. FeatureType,
     * SendTime and SyncStatusServer keep their stored values.
     */
    public void updatePictureDocSession(DocumentSession docSession) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("PlanningId", docSession.getPlanningId());
            values.put("Comment", docSession.getComment());
            values.put("SyncStatus", docSession.getSyncStatus().name());
            values.put("DocSessionTypeUniqueId", docSession.getDocSessionTypeUniqueId());


            String whereClause = "SessionId = ?";
            String[] whereArgs = {"" + docSession.getSessionId()};
            database.update("PictureDocSession", values, whereClause, whereArgs);
            Log.d("Database Helper", "Docsession updated in database");
        }
    }

    /**
     * Returns cached requests whose requestType column equals the argument. Since saveRequest
     * stores getMaxTries in that column, this filters on that stored value. The method uses
     * getReadableDatabase instead of the database field, and returns an empty list when there are
     * no rows or the query itself throws.
     */
    public List<RestRequest> getRequestsByType(int type) {

        Cursor cursor = null;
        List<RestRequest> mRestRequests = null;

        try {
            String args[] = {String.valueOf(type)};
            // SQLiteOpenHelper hands back its open connection here, the same one
            // openWritableDatabase stored in the database field.
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = (SQLiteCursor) db.rawQuery("SELECT * FROM RequestCacheTable WHERE requestType = ? ", args);

            if (cursor == null || !hasRows(cursor)) {
                return Collections.emptyList();
            }

            mRestRequests = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {

                    long queueId = cursor.getLong(cursor.getColumnIndex("msgId"));
                    String baseUrl = cursor.getString(cursor.getColumnIndex("baseUrl"));
                    String btLabel = cursor.getString(cursor.getColumnIndex("UniqueId"));
                    int maxTries = cursor.getInt(cursor.getColumnIndex("requestType"));
                    long timestamp = cursor.getLong(cursor.getColumnIndex("lastExecutionTime"));
                    String mImeiInDatabase = cursor.getString(cursor.getColumnIndex("Imei"));
                    String mSource = cursor.getString(cursor.getColumnIndex("Source"));


                    RestRequest mRestRequest = new RestRequest(btLabel, queueId, baseUrl, maxTries, timestamp,mImeiInDatabase,mSource);

                    mRestRequests.add(mRestRequest);
                } catch (Exception e) {
                    Log.e("DatabaseHelper", "Exception in getCacheRequestData(): " + e.getMessage(), e);
                }
            }
        } catch (Exception exception) {
            LogUtility.logException("DatabaseHelper",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.CRASH,
                    "GetCacheRequestData for type has an unhandled exception", exception);
            return Collections.emptyList();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mRestRequests;
    }


    /**
     * Sets the server status on a session and on every picture of that session, under the lock.
     * Only the session row gets a new SyncServerTimestamp.
     */
    public void updateDocSessionServerStatus(long docssionID, String status) {

        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("SyncStatusServer", status);
            values.put("SyncServerTimestamp", TimeUtility.getSecondsSince2000Synced());

            String whereClause = "SessionId = ?";
            String[] whereArgs = {docssionID + ""};
            database.update("PictureDocSession", values, whereClause, whereArgs);
            Log.d("Database Helper", "Docsession sync server updated in database");

            ContentValues v1 = new ContentValues();
            v1.put("SyncStatusServer", status);
            String whereClause1 = "ValvoNoSessionID = ?";
            String[] whereArgs1 = {docssionID + ""};
            database.update("Picture", v1, whereClause1, whereArgs1);
            Log.d("Database Helper", "Docsession sync server updated in database");
            // An EntryList event with a null payload is posted after both updates have been made.
            MainThreadBus.getInstance().postOnMainThread(new EntryList(null));
        }
    }

    /**
     * Unlike updatePicture, this writes the same status into both SyncStatus and SyncStatusServer,
     * and leaves DocSessionType unchanged.
     */
    public void updatePictureSyncStatus(PictureInfo pictureRecord) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("FilePath", pictureRecord.getFilePath());
            values.put("SyncStatus", pictureRecord.getSyncStatus().name());
            values.put("SyncStatusServer", (pictureRecord).getSyncStatus().name());
            values.put("ValvoNoSessionID", pictureRecord.getDocSessionId());
            String whereClause = "ImageId = ?";
            String[] whereArgs = {pictureRecord.getImageId() + ""};
            database.update("Picture", values, whereClause, whereArgs);
            Log.d("Database Helper", "pictures " + whereArgs[0] + " updated in database");

        }
    }

    /**
     * Counts the Entry rows with a non-null Value that belong to undeleted feedback of this plan
     * item, level, action, selection time and feature type. The join pairs each EntryFeedback row
     * only with the Entry row at its EntryLevel, so every feedback contributes at most one entry
     * per stored Entry row at that level.
     */
    public long countFeedbackEntries(PlanItem planningItem, ReportItemType featureType) {
        synchronized (lock) {
            long count = 0;

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("EntryFeedback, Entry");
            // The plan item's id is matched against both ServerPlanningId and MobilePlanningId, so
            // the feedback is found whichever id it was saved under.
            builder.appendWhere("EntryFeedback.TrackNumber = Entry.TrackNumber AND EntryFeedback.EntryLevel = Entry.Level AND (EntryFeedback.MobilePlanningId = '"
                    + planningItem.getId() + "' OR EntryFeedback.ServerPlanningId = '" + planningItem.getId()
                    + "') AND EntryFeedback.PlanningLevel = '" + planningItem.getType() + "'AND EntryFeedback.ActionId = '" + planningItem.getAttributes().getActionId()
                    + "' AND EntryFeedback.SelectionTime = '" + planningItem.getAttributes().getSelectionTime() + "' AND EntryFeedback.FeatureType = '" + featureType
                    + "' AND EntryFeedback.DeleteFlag = '0'");
            String[] projectionIn = {"Entry.Value"};
            Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);

            if (cr != null) {
                if (cr.getCount() > 0) {
                    // Rows whose Value is NULL are read but not counted, so the result can be
                    // smaller than the cursor's row count.
                    while (cr.moveToNext()) {
                        String value = cr.getString(cr.getColumnIndex("Value"));
                        if (value != null) {
                            count++;
                        }
                    }
                }
                cr.close();
            }
            return count;
        }
    }

    /**
     * Stores a product's scan state as NOT_SENT on both sync columns. It returns false when an
     * existing row was updated and true when a new row had to be inserted. For example, the first
     * scan of product 42 inserts a row and returns true; scanning it again updates that row and
     * returns false.
     */
    public boolean updateScanState(ItemSnapshot entry, ScanState scanType) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("ParentId", entry.getParentId());
            values.put("ScanStatus", scanType.name());
            values.put("SyncStatus", SendStatus.NOT_SENT.name());
            values.put("SyncStatusServer", SendStatus.NOT_SENT.name());


            // Only NO_CHECK_OFF resets ScanCount to 0, and the five manual or scanned states set
            // it to 1. Any other state leaves the stored count as it was, or leaves it NULL on a
            // new row.
            if(scanType == ScanState.NO_CHECK_OFF){
                values.put("ScanCount", 0);
            } else if(scanType == ScanState.MANUAL ||
                    scanType == ScanState.NEW_MANUAL ||
                    scanType == ScanState.MANUAL_CHECK_OFF ||
                    scanType == ScanState.SCANNED ||
                    scanType == ScanState.NEW_SCANNED){
                values.put("ScanCount", 1);
            }

            // The row key is the item's planning id, which is also the value that getScanState
            // looks up through product.getItemId().
            int rows = database.update("Scan", values, "ScannedId = ?", new String[]{String.valueOf(entry.getPlanningId())});

            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "UpdateScanState, Product name - "+entry.getDisplayText() + ", ScanType - " + scanType.name());
            // An update that affected at least one row means the product already had a row, so the
            // method returns without inserting.
            if (rows != 0) {
                return false;
            }
            // ScannedId is added only now because an update must not rewrite the key. The insert
            // receives the same values plus the key.
            values.put("ScannedId", entry.getPlanningId());
            database.insert("Scan", null, values);

            return true;

        }

    }

    /**
     * Returns a session for this planning id, feature and type id that is not yet marked SENT, or
     * null when none exists. When several match, the last row the cursor returns wins, because
     * every row overwrites the result.
     */
    public DocumentSession getPictureDocSession(long planningId, String featureType, long docSessionTypeUniqueId) {

        synchronized (lock) {
            DocumentSession pictureDocSession = null;
            Cursor cursor = null;
            try {
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("PictureDocSession");
                builder.appendWhere("PlanningId = " + planningId + " AND FeatureType = '" + featureType + "' AND DocSessionTypeUniqueId = " + docSessionTypeUniqueId + " AND SyncStatus <> 'SENT'");
                cursor = builder.query(database, null, null, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    // values is cleared after each row so that columns from one row cannot carry
                    // over into the next mapping.
                    while (cursor.moveToNext()) {
                        DatabaseUtils.cursorRowToContentValues(cursor, values);
                        pictureDocSession = SessionMapper.fromValues(values);
                        values.clear();


                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return pictureDocSession;
        }
    }

    /**
     * Writes the local sync status of a scan row; no timestamp is stamped, unlike
     * updateScanServerStatus.
     */
    public void updateScanSyncStatus(long scanId, SendStatus syncStatus) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("SyncStatus", syncStatus.name());

            String whereClause = "ScannedId = ?";
            String[] whereArgs = {Long.toString(scanId)};

            this.database.update("Scan", values, whereClause, whereArgs);
        }
    }

    /**
     * Runs deleteOrphanSessions first, so sessions that have no pictures left are removed before
     * the query and are never returned. The remaining unsent sessions for this planning item and
     * feature are returned with their picture ids loaded.
     */
    public List<DocumentSession> getDocSessions(long planningItemId, String featureType) {

        synchronized (lock) {
            Cursor cursor = null;
            List<DocumentSession> docSessions = new ArrayList<>();

            deleteOrphanSessions();
            try {
                cursor = database.query("PictureDocSession"
                        , new String[]{"SessionId", "Comment", "DocSessionTypeUniqueId"}
                        , "PlanningId = ? AND FeatureType = ? AND SyncStatus <> ?"
                        , new String[]{String.valueOf(planningItemId), featureType, UploadStatus.SENT.name()}
                        , null
                        , null
                        , null
                );
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DocumentSession docSession = new DocumentSession();
                        docSession.setSessionId(cursor.getLong(cursor.getColumnIndex("SessionId")));
                        docSession.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
                        docSession.setDocSessionTypeUniqueId(cursor.getInt(cursor.getColumnIndex("DocSessionTypeUniqueId")));
                        // One extra query per session fills in its image ids. Sessions without
                        // pictures keep whatever image ids the new DocumentSession starts with.
                        loadPictureIds(docSession);
                        docSessions.add(docSession);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
            return docSessions;
        }
    }

    /**
     * Writes the server sync status and a fresh SyncServerTimestamp on one scan row.
     */
    public void updateScanServerStatus(long scanId, SendStatus serverSyncStatus) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("SyncStatusServer", serverSyncStatus.name());
            values.put("SyncServerTimestamp", TimeUtility.getSecondsSince2000Synced());


            String whereClause = "ScannedId = ?";
            String[] whereArgs = {Long.toString(scanId)};

            this.database.update("Scan", values, whereClause, whereArgs);
        }
    }

    /**
     * Selects sessions for the given planning ids and feature by their SyncStatusServer value. The
     * arguments are laid out as one id per placeholder, followed by the feature and then the
     * status values.
     */
    public List<DocumentSession> getDocSessionsByServerStatus(List<Long> planningIds, String feature, boolean includeAll) {
        synchronized (lock) {
            List<DocumentSession> docSessions = new ArrayList<>();
            Cursor cursor = null;
            try {
                String whereClause = null;
                String[] whereArgs = null;
                // Example with ids 5 and 7: includeAll binds ["5","7",feature,"SENT"] to
                // "PlanningId IN(?,?) AND FeatureType = ? AND SyncStatusServer <> ?". Otherwise
                // the binding is ["5","7",feature,"FAILED","NOT_SENT"] with "SyncStatusServer IN
                // (?, ?)", which excludes every status other than those two.
                if (includeAll) {
                    whereArgs = new String[2 + planningIds.size()];
                    for (int index = 0; index < planningIds.size(); index++) {
                        whereArgs[index] = String.valueOf(planningIds.get(index));
                    }
                    //feature type
                    whereArgs[planningIds.size()] = feature;
                    // sync status server
                    whereArgs[planningIds.size() + 1] = UploadStatus.SENT.name();
                    whereClause = "PlanningId IN(" + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"))
                            + ") AND FeatureType = ? AND SyncStatusServer <> ?";
                } else {
                    whereArgs = new String[3 + planningIds.size()];
                    for (int index = 0; index < planningIds.size(); index++) {
                        whereArgs[index] = String.valueOf(planningIds.get(index));
                    }
                    //feature type
                    whereArgs[planningIds.size()] = feature;
                    // sync status server
                    whereArgs[planningIds.size() + 1] = UploadStatus.FAILED.name();
                    whereArgs[planningIds.size() + 2] = UploadStatus.NOT_SENT.name();
                    whereClause = "PlanningId IN(" + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"))
                            + ") AND FeatureType = ? AND SyncStatusServer IN (?, ?)";
                }

                cursor = database.query("PictureDocSession"
                        , null
                        , whereClause
                        , whereArgs
                        , null
                        , null
                        , null
                );

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        DocumentSession documentSession = SessionMapper.fromCursor(cursor);
                        docSessions.add(documentSession);

                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return docSessions;
        }
    }

    /**
     * Same placeholder layout as getDocSessionsByServerStatus, but tests the local SyncStatus
     * column. With includeAll it returns every session not marked SENT; otherwise only those whose
     * status is FAILED or NOT_SENT.
     */
    public List<DocumentSession> getDocSessionsByStatus(List<Long> planningIds, String feature, boolean includeAll) {
        synchronized (lock) {
            List<DocumentSession> docSessions = new ArrayList<>();
            Cursor cursor = null;
            try {
                String whereClause = null;
                String[] whereArgs = null;
                if (includeAll) {
                    whereArgs = new String[2 + planningIds.size()];
                    for (int index = 0; index < planningIds.size(); index++) {
                        whereArgs[index] = String.valueOf(planningIds.get(index));
                    }
                    //feature type
                    whereArgs[planningIds.size()] = feature;
                    // sync status
                    whereArgs[planningIds.size() + 1] = UploadStatus.SENT.name();
                    whereClause = "PlanningId IN(" + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"))
                            + ") AND FeatureType = ? AND SyncStatus <> ?";
                } else {
                    whereArgs = new String[3 + planningIds.size()];
                    for (int index = 0; index < planningIds.size(); index++) {
                        whereArgs[index] = String.valueOf(planningIds.get(index));
                    }
                    //feature type
                    whereArgs[planningIds.size()] = feature;
                    // sync status
                    whereArgs[planningIds.size() + 1] = UploadStatus.FAILED.name();
                    whereArgs[planningIds.size() + 2] = UploadStatus.NOT_SENT.name();
                    whereClause = "PlanningId IN(" + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"))
                            + ") AND FeatureType = ? AND SyncStatus IN (?, ?)";
                }

                cursor = database.query("PictureDocSession"
                        , null
                        , whereClause
                        , whereArgs
                        , null
                        , null
                        , null
                );

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {

                        DocumentSession documentSession = SessionMapper.fromCursor(cursor);
                        docSessions.add(documentSession);

                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return docSessions;
        }
    }

    /**
     * Returns the Entry rows of undeleted feedback matching the plan item, action, selection time
     * and feature, each joined to its feedback at that feedback's EntryLevel. A non-empty track
     * list narrows the rows to those track numbers. When no row matches, the result is null, not
     * an empty list.
     */
    public List<FeedbackEntry> getFeedbacks(PlanItem planningItem, ReportItemType featureType, List<Long> trackNumbers) {
        synchronized (lock) {
            List<FeedbackEntry> entries = null;

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("EntryFeedback, Entry");
            if ((trackNumbers != null && !trackNumbers.isEmpty())) {
                // Every given track number is used in the filter.
                String trackFilter = "EntryFeedback.TrackNumber IN ('" + TextUtils.join("', '", trackNumbers) + "')";
                builder.appendWhere(trackFilter
                        + " AND EntryFeedback.TrackNumber = Entry.TrackNumber AND EntryFeedback.EntryLevel = Entry.Level AND (EntryFeedback.ServerPlanningId = '"
                        + planningItem.getId() + "' OR EntryFeedback.MobilePlanningId = '" + planningItem.getId()
                        + "') AND EntryFeedback.PlanningLevel = '" + planningItem.getType() + "' AND EntryFeedback.ActionId = '"
                        + planningItem.getAttributes().getActionId() + "' AND EntryFeedback.SelectionTime = '" + planningItem.getAttributes().getSelectionTime()
                        + "' AND EntryFeedback.FeatureType = '" + featureType + "' AND EntryFeedback.DeleteFlag = 0");

            } else {
                builder.appendWhere("EntryFeedback.TrackNumber = Entry.TrackNumber AND EntryFeedback.EntryLevel = Entry.Level AND (EntryFeedback.ServerPlanningId = '"
                        + planningItem.getId() + "' OR EntryFeedback.MobilePlanningId = '" + planningItem.getId()
                        + "') AND EntryFeedback.PlanningLevel = '" + planningItem.getType() + "' AND EntryFeedback.ActionId = '"
                        + planningItem.getAttributes().getActionId() + "' AND EntryFeedback.SelectionTime = '" + planningItem.getAttributes().getSelectionTime()
                        + "' AND EntryFeedback.FeatureType = '" + featureType + "' AND EntryFeedback.DeleteFlag = 0");
            }

            String[] projectionIn = {"Entry.IS_EntryId", "Entry.IS_EntryIdRegistration", "Entry.IS_Instruction", "Entry.Value",
                    "Entry.TrackNumber", "Entry.SequenceId", "Entry.EntryTime", "EntryFeedback.ActionId",
                    "EntryFeedback.SelectionTime", "EntryFeedback.EntryIndex", "EntryFeedback.DeleteFlag"};
            Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);

            // The list is created only once the cursor has rows; callers must handle a null
            // result.
            if (cr != null) {
                if (cr.getCount() > 0) {
                    entries = new ArrayList<>();
                    while (cr.moveToNext()) {
                        FeedbackEntry feedbackEntry = InstructionSetEntryMapper.mapEntry(cr);

                        entries.add(feedbackEntry);

                    }
                }
                cr.close();
            }

            Log.d("Database Helper", "getting feedback succesful");
            return entries;
        }
    }

    /**
     * Returns every Entry row at one level of one track, joined to its EntryFeedback row and
     * ordered by SequenceId, which gives the order in which insertEntry assigned them. No
     * plan-item or delete-flag filter is applied, so entries of deleted feedback are included. The
     * result is an empty list when nothing matches.
     */
    public List<FeedbackEntry> getFeedbackEntriesForLevel(long trackNumber, Integer level) {
        synchronized (lock) {

            List<FeedbackEntry> entries = new ArrayList<>();

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("EntryFeedback, Entry");
            // The level and track number are compared as quoted literals; SQLite's type affinity
            // on the INTEGER columns still lets them match the stored numbers.
            builder.appendWhere("'" + level + "' = Entry.Level AND '" + trackNumber
                    + "' = Entry.TrackNumber AND EntryFeedback.TrackNumber = Entry.TrackNumber");

            String[] projectionIn = {"Entry.IS_EntryId", "Entry.IS_EntryIdRegistration", "Entry.IS_Instruction", "Entry.Value",
                    "Entry.TrackNumber", "Entry.SequenceId", "Entry.EntryTime", "EntryFeedback.ActionId",
                    "EntryFeedback.SelectionTime", "EntryFeedback.EntryIndex", "EntryFeedback.DeleteFlag"};

            String orderBy = "Entry.SequenceId ASC";

            Cursor cr = builder.query(database, projectionIn, null, null, null, null, orderBy);

            if (cr != null) {
                if (cr.getCount() > 0) {
                    entries = new ArrayList<>();
                    while (cr.moveToNext()) {
                        FeedbackEntry feedbackEntry = InstructionSetEntryMapper.mapEntry(cr);
                        entries.add(feedbackEntry);

                    }
                }
                cr.close();
            }
            return entries;
        }
    }

    /**
     * Finds entries that share this feedback's planning id, entry id and value at the given level.
     * It returns them only when every match is either flagged deleted or belongs to this same
     * feedback's track number; as soon as a live match from another track appears, it returns an
     * empty list. An exception while reading is logged, and the entries collected so far are
     * returned.
     */
    public List<FeedbackEntry> getFeedbackEntriesIfOwnOnly(Feedback feedback, Integer level) {
        synchronized (lock) {


            List<FeedbackEntry> entries = new ArrayList<>();

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("EntryFeedback, Entry");
            builder.appendWhere("EntryFeedback.TrackNumber = Entry.TrackNumber AND '" + level
                    + "' = Entry.Level AND (EntryFeedback.ServerPlanningId = '" + feedback.getServerPlanningId()
                    + "' OR EntryFeedback.MobilePlanningId = '" + feedback.getMobilePlanningId() + "') AND Entry.IS_EntryId = '"
                    + feedback.getEntries().get(level).getIsEntryId() + "' AND Entry.Value = ");
            // appendWhereEscapeString wraps the value in single quotes and doubles any quotes
            // inside it, so the value is compared as text.
            builder.appendWhereEscapeString(String.valueOf(feedback.getEntries().get(level).getValue()));


            String[] projectionIn = {"Entry.IS_EntryId", "Entry.IS_EntryIdRegistration", "Entry.IS_Instruction", "Entry.Value",
                    "Entry.TrackNumber", "Entry.SequenceId", "Entry.EntryTime", "EntryFeedback.ActionId",
                    "EntryFeedback.SelectionTime", "EntryFeedback.EntryIndex", "EntryFeedback.DeleteFlag"};

            String orderBy = "Entry.SequenceId ASC";

            Cursor cr = builder.query(database, projectionIn, null, null, null, null, orderBy);
            try {

                if (cr != null) {
                    if (cr.getCount() > 0) {
                        while (cr.moveToNext()) {
                            FeedbackEntry feedbackEntry = InstructionSetEntryMapper.mapEntry(cr);

                            // Example: matches on tracks 10 and 11, called for feedback on track
                            // 10. The entry on track 10 is kept, and the entry on track 11 is kept
                            // only if it is deleted; otherwise the result is empty.
                            if (feedbackEntry.isDeleted() || (feedback.getTrackNumber() == feedbackEntry.getTrackNumber())) {
                                entries.add(feedbackEntry);
                            } else {
                                return Collections.emptyList();
                            }

                        }
                    }
                    cr.close();
                }
            } catch (Exception e) {

                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,"getFeedbackLevelIfAllDeletedExceptOwn()- "+e.toString());
            }

            return entries;
        }
    }

    /**
     * Like getFeedbacks but without the action and selection-time filters. It queries only when at
     * least one track number is given; with a null or empty list it returns null without running a
     * query, and it also returns null when nothing matches.
     */
    public List<FeedbackEntry> getFeedbacksForTracks(PlanItem planningItem, ReportItemType featureType, List<Long> trackNumbers) {
        synchronized (lock) {

            List<FeedbackEntry> entries = null;

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("EntryFeedback, Entry");
            if ((null != trackNumbers && !trackNumbers.isEmpty())) {
                String trackFilter = "EntryFeedback.TrackNumber IN ('" + TextUtils.join("', '", trackNumbers) + "')";
                builder.appendWhere(trackFilter
                        + " AND EntryFeedback.TrackNumber = Entry.TrackNumber AND EntryFeedback.EntryLevel = Entry.Level AND (EntryFeedback.ServerPlanningId = '"
                        + planningItem.getId() + "' OR EntryFeedback.MobilePlanningId = '" + planningItem.getId()
                        + "') AND EntryFeedback.PlanningLevel = '" + planningItem.getType() + "' AND EntryFeedback.FeatureType = '" + featureType
                        + "' AND EntryFeedback.DeleteFlag = 0");

                String[] projectionIn = {"Entry.IS_EntryId", "Entry.IS_EntryIdRegistration", "Entry.IS_Instruction",
                        "Entry.Value", "Entry.TrackNumber", "Entry.SequenceId", "Entry.EntryTime",
                        "EntryFeedback.ActionId", "EntryFeedback.SelectionTime", "EntryFeedback.EntryIndex",
                        "EntryFeedback.DeleteFlag"};
                Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);

                if (cr != null) {
                    if (cr.getCount() > 0) {
                        entries = new ArrayList<>();
                        while (cr.moveToNext()) {
                            FeedbackEntry feedbackEntry = InstructionSetEntryMapper.mapEntry(cr);
                            entries.add(feedbackEntry);

                        }
                    }
                    cr.close();
                }

                Log.d("Database Helper", "getting feedback succesful");
            }
            return entries;
        }
    }

    /**
     * Returns sessions marked SENT on the server whose pictures are still unsent on both sides.
     * The join yields one row per matching picture, so a session with three such pictures appears
     * three times in the list.
     */
    public List<DocumentSession> getSentServerPictureSessions(List<Long> planningIds, String feature) {

        synchronized (lock) {
            List<DocumentSession> resultList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String[] whereArgs = new String[1 + planningIds.size()];
                for (int index = 0; index < planningIds.size(); index++) {
                    whereArgs[index] = String.valueOf(planningIds.get(index));
                }
                // feature type
                whereArgs[(planningIds.size())] = feature;

                // PlanningId and FeatureType are unqualified; they exist only in
                // PictureDocSession, so SQLite resolves them to the session table.
                String selectionQuery = "SELECT * FROM PictureDocSession pds JOIN Picture p ON pds.SessionId = p.ValvoNoSessionID WHERE pds.SyncStatusServer = 'SENT' AND PlanningId IN(";
                selectionQuery = selectionQuery + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"));
                selectionQuery = selectionQuery + ") AND FeatureType = ? AND p.SyncStatusServer <> 'SENT' AND p.SyncStatus <> 'SENT' ";

                cursor = this.database.rawQuery(selectionQuery, whereArgs);

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DocumentSession docSession = SessionMapper.fromCursor(cursor);
                        resultList.add(docSession);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return resultList;
        }
    }

    /**
     * Rebuilds tables after a migration step reports an error. The feedback, picture and scan
     * tables are always recreated on the handle being upgraded; further stores are reset depending
     * on the version the upgrade started from.
     */
    @Override
    public void onUpgradeError(Exception error, SQLiteDatabase db, int oldVersion) {

        Log.d("DatabaseHelper", "onUpgrade " + oldVersion + " exception: " + Log.getStackTraceString(error));
        recreateFeedbackTables(db);
        recreatePictureTables(db);
        recreateScanTable(db);

        // Text-message tables are rebuilt for any start version above 3, and item tables for any
        // start version above 5. For example, a start version of 6 triggers both, along with the
        // three table groups above.
        if (oldVersion > 3) {
            this.textMessageDatabase.recreateTables(db);
        }
        if (oldVersion > 5) {
            this.itemRepository.recreateTables(db);
        }
        // Only a start version of exactly 8 resets the service-times and eco-assistant tables.
        // Every other start version writes the error log line, including versions for which the
        // branches above already ran.
        if (oldVersion == 8) {
            this.serviceTimesStore.dropTableOn(db);
            this.ecoAssistantStore.resetTables(db);
        } else {
            Log.e("DatabaseHelper", "upgradeVersion we don't handle: " + oldVersion);
        }
    }

    /**
     * Removes every ScanDocTrackMapping row of the session; the feedback entries themselves stay
     * in place.
     */
    public void deleteScanSessionTracks(long mObjectId) {
        synchronized (lock) {

            Log.d("DatabaseHelper", "deleteSession " + mObjectId);
            database.delete("ScanDocTrackMapping", "SessionId = ?", new String[]{String.valueOf(mObjectId)});

        }
    }

    /**
     * Same query shape as getSentServerPictureSessions, but it tests the session's local
     * SyncStatus for SENT. A session appears once per picture that is still unsent on both sides.
     */
    public List<DocumentSession> getPendingSentSessions(List<Long> planningIds, String feature) {
        synchronized (lock) {

            List<DocumentSession> resultList = new ArrayList<>();
            Cursor cursor = null;
            try {
                String[] whereArgs = new String[1 + planningIds.size()];
                for (int index = 0; index < planningIds.size(); index++) {
                    whereArgs[index] = String.valueOf(planningIds.get(index));
                }
                // feature type
                whereArgs[(planningIds.size())] = feature;

                String selectionQuery = "SELECT * FROM PictureDocSession pds JOIN Picture p ON pds.SessionId = p.ValvoNoSessionID WHERE pds.SyncStatus = 'SENT' AND PlanningId IN(";
                selectionQuery = selectionQuery + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"));
                selectionQuery = selectionQuery + ") AND FeatureType = ? AND p.SyncStatusServer <> 'SENT' AND p.SyncStatus <> 'SENT'";

                cursor = this.database.rawQuery(selectionQuery, whereArgs);

                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DocumentSession docSession = SessionMapper.fromCursor(cursor);
                        resultList.add(docSession);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return resultList;
        }
    }

    /**
     * Maps one joined picture row, or returns null when either sync column says SENT, which lets
     * callers such as getPicturesByFeatureType drop sent pictures. PlanningId is read only when
     * the cursor has that column, so the method also works on queries that select only from
     * Picture.
     */
    public final PictureInfo cursorToPictureRecord(Cursor cursor) {
        // Pictures already sent to either side are skipped
        if (UploadStatus.valueOf(cursor.getString(cursor.getColumnIndex("SyncStatus"))) == UploadStatus.SENT || UploadStatus.valueOf(cursor.getString(cursor.getColumnIndex("SyncStatusServer"))) == UploadStatus.SENT) {
            return null;
        }

        PictureInfo dummyPicture = new PictureInfo();
        dummyPicture.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
        dummyPicture.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));

        // The ordinal maximum picks whichever of the two statuses is declared later in
        // UploadStatus; that status is stored as the picture's single status.
        int pStatus = Math.max(UploadStatus.valueOf(cursor.getString(cursor.getColumnIndex("SyncStatus"))).ordinal(), UploadStatus.valueOf(cursor.getString(cursor.getColumnIndex("SyncStatusServer"))).ordinal());
        dummyPicture.setSyncStatus(UploadStatus.values()[pStatus]);
        dummyPicture.setDocSessionId(cursor.getLong(cursor.getColumnIndex("ValvoNoSessionID")));
        int indexPlanningId = cursor.getColumnIndex("PlanningId");
        if (indexPlanningId != -1) {
            dummyPicture.setPlanningId(cursor.getLong(cursor.getColumnIndex("PlanningId")));
        }
        dummyPicture.setTimePictureWasTaken(cursor.getLong(cursor.getColumnIndex("TimePictureWasTaken")));
        dummyPicture.setDocSessionType(cursor.getInt(cursor.getColumnIndex("DocSessionType")));

        return dummyPicture;
    }

    /**
     * Same mapping as cursorToPictureRecord but with no skip for sent rows, so the result is never
     * null. It is used by the lookups that must return pictures regardless of their status.
     */
    public final PictureInfo readPictureRecord(Cursor cursor) {
        PictureInfo dummyPicture = new PictureInfo();
        dummyPicture.setImageId(cursor.getInt(cursor.getColumnIndex("ImageId")));
        dummyPicture.setFilePath(cursor.getString(cursor.getColumnIndex("FilePath")));

        int pStatus = Math.max(UploadStatus.valueOf(cursor.getString(cursor.getColumnIndex("SyncStatus"))).ordinal(), UploadStatus.valueOf(cursor.getString(cursor.getColumnIndex("SyncStatusServer"))).ordinal());
        dummyPicture.setSyncStatus(UploadStatus.values()[pStatus]);
        dummyPicture.setDocSessionId(cursor.getLong(cursor.getColumnIndex("ValvoNoSessionID")));
        int indexPlanningId = cursor.getColumnIndex("PlanningId");
        if (indexPlanningId != -1) {
            dummyPicture.setPlanningId(cursor.getLong(cursor.getColumnIndex("PlanningId")));
        }
        dummyPicture.setTimePictureWasTaken(cursor.getLong(cursor.getColumnIndex("TimePictureWasTaken")));
        dummyPicture.setDocSessionType(cursor.getInt(cursor.getColumnIndex("DocSessionType")));


        return dummyPicture;
    }

    /**
     * Returns the shared static lock instead of an instance-specific object, so whoever receives
     * it synchronizes on the same monitor as the rest of this class.
     */
    @Override
    public Object getUpgradeContext() {
        return lock;
    }

    /**
     * Loads one picture by ImageId and then takes its planning id from its session in a second
     * query, because the Picture table has no PlanningId column. It returns null when the image id
     * is unknown; if the session is missing, the picture is returned without a planning id.
     */
    public PictureInfo getPictureById(long imageId) {
        synchronized (lock) {
            Cursor cursor = this.database.query("Picture", null, "ImageId = ?", new String[]{"" + imageId}, null, null, null, null);

            if (cursor == null) {
                return null;
            }

            if (cursor.getCount() < 1) {
                cursor.close();
                return null;
            }

            if (cursor.moveToFirst()) {
                PictureInfo pictureInfo = readPictureRecord(cursor);
                cursor.close();
                // The first cursor is closed before the second query reuses the variable.
                cursor = this.database.query("PictureDocSession", null, "SessionId = ?", new String[]{"" + pictureInfo.getDocSessionId()}, null, null, null, null);
                if (cursor == null || cursor.getCount() <= 0) {
                    return pictureInfo;
                }
                if (cursor.moveToFirst()) {
                    pictureInfo.setPlanningId(cursor.getLong(cursor.getColumnIndex("PlanningId")));
                }
                cursor.close();
                return pictureInfo;
            }

            cursor.close();
            return null;
        }
    }

    /**
     * Returns the first picture row with exactly this path, or null when there is none. The
     * planning id is not filled in, because only the Picture table is queried.
     */
    public PictureInfo getPictureByPath(String filePath) {
        Cursor cursor = null;
        PictureInfo picture = null;
        try {
            String selection = "FilePath = ?";
            String[] selectionArgs = {filePath};
            cursor = this.database.query("Picture", null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                picture = readPictureRecord(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return picture;
    }

    /**
     * Compares the tables each store expects with the names in sqlite_master and resets the owning
     * store for each missing name. The checks are taken in order and the first list that contains
     * the name decides which reset runs. If two tables of one group are missing, that group's
     * reset runs twice.
     */
    public final void verifyTables() {
        ArrayList<String> expectedTables = new ArrayList<String>();
        expectedTables.addAll(MessageTableNames.tables);
        expectedTables.addAll(DocumentTableNames.tables);
        expectedTables.addAll(ServiceTimesTableNames.tables);
        expectedTables.addAll(EcoAssistantTableNames.tables);
        expectedTables.addAll(EntityTableNames.tripTables);
        expectedTables.addAll(EntityTableNames.tripAtHomeTables);
        expectedTables.addAll(EntityTableNames.pictureTables);
        expectedTables.addAll(EntityTableNames.scanTables);
        expectedTables.addAll(EntityTableNames.entryTables);
        expectedTables.addAll(ActivityTableNames.tables);
        expectedTables.addAll(RouteTables.TABLE_NAMES);
        expectedTables.addAll(SensorTableNames.tables);
        expectedTables.addAll(RegistrationTableNames.tables);
        expectedTables.addAll(KpiTableNames.tables);
        expectedTables.addAll(EntityTableNames.requestCacheTables);
        expectedTables.addAll(EntityTableNames.planningStateTables);

        HashSet<String> availableTables = new HashSet<String>();
        Cursor cursor = null;
        try {
            // sqlite_master lists every table in the connected file, including the internal ones
            // that SQLite creates itself.
            cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    // Names starting with sqlite_ are internal, such as sqlite_sequence, which
                    // exists because Picture uses AUTOINCREMENT; they are excluded so they never
                    // count as app tables.
                    if (!name.startsWith("sqlite_")) {
                        availableTables.add(name);
                    }
                }
            }
        } finally {
            closeCursor(cursor);
        }

        for (String table : expectedTables) {
            if ( availableTables.contains(table)) {
                Log.d("DatabaseHelper", "confirmed the existence of " + table);
            }
            else {
                // log error, reset table
                Log.d("DatabaseHelper", "ERROR: " + table + " doesn't exist");

                // Each branch delegates to the store that owns the table. Only the request-cache
                // and planning-state tables are rebuilt inline below, because no store owns them.
                if ( MessageTableNames.tables.contains(table)) {
                    textMessageDatabase.resetDatabase();
                }
                else if ( DocumentTableNames.tables.contains(table)) {
                    itemRepository.resetTables();
                }
                else if ( ServiceTimesTableNames.tables.contains(table)) {
                    serviceTimesStore.dropTable();
                }
                else if ( EcoAssistantTableNames.tables.contains(table)) {
                    ecoAssistantStore.resetDatabase();
                }
                else if ( EntityTableNames.tripTables.contains(table)) {
                    planningDatabaseHelper.recreateTables();
                }
                else if ( EntityTableNames.tripAtHomeTables.contains(table)) {
                    planningDatabaseHelper.dropAtHomeTables();
                }
                else if ( EntityTableNames.pictureTables.contains(table)) {
                    remakePictureTables();
                }
                else if ( EntityTableNames.scanTables.contains(table)) {
                    remakeScanTable();
                }
                else if ( EntityTableNames.entryTables.contains(table)) {
                    remakeFeedbackTables();
                }
                else if ( ActivityTableNames.tables.contains(table)) {
                    activityStore.recreateTable();
                }
                else if ( RouteTables.TABLE_NAMES.contains(table)) {
                    routeStore.dropAllTables();
                }
                else if ( SensorTableNames.tables.contains(table)) {
                    sensorDatabase.resetTables();
                }
                else if ( RegistrationTableNames.tables.contains(table)) {
                    registrationHistoryDatabase.resetTable();
                }
                else if ( KpiTableNames.tables.contains(table)) {
                    kpiDatabase.resetTables();
                }
                else if ( EntityTableNames.requestCacheTables.contains(table)) {
                    database.execSQL("DROP TABLE IF EXISTS RequestCacheTable");
                    database.execSQL("CREATE TABLE IF NOT EXISTS RequestCacheTable (msgId BIGINT PRIMARY KEY, UniqueId VARCHAR, baseUrl VARCHAR, requestType INTEGER DEFAULT 0, lastExecutionTime INTEGER DEFAULT 0,Imei VARCHAR, Source VARCHAR  );");
                }
                else if ( EntityTableNames.planningStateTables.contains(table)) {
                    database.execSQL("DROP TABLE IF EXISTS PLANNINGSTATE_OUTOFRANGE");
                    database.execSQL("CREATE TABLE IF NOT EXISTS PLANNINGSTATE_OUTOFRANGE (Status INTEGER, PlanningId BIGINT, Timestamp INTEGER);");
                }

            }
        }
    }

    /**
     * Deletes the listed picture rows in one statement under the lock, then removes sessions that
     * no longer have any picture. The image files on disk are left untouched; only the file paths
     * are logged.
     */
    public void deletePictures(List<PictureInfo> pictureRecords) {
        synchronized (lock) {

            // Every picture in the list is deleted. Sessions left without
            // pictures are deleted afterwards.
            StringBuilder whereClause = new StringBuilder();
            // Example: ids 4 and 9 produce "ImageId IN ('4', '9')". The quoted numbers still match
            // the INTEGER key through SQLite's type affinity.
            whereClause.append("ImageId IN (");
            for (PictureInfo r : pictureRecords) {
                whereClause.append("'");
                whereClause.append(r.getImageId());
                whereClause.append("'");
                whereClause.append(", ");

                Log.d("Database Helper", "Deleting picture " + r.getFilePath());
            }
            // The trailing ", " is cut off before the list is closed. An empty list leaves no
            // separator, so lastIndexOf returns -1 and nothing is cut off.
            int separator = whereClause.lastIndexOf(", ");
            if (separator >= 0) {
                whereClause.delete(separator, whereClause.length());
            }
            whereClause.append(")");
            database.delete("Picture", whereClause.toString(), null);

            Log.d("Database Helper", "Pictures deleted from database");

            // Runs inside the same lock so that session cleanup sees exactly the picture set left
            // by the delete.
            deleteOrphanSessions();
        }
    }

    /**
     * Returns the session with this id mapped through SessionMapper, or null when no row exists.
     * It does not take the lock itself; getAllPictures calls it while holding the lock.
     */
    public DocumentSession getDocSessionById(long idSesion) {
        Cursor cursor = null;
        DocumentSession docSession = null;

        try {
            cursor = database.rawQuery("SELECT * from PictureDocSession where PictureDocSession .SessionId = ? "
                    , new String[]{Long.toString(idSesion)});

            if (cursor != null && cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                docSession = SessionMapper.fromValues(values);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return docSession;
    }

    /**
     * Returns a SessionId, not a count: the last session the cursor yields for this planning id
     * and feature type, or 0 when there is none. The first count covers every feature and only
     * decides whether the second query runs at all.
     */
    public long countPlanningSessions(long planningItemId, ReportItemType featureType) {
        synchronized (lock) {

            long mObjectId = 0;
            // Example: planning 7 with sessions 11 (PICTURE) and 12 (SIGNATURE). The count is 2,
            // so the query runs, and asking for SIGNATURE returns 12.
            long count = DatabaseUtils.queryNumEntries(database, "PictureDocSession",
                    "PlanningId = ?", new String[]{String.valueOf(planningItemId)});

            if (count <= 0) {
                return 0;
            }

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("PictureDocSession");
            builder.appendWhere("PlanningId = " + planningItemId + " AND FeatureType = '" + featureType.name() + "'");
            String[] projectionIn = {"SessionId"};
            Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);

            if (cr != null) {
                if (cr.getCount() > 0) {
                    while (cr.moveToNext()) {
                        mObjectId = cr.getLong(cr.getColumnIndex("SessionId"));

                    }
                }
                cr.close();
            }
            return mObjectId;
        }
    }

    /**
     * Removes a session together with its pictures under the lock. The picture rows go first, so
     * no picture is left pointing at a missing session if the second delete fails.
     */
    public void deleteSession(long mObjectId) {
        synchronized (lock) {
            Log.d("DatabaseHelper", "deleteSession " + mObjectId);
            database.delete("Picture", "ValvoNoSessionID = ?", new String[]{String.valueOf(mObjectId)});
            database.delete("PictureDocSession", "SessionId = ?", new String[]{String.valueOf(mObjectId)});
        }
    }

    /**
     * Reads the stored path for the picture's ImageId; it returns null when the row is gone,
     * whatever path the given object holds.
     */
    public String getPictureFilePath(PictureInfo entryToDelete) {
        String filePath = null;
        Cursor cursor = null;
        try {
            String selection = "ImageId = ?";
            String[] selectionArgs = {String.valueOf(entryToDelete.getImageId())};
            cursor = this.database.query("Picture", new String[]{"FilePath"}, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Closes and clears the shared static instance, which may be a different object from the one
     * this method is called on.
     */
    public synchronized void closeInstance() {
        instance.close(); // Close the database
        instance = null;
    }

    /**
     * Builds one of three filters, runs it under the lock and groups the pictures by document
     * session id. It returns null when no row matches, not an empty map. The join condition sits
     * in WHERE next to the PlanningId filter, so only pictures that have a matching session are
     * returned.
     */
    public final Map<Long, List<PictureInfo>> getPicturesByPlanning(List<Long> planningIds, ReportItemType mFeedbackType, boolean sendFailedOnly, boolean sendServerFailedOnly, boolean forExportOnly) {
        String selectQuery;
        String[] filterArgs;

        Map<Long, List<PictureInfo>> resultMap = new HashMap<>();
        // forExportOnly applies no status filter and takes precedence over both failed-only flags.
        if (forExportOnly) {
            selectQuery = "SELECT Picture.ImageId, Picture.ValvoNoSessionID, Picture.FilePath, Picture.TimePictureWasTaken, Picture.SyncStatus, Picture.SyncStatusServer, Picture.DocSessionType, PictureDocSession.PlanningId  FROM Picture LEFT OUTER JOIN PictureDocSession WHERE PictureDocSession.PlanningId IN ("
                    + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"))
                    + ") AND Picture.ValvoNoSessionID = PictureDocSession .SessionId AND PictureDocSession.FeatureType = '"
                    + mFeedbackType.toString() + "';";
            filterArgs = new String[planningIds.size()];
            for (int index = 0; index < planningIds.size(); index++) {
                filterArgs[index] = String.valueOf(planningIds.get(index));
            }

        } else if (!sendFailedOnly && !sendServerFailedOnly) {
            // With neither flag set, a session is included when one side is FAILED or NOT_SENT
            // while the other is NOT_SENT. For example, FAILED locally with NOT_SENT on the server
            // matches, but FAILED on both sides does not.
            selectQuery = "SELECT Picture.ImageId, Picture.ValvoNoSessionID, Picture.FilePath, Picture.TimePictureWasTaken, Picture.SyncStatus, Picture.SyncStatusServer, Picture.DocSessionType, PictureDocSession.PlanningId  FROM Picture LEFT OUTER JOIN PictureDocSession WHERE PictureDocSession.PlanningId IN ("
                    + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"))
                    + ") AND Picture.ValvoNoSessionID = PictureDocSession .SessionId AND PictureDocSession.FeatureType = '"
                    + mFeedbackType.toString()
                    + "' AND ((PictureDocSession.SyncStatus IN(?, ?) AND PictureDocSession.SyncStatusServer = 'NOT_SENT') OR (PictureDocSession.SyncStatus = 'NOT_SENT' AND PictureDocSession.SyncStatusServer IN(?, ?) )); ";

            filterArgs = new String[4 + planningIds.size()];
            for (int index = 0; index < planningIds.size(); index++) {
                filterArgs[index] = String.valueOf(planningIds.get(index));
            }
            filterArgs[(planningIds.size())] = UploadStatus.FAILED.name();
            filterArgs[(planningIds.size()) + 1] = UploadStatus.NOT_SENT.name();
            filterArgs[(planningIds.size()) + 2] = UploadStatus.FAILED.name();
            filterArgs[(planningIds.size()) + 3] = UploadStatus.NOT_SENT.name();
        } else {
            // With only sendFailedOnly, both alternatives compare with <> and both read "neither
            // side SENT". With sendServerFailedOnly the comparator becomes =, so exactly one side
            // must be SENT. The extra clause joins the second alternative by AND inside the outer
            // parentheses, so it binds to that alternative only.
            String whereComparator = "<>";
            String serverExtraClause = "";
            if (sendServerFailedOnly) {
                whereComparator = "=";
                serverExtraClause = "AND (Picture.SyncStatusServer <> 'SENT') ";
            }
            selectQuery = "SELECT Picture.ImageId, Picture.ValvoNoSessionID, Picture.FilePath, Picture.TimePictureWasTaken, Picture.SyncStatus, Picture.SyncStatusServer, Picture.DocSessionType, PictureDocSession.PlanningId  FROM Picture LEFT OUTER JOIN PictureDocSession WHERE PictureDocSession.PlanningId IN ("
                    + TextUtils.join(",", Collections.nCopies(planningIds.size(), "?"))
                    + ") AND Picture.ValvoNoSessionID = PictureDocSession .SessionId AND PictureDocSession.FeatureType = '"
                    + mFeedbackType.toString() + "' AND ((PictureDocSession.SyncStatus " + whereComparator
                    + " ? AND PictureDocSession.SyncStatusServer <> 'SENT') OR (PictureDocSession.SyncStatus <> 'SENT' AND PictureDocSession.SyncStatusServer "
                    + whereComparator + " ? ) " + serverExtraClause + "); ";

            filterArgs = new String[2 + planningIds.size()];
            for (int index = 0; index < planningIds.size(); index++) {
                filterArgs[index] = String.valueOf(planningIds.get(index));
            }
            filterArgs[(planningIds.size())] = UploadStatus.SENT.name();
            filterArgs[(planningIds.size()) + 1] = UploadStatus.SENT.name();
        }
        // The query text is built before the lock is taken; only the database read itself runs
        // under it.
        synchronized (lock) {
            Cursor cursor = null;
            try {
                cursor = this.database.rawQuery(selectQuery, filterArgs);
                // Callers must handle null; getPicturesByPlanningIds checks for it before merging.
                if (cursor == null || cursor.getCount() == 0) {
                    return null;
                }
                ContentValues values = new ContentValues();
                while (cursor.moveToNext()) {
                    DatabaseUtils.cursorRowToContentValues(cursor, values);

                    // getAsLong returns null for a NULL column, and auto-unboxing on the next line
                    // would throw; the join condition ensures the session id is set here.
                    Long pictureSessionId = values.getAsLong("ValvoNoSessionID");
                    long sessionIdValue = pictureSessionId;
                    List<PictureInfo> pictureRecords;
                    // Results are keyed by ValvoNoSessionID, not by planning id, even though the
                    // query filters on planning ids. Each list holds the pictures of one document
                    // session.
                    if (resultMap.containsKey(pictureSessionId)) {
                        pictureRecords = resultMap.get(pictureSessionId);
                    } else {
                        pictureRecords = new ArrayList<>();
                        resultMap.put(pictureSessionId, pictureRecords);
                    }
                    if (pictureRecords != null) {
                        PictureInfo picture = new PictureInfo();
                        picture.setSyncStatus(UploadStatus.valueOf(values.getAsString("SyncStatus")));
                        picture.setDocSessionType(values.getAsInteger("DocSessionType"));
                        picture.setDocSessionId(sessionIdValue);
                        picture.setTimePictureWasTaken(values.getAsLong("TimePictureWasTaken"));
                        picture.setImageId(values.getAsInteger("ImageId"));
                        picture.setFilePath(values.getAsString("FilePath"));
                        picture.setPlanningId(values.getAsLong("PlanningId"));

                        // found stays true only when no picture with the same ImageId is already
                        // in this session's list, and only then is the picture added, so duplicate
                        // join rows produce a single entry.
                        boolean found = true;
                        for (Iterator<PictureInfo> iterator = pictureRecords.listIterator(); iterator.hasNext(); ) {
                            PictureInfo value1 = iterator.next();
                            if (value1.getImageId() == picture.getImageId()) {
                                found = false;
                            }
                        }
                        if (found) {
                            pictureRecords.add(picture);
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return resultMap;
        }
    }

    /**
     * Loads pictures by ImageId in the order the query returns them. An empty or null list returns
     * an empty list without touching the database. The list size counts directly toward SQLite's
     * bound-argument limit.
     */
    public List<PictureInfo> getPicturesByIds(List<Long> pictureIds) {
        List<PictureInfo> pictureList = new ArrayList<>();
        if (pictureIds == null || pictureIds.isEmpty()) {
            return pictureList;
        }

        Cursor cursor = null;

        // Example: three ids build "ImageId IN(?,?,?)", with the ids bound as strings in the same
        // order.
        StringBuilder selection = new StringBuilder("ImageId IN(?");
        for (int index = 1; index < pictureIds.size(); index++) {
            selection.append(",?");
        }
        selection.append(")");

        String[] selectionArgs = new String[pictureIds.size()];
        for (int index = 0; index < pictureIds.size(); index++) {
            selectionArgs[index] = String.valueOf(pictureIds.get(index));
        }

        try {
            cursor = this.database.query("Picture", null, selection.toString(), selectionArgs, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    pictureList.add(readPictureRecord(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pictureList;
    }

    /**
     * Rebuilds the entry tables on the current handle under the lock, discarding all feedback
     * data.
     */
    public void resetFeedbackTables() {
        recreateFeedbackTables(database);
    }

    /**
     * Returns every picture of one session, with no status filter and no planning id filled in.
     */
    public List<PictureInfo> getPicturesBySession(long mObjectId) {
        List<PictureInfo> pictureList = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = database.query("Picture", null, "ValvoNoSessionID = ?", new String[]{String.valueOf(mObjectId)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    pictureList.add(readPictureRecord(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pictureList;
    }

    /**
     * Appends a CSV-like dump of selected tables to the report, each section preceded by a
     * "Table:" line. Tables that do not exist make exportTableRows log an exception, and the dump
     * continues with the next table.
     */
    public void exportDatabase(StringBuilder report) {
        appendTableHeader(report, "KPIAggregation");
        exportTableDefault(report, "KPIAggregation");

        appendTableHeader(report, "KPI");
        // KPI is dumped in pages of 500 rows for at most 5 pages, which is 2500 rows; TextMessages
        // below uses 100 by 5, which is 500 rows. The ordered and default helpers use 100 by 10.
        exportTableRows(report, "KPI", "Bucket DESC, Category ASC,SubCategory ASC", 500, 5);

        appendTableHeader(report, "RequestCacheTable");
        exportTableOrdered(report, "RequestCacheTable", "msgId DESC");

        appendTableHeader(report, "Trip");
        exportTableOrdered(report, "Trip", "TripId DESC");

        appendTableHeader(report, "Place");
        exportTableOrdered(report, "Place", "PlaceId DESC");

        appendTableHeader(report, "Job");
        exportTableOrdered(report, "Job", "JobId DESC");

        appendTableHeader(report, "Product");
        exportTableOrdered(report, "Product", "ProductId DESC");

        appendTableHeader(report, "PictureDocSession");
        exportTableDefault(report, "PictureDocSession");

        appendTableHeader(report, "Picture");
        exportTableDefault(report, "Picture");

        appendTableHeader(report, "ScanDocTrackMapping");
        exportTableDefault(report, "ScanDocTrackMapping");

        appendTableHeader(report, "Entry");
        exportTableDefault(report, "Entry");

        appendTableHeader(report, "EntryFeedback");
        exportTableDefault(report, "EntryFeedback");

        appendTableHeader(report, "Activity");
        exportTableOrdered(report, "Activity", "ActionId DESC");

        appendTableHeader(report, "RegistrationHistory");
        exportTableOrdered(report, "RegistrationHistory", "ActionId DESC");

        appendTableHeader(report, "TextMessages");
        exportTableRows(report, "TextMessages", null, 100, 5);
    }

    /**
     * A fixed DocSessionTypeUniqueId of 0 selects the pictures whose session has type id 0.
     */
    public List<PictureInfo> getPicturesByPlanningAndType(long planningItemId, ReportItemType pictureType) {
        return getPicturesByPlanningAndSession(planningItemId, pictureType, 0L);
    }

    /**
     * Drops and recreates the three feedback tables on whichever handle is passed, so it also
     * works during an upgrade, before the database field is set. It holds the lock while doing so.
     */
    public void recreateFeedbackTables(SQLiteDatabase db) {
        synchronized (lock) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Clean Feedback database ...");
            db.execSQL("DROP TABLE IF EXISTS EntryFeedback");
            db.execSQL("DROP TABLE IF EXISTS Entry");
            db.execSQL("DROP TABLE IF EXISTS ScanDocTrackMapping");

            db.execSQL("CREATE TABLE IF NOT EXISTS EntryFeedback (TrackNumber INTEGER PRIMARY KEY, ServerPlanningId BIGINT, MobilePlanningId BIGINT, PlanningLevel VARCHAR, ActionId INTEGER, SelectionTime INTEGER, FeatureType VARCHAR, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, SelectionId INTEGER, EntryIndex INTEGER DEFAULT 0, DeleteFlag TINYINT DEFAULT 0, EntryLevel INTEGER, NewFeedback INTEGER DEFAULT 1);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Entry (IS_EntryId INTEGER, IS_EntryIdRegistration INTEGER, IS_Instruction INTEGER, Value VARCHAR, TrackNumber INTEGER, SequenceId INTEGER, EntryTime INTEGER, Level INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS ScanDocTrackMapping (TrackNumber INTEGER , SessionId INTEGER);");
        }
    }

    /**
     * Returns every picture, sent or not, for one planning item and feature, limited to sessions
     * whose DocSessionTypeUniqueId equals idSession. The results are ordered newest ImageId first.
     */
    public List<PictureInfo> getPicturesByPlanningAndSession(long planningItemId, ReportItemType pictureType, long idSession) {
        List<PictureInfo> pictureList;
        synchronized (lock) {
            pictureList = new ArrayList<>();
            // The filter on idSession compares DocSessionTypeUniqueId, not SessionId;
            // getPicturesByPlanningSession is the variant that filters on SessionId.
            String selectQuery = "SELECT ImageId, ValvoNoSessionID, FilePath, Picture.SyncStatus, Picture.SyncStatusServer, PlanningId, FeatureType, DocSessionType, TimePictureWasTaken FROM Picture LEFT OUTER JOIN PictureDocSession ON Picture.ValvoNoSessionID = PictureDocSession.SessionId WHERE (PlanningId = ? AND FeatureType = ? AND PictureDocSession.DocSessionTypeUniqueId = ? )  ORDER BY Picture.ImageId DESC";
            String[] filterArgs = {"" + planningItemId, pictureType.name(), Long.toString(idSession)};

            Cursor cursor = this.database.rawQuery(selectQuery, filterArgs);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PictureInfo pictureInfo = readPictureRecord(cursor);
                    pictureList.add(pictureInfo);
                }
            }

            if (cursor != null) {
                cursor.close();
            }

        }
        return pictureList;
    }

    /**
     * Returns pictures that have no planning id attached, meaning the session is missing or the
     * planning id is NULL or 0, newest first.
     */
    public List<PictureInfo> getOrphanPictures(int docSessionType, long docTypeUniqueId) {
        List<PictureInfo> pictureList;
        synchronized (lock) {
            pictureList = new ArrayList<>();
            // AND binds tighter than OR in SQL, so a row with a NULL PlanningId matches whatever
            // its type values are; the two type filters apply only to rows whose PlanningId is 0.
            String selectQuery = "SELECT ImageId, ValvoNoSessionID, FilePath, Picture.SyncStatus, Picture.SyncStatusServer, PlanningId, Picture.DocSessionType, TimePictureWasTaken FROM Picture LEFT OUTER JOIN PictureDocSession ON Picture.ValvoNoSessionID = PictureDocSession.SessionId WHERE PlanningId ISNULL OR PlanningId = 0  AND PictureDocSession.DocSessionTypeUniqueId = ? AND Picture.DocSessionType = ? ORDER BY Picture.ImageId DESC";
            String[] filterArgs = {String.valueOf(docTypeUniqueId), String.valueOf(docSessionType)};

            Cursor cursor = this.database.rawQuery(selectQuery, filterArgs);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PictureInfo pictureInfo = readPictureRecord(cursor);
                    pictureList.add(pictureInfo);
                }
            }

            if (cursor != null) {
                cursor.close();
            }


        }
        return pictureList;
    }

    /**
     * Deletes every PictureDocSession row that no Picture row references. It collects all session
     * ids first and then counts pictures per id. It does not take the lock itself; its callers
     * getDocSessions and deletePictures already hold it.
     */
    public void deleteOrphanSessions() {

        Log.d("DatabaseHelper", "cleanOrphanDocsessions");
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("PictureDocSession");
        String[] projectionIn = {"SessionId"};
        Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);
        List<Long> allSessions = new ArrayList<>();

        if (cr != null && cr.getCount() > 0) {
            while (cr.moveToNext()) {
                allSessions.add(cr.getLong(cr.getColumnIndex("SessionId")));
            }
        }
        if (cr != null) {
            cr.close();
        }

        // The cursor is closed before the deletes start, so the rows are not changed while they
        // are being read.
        for (Long sessionid : allSessions) {
            if (0 == DatabaseUtils.queryNumEntries(database, "Picture", "ValvoNoSessionID = ?", new String[]{String.valueOf(sessionid)})) {
                this.database.delete("PictureDocSession", "SessionId = ?", new String[]{String.valueOf(sessionid)});
            }
        }

    }

    /**
     * Returns every picture of one session id for the given planning item and feature, whatever
     * its sync status, newest first.
     */
    public List<PictureInfo> getPicturesByPlanningSession(long planningItemId, ReportItemType pictureType, long idSession) {
        synchronized (lock) {
            List<PictureInfo> pictureList = new ArrayList<>();
            String selectQuery = "SELECT ImageId, ValvoNoSessionID, FilePath, Picture.SyncStatus, Picture.SyncStatusServer, PlanningId, FeatureType, DocSessionType, TimePictureWasTaken FROM Picture LEFT OUTER JOIN PictureDocSession ON Picture.ValvoNoSessionID = PictureDocSession.SessionId WHERE (PlanningId = ? AND FeatureType = ? AND PictureDocSession.SessionId = ?  ) ORDER BY Picture.ImageId DESC";
            String[] filterArgs = {"" + planningItemId, pictureType.name(), Long.toString(idSession)};

            Cursor cursor = this.database.rawQuery(selectQuery, filterArgs);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PictureInfo pictureInfo = readPictureRecord(cursor);
                    pictureList.add(pictureInfo);
                }
            }

            if (cursor != null) {
                cursor.close();
            }

            return pictureList;
        }
    }

    /**
     * Drops and recreates both picture tables on the handle passed in, under the lock. The image
     * files on disk are not touched.
     */
    public void recreatePictureTables(SQLiteDatabase db) {
        synchronized (lock) {
            Log.d("DatabaseHelper", "cleanPictureDatabase");
            db.execSQL("DROP TABLE IF EXISTS Picture");
            db.execSQL("DROP TABLE IF EXISTS PictureDocSession");

            db.execSQL("CREATE TABLE IF NOT EXISTS PictureDocSession (SessionId INTEGER PRIMARY KEY, PlanningId BIGINT, FeatureType VARCHAR DEFAULT 'PICTURE', PlanningLevel VARCHAR, Comment VARCHAR, SendTime VARCHAR, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, DocSessionTypeUniqueId INTEGER);");
            db.execSQL("CREATE TABLE IF NOT EXISTS Picture (ImageId INTEGER PRIMARY KEY AUTOINCREMENT, ValvoNoSessionID INTEGER, FilePath VARCHAR, TimePictureWasTaken INTEGER DEFAULT 0, SyncStatus VARCHAR DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT', SyncServerTimestamp INTEGER, DocSessionType INTEGER);");
        }
    }

    /**
     * Returns the TrackNumber of the last PRODUCTS_SCAN feedback the cursor yields for this plan
     * item, matched by server or mobile id, or 0 when there is none. It does not take the lock.
     */
    public long getTrackNumberForPlanning(PlanItem planningItem) {
        long mObjectId = 0;

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("EntryFeedback");
        builder.appendWhere("(ServerPlanningId = '" + planningItem.getId() + "' OR MobilePlanningId = '" + planningItem.getId()
                + "') AND FeatureType = '" + ReportItemType.PRODUCTS_SCAN.name() + "'");
        String[] projectionIn = {"TrackNumber"};
        Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);

        if (cr != null && cr.getCount() > 0) {
            while (cr.moveToNext()) {
                mObjectId = cr.getLong(cr.getColumnIndex("TrackNumber"));

            }
        }
        if (cr != null) {
            cr.close();
        }
        return mObjectId;
    }

    /**
     * Runs only when SQLiteOpenHelper finds version 0, which is the first launch, because
     * createDatabase creates tables without setting a version. The tables already exist at that
     * point, so only the success flag is written.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("Database Helper", "New database getting created");
        SharedPreferencesWrapper.getInstance(this.context).writeString("IS_DATABASE_UPGRADE_SUCESSFUL", String.valueOf(true));
    }

    /**
     * Applies one migration per version step while holding the lock, and skips versions for which
     * the factory returns null. For example, going from 32 to 35 runs the migrations created for
     * 33, 34 and 35, in that order. SQLiteOpenHelper stores the new version once this returns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        synchronized (lock) {
            Log.i("Database Helper", "onUpgrade Starts");
            Log.d("Database Helper", "Old Ver = " + oldVersion);
            Log.d("Database Helper", "New Ver = " + newVersion);

            // Apply the migration of every version step up to the new version
            while (newVersion > oldVersion) {
                oldVersion++;
                // The helper is passed as the UpgradeErrorHandler, so a failing step can reach
                // onUpgradeError, which rebuilds tables on this same db.
                DatabaseMigration migration = DatabaseMigrationFactory.create(oldVersion,this);
                if(migration != null) {
                    migration.migrate(db);
                }
            }
            Log.d("Database Helper", "onUpgrade Ends");
        }
    }

    /**
     * Returns a new DocumentSession carrying the comment and image ids of one session. The comment
     * comes from the first joined row, since every row repeats it. A session with no pictures
     * yields an object with an empty id list and no comment set.
     */
    public DocumentSession getPictureComment(long sessionId) {
        synchronized (lock) {

            ArrayList<Long> imageList = new ArrayList<>();

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("Picture, PictureDocSession");
            builder.appendWhere("PictureDocSession.SessionId = '" + sessionId
                    + "' AND Picture.ValvoNoSessionID = PictureDocSession.SessionId");
            String[] projectionIn = {"PictureDocSession.Comment", "Picture.ImageId"};
            Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);
            DocumentSession docSession = new DocumentSession();

            if (cr != null && cr.getCount() > 0) {
                boolean commentSet = false;
                while (cr.moveToNext()) {
                    long imageId = cr.getLong(cr.getColumnIndex("ImageId"));
                    imageList.add(imageId);
                    if (!commentSet) {
                        docSession.setComment(cr.getString(cr.getColumnIndex("Comment")));
                        commentSet = true;
                    }
                }
            }
            if (cr != null) {
                cr.close();
            }
            docSession.setImageIds(imageList);
            return docSession;
        }

    }

    /**
     * Appends a table page by page using LIMIT and OFFSET, writing the header row once, before the
     * first page that has rows. It stops on the first empty page or once offset reaches maxPages
     * times pageSize, and a maxPages of -1 removes that cap. Any exception is logged, and the
     * report keeps whatever was already appended.
     */
    public final void exportTableRows(StringBuilder report, String table, String orderBy, int pageSize, int maxPages) {

        Cursor cur = null;
        int offset = 0;
        try {
            boolean firstCall = true;
            while (true) {
                // Example: pageSize 100, maxPages 10 and 1050 rows. Pages at offsets 0 to 900
                // print 1000 rows; offset then equals 1000, so the notice is appended and the
                // remaining 50 rows are left out.
                if ((maxPages != -1) && (offset >= maxPages * pageSize)) {
                    report.append("Still more records that are not printed but stopping as reached the max pages...");
                    break;
                }

                closeCursor(cur);
                if (orderBy != null) {
                    cur = (SQLiteCursor) database.rawQuery("SELECT * FROM " + table + " ORDER BY " + orderBy + " LIMIT ? OFFSET ?", new String[]{String.valueOf(pageSize), String.valueOf(offset)});
                } else {
                    cur = (SQLiteCursor) database.rawQuery("SELECT * FROM " + table + " LIMIT ? OFFSET ?", new String[]{String.valueOf(pageSize), String.valueOf(offset)});
                }
                boolean hasRows = hasRows(cur);
                if (hasRows) {
                    // Column names come from the first page's cursor; every later page has the
                    // same columns because the SELECT is the same.
                    if (firstCall) {
                        for (int i = 0; i < cur.getColumnCount(); i++) {
                            report.append(cur.getColumnName(i));
                            if (i < cur.getColumnCount() - 1) {
                                report.append(',');
                            }
                        }
                        report.append("\n");
                        firstCall = false;
                    }
                    while (cur.moveToNext()) {
                        for (int i = 0; i < cur.getColumnCount(); i++) {
                            // Values are joined with plain commas, with no quoting. A NULL cell
                            // reads as a null String, which StringBuilder appends as the text
                            // "null".
                            report.append(cur.getString(i));
                            if (i < cur.getColumnCount() - 1) {
                                report.append(',');
                            }
                        }
                        report.append("\n");
                    }

                    offset += pageSize;
                }

                if (!hasRows) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtility.logException("DatabaseHelper", LogLevel.LOGLEVEL_NORMAL, LogType.CRASH, "Not able to export the table", e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Returns true when a Place with PlaceId equal to entryId, or a Job with JobId equal to
     * entryId, has SignaturePresence 1 or 3. Both tables are checked, so the same number may match
     * either kind of row.
     */
    public boolean hasSignature(long entryId) {
        synchronized (lock) {

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("Place");
            builder.appendWhere("PlaceId == '" + entryId + "' AND (SignaturePresence == '1' OR SignaturePresence == '3')");
            Cursor cr = builder.query(database, null, null, null, null, null, null);
            boolean isPresent = false;

            if (cr != null && cr.getCount() > 0) {
                if (cr.moveToNext()) {
                    isPresent = true;
                }
            }

            if (cr != null) {
                cr.close();
            }

            // The Job check runs even when the Place check has already matched; it can only set
            // the result to true, never back to false.
            SQLiteQueryBuilder builder2 = new SQLiteQueryBuilder();
            builder2.setTables("Job");
            builder2.appendWhere("JobId == '" + entryId + "' AND (SignaturePresence == '1' OR SignaturePresence == '3')");
            cr = builder2.query(database, null, null, null, null, null, null);

            if (cr != null && cr.getCount() > 0) {
                if (cr.moveToNext()) {
                    isPresent = true;
                }
            }

            if (cr != null) {
                cr.close();
            }
            return isPresent;
        }
    }

    /**
     * Drops and recreates Scan on the handle passed in, under the lock, clearing all scan states.
     */
    public void recreateScanTable(SQLiteDatabase db) {
        synchronized (lock) {
            db.execSQL("DROP TABLE IF EXISTS Scan");
            db.execSQL("CREATE TABLE IF NOT EXISTS Scan (ScannedId BIGINT PRIMARY KEY, ParentId BIGINT, ScanStatus VARCHAR, ScanCount INTEGER, SyncStatus VARCHAR  DEFAULT 'NOT_SENT', SyncStatusServer VARCHAR DEFAULT 'NOT_SENT',SyncServerTimestamp INTEGER);");
        }
    }

    /**
     * Collects ids from two tables into one list: PlaceIds with SignaturePresence 1 or 3, followed
     * by JobIds with any SignaturePresence other than 0. The Job rule is wider than the Place
     * rule, and it excludes NULL values because <> never matches NULL.
     */
    public List<Long> getSignatureIds() {
        synchronized (lock) {

            List<Long> signatureIds = new ArrayList<>();

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("Place");
            builder.appendWhere("SignaturePresence == '1' OR SignaturePresence == '3'");
            String[] projectionIn = {"PlaceId"};
            Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);

            if (cr != null && cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    long jobId = cr.getLong(cr.getColumnIndex("PlaceId"));
                    signatureIds.add(jobId);
                }
            }

            if (cr != null) {
                cr.close();
            }

            SQLiteQueryBuilder builder2 = new SQLiteQueryBuilder();
            builder2.setTables("Job");
            // Compared with the Place query, this keeps any non-zero value, not just 1 and 3.
            builder2.appendWhere("SignaturePresence <> '0'");
            String[] projectionIn2 = {"JobId"};
            cr = builder2.query(database, projectionIn2, null, null, null, null, null);

            if (cr != null && cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    long jobId = cr.getLong(cr.getColumnIndex("JobId"));
                    signatureIds.add(jobId);
                }
            }

            if (cr != null) {
                cr.close();
            }
            return signatureIds;
        }
    }

    /**
     * For each session that has a non-zero planning id and is SENT on either side, deletes the
     * files and rows of its pictures that are SENT on either side, and then the session row
     * itself. All of this runs under one lock.
     */
    public void clearSentProductPictures() {
        synchronized (lock) {
            Log.d("DatabaseHelper", "clearProductPictures");
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("PictureDocSession");
            builder.appendWhere("PlanningId <> '0' AND (SyncStatus = 'SENT' OR SyncStatusServer = 'SENT')");
            String[] projectionIn = {"SessionId"};
            Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);

            if (cr != null && cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    long sessionId = cr.getLong(cr.getColumnIndex("SessionId"));

                    SQLiteQueryBuilder builder2 = new SQLiteQueryBuilder();
                    builder2.setTables("Picture");
                    // Selects only the sent pictures of this session, so the files of its unsent
                    // pictures stay on disk.
                    builder2.appendWhere("ValvoNoSessionID = '" + sessionId + "' AND (SyncStatus = 'SENT' OR SyncStatusServer = 'SENT')");
                    String[] projectionIn2 = {"FilePath"};
                    Cursor cr2 = builder2.query(database, projectionIn2, null, null, null, null, null);

                    if (cr2 != null && cr2.getCount() > 0) {
                        while (cr2.moveToNext()) {

                            String imgPath = cr2.getString(cr2.getColumnIndex("FilePath"));
                            File pictureFile = new File(imgPath);
                            // A file that cannot be deleted is only logged; its row is still
                            // removed below, so the path is no longer recorded anywhere.
                            if (!pictureFile.delete()) {
                                Log.e("DatabaseHelper", "Could not delete file: " + imgPath);
                            }
                        }
                    }

                    if (cr2 != null) {
                        cr2.close();
                    }

                    Log.d("DatabaseHelper", "Delete from picture table where docscansessionid is " + sessionId);
                    String whereClause = "ValvoNoSessionID = ? AND (SyncStatus = 'SENT' OR SyncStatusServer = 'SENT')";
                    String[] whereArgs = {Long.toString(sessionId)};
                    // Uses the same sent condition as the file loop above, so the deleted rows are
                    // exactly those whose files were just processed.
                    int rowsDeleted = database.delete("Picture", whereClause, whereArgs);
                    Log.d("DatabaseHelper", "Deleted " + rowsDeleted + " of the PICTURE_TABLE");

                    whereClause = "SessionId = ? AND (SyncStatus = 'SENT' OR SyncStatusServer = 'SENT')";
                    whereArgs = new String[]{Long.toString(sessionId)};
                    rowsDeleted = database.delete("PictureDocSession", whereClause, whereArgs);
                    Log.d("DatabaseHelper", "Deleted " + rowsDeleted + " of the PICTURE_DOC_SESSION_TABLE");
                }
            }

            if (cr != null) {
                cr.close();
            }
        }
    }

    /**
     * Returns the distinct track numbers mapped to a session, in the order the cursor yields them;
     * an empty list when there are none.
     */
    public List<Long> getTracksForSession(long mSessionId) {
        List<Long> trackNos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query("ScanDocTrackMapping", new String[]{"TrackNumber"}, "SessionId = ?", new String[]{mSessionId + ""}, null, null, null);
            if (cursor == null) {
                return Collections.emptyList();
            }

            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                Long trackNo = values.getAsLong("TrackNumber");
                // The linear contains check removes the duplicate rows that insertScanTrackMapping
                // allows.
                if (!trackNos.contains(trackNo)) {
                    trackNos.add(trackNo);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return trackNos;
    }

    /**
     * Reads a product's scan state keyed by its item id. A product with no Scan row is reported as
     * NOT_SCANNED with count 0. ScanState.valueOf throws when the stored ScanStatus is not a
     * ScanState name.
     */
    public ProductScanInfo getScanState(ProductPlanningItem product) {
        synchronized (lock) {
            String scanType = ScanState.NOT_SCANNED.name();
            int count = 0;

            Cursor cursor = null;
            try {
                cursor = database.query("Scan", new String[]{"ScanStatus", "ScanCount"}, "ScannedId = ?", new String[]{String.valueOf(product.getItemId())}, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    scanType = cursor.getString(cursor.getColumnIndex("ScanStatus"));
                    count = cursor.getInt(cursor.getColumnIndex("ScanCount"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            ProductScanInfo result = new ProductScanInfo(product, count);
            // The stored text is turned back into the enum constant whose name updateScanState
            // wrote.
            result.setScanType(ScanState.valueOf(scanType));
            return result;
        }
    }

    /**
     * Maps each product through getScanState, one query per item, while holding the lock for the
     * whole list; the inner per-item locking is reentrant. A null list yields an empty list.
     */
    public List<ProductScanInfo> getScanStates(List<ProductPlanningItem> itemList) {

        synchronized (lock) {
            if (itemList == null) {
                return Collections.emptyList();
            }

            List<ProductScanInfo> result = new ArrayList<>();
            for (ProductPlanningItem file : itemList) {
                result.add(getScanState(file));
            }
            return result;
        }
    }

    /**
     * Rebuilds Scan on the current handle, which discards every stored scan state.
     */
    public void resetScanTable() {
        recreateScanTable(database);
    }

    /**
     * Fixed paging of 100 rows by 10 pages, so at most 1000 rows of the table are written, in the
     * given order.
     */
    public final void exportTableOrdered(StringBuilder report, String table, String orderBy) {
        exportTableRows(report, table, orderBy, 100, 10);
    }

    /**
     * The same 1000-row cap as exportTableOrdered, with no ORDER BY, so rows come in SQLite's own
     * order.
     */
    public final void exportTableDefault(StringBuilder report, String table) {
        exportTableRows(report, table, null, 100, 10);
    }

    /**
     * Treats a null cursor the same as an empty one, so callers can skip a separate null check.
     */
    public boolean hasRows(Cursor cursor) {
        return cursor != null && cursor.getCount() > 0;
    }

    public final void appendTableHeader(StringBuilder report, String table) {
        report.append("Table: ");
        report.append(table);
        report.append("\n");
    }

    /**
     * Sets the session's image ids only when at least one picture exists; otherwise the object
     * keeps the ids it already had.
     */
    public final void loadPictureIds(DocumentSession docSession) {
        Cursor cursor = null;
        try {
            cursor = database.query("Picture", new String[]{"ImageId"}, "ValvoNoSessionID = ?", new String[]{String.valueOf(docSession.getSessionId())}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<Long> pictureIds = new ArrayList<>();
                while (cursor.moveToNext()) {
                    pictureIds.add(cursor.getLong(cursor.getColumnIndex("ImageId")));
                }
                docSession.setImageIds(pictureIds);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts one Entry row under the given track number and assigns it the next sequence id. It
     * does not take the lock; saveFeedback calls it while holding the lock.
     */
    public final void insertEntry(FeedbackEntry entry, long newTrackNumber) {
        Log.d("DatabaseHelper", "Inserting entry value " + entry.getValue() + " in tracknumber " + newTrackNumber);
        ContentValues values = new ContentValues();
        values.put("IS_EntryId", entry.getIsEntryId());
        values.put("IS_EntryIdRegistration", entry.getIsEntryIdRegistration());
        values.put("IS_Instruction", entry.getIsInstruction());
        values.put("Value", entry.getValue());
        values.put("TrackNumber", newTrackNumber);
        values.put("Level", entry.getLevel());
        long entryTime = TimeUtility.getSecondsSince2000Synced();
        values.put("EntryTime", entryTime);
        // The object receives the time cast to int, while the row stores the full long value.
        entry.setEntryTime((int) entryTime);

        //add a sequence id to the value
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // The counter persists across restarts in shared preferences. For example, a stored "41"
        // gives this entry SequenceId 42, and "42" is written back. A database reset does not
        // reset the counter.
        long sLastSequenceId = Long.parseLong(preferences.readString("LastSequenceId", "0"));
        sLastSequenceId++;

        values.put("SequenceId", sLastSequenceId);
        entry.setSequenceId(sLastSequenceId);
        Log.d("DatabaseHelper", "insertEntries setting sequence id to " + entry.getSequenceId());
        preferences.writeString("LastSequenceId", String.valueOf(sLastSequenceId));
        Log.d("KDB_DEBUG", "SequenceId: " + sLastSequenceId);
        this.database.insert("Entry", null, values);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Inserts a new feedback when its track number is 0, and otherwise updates the existing one;
     * both paths hold the lock. Entries are written before the EntryFeedback row, because
     * EntryLevel is the highest entry level seen, and 0 when there are no entries.
     */
    public void saveFeedback(Feedback feedback) {
        synchronized (lock) {

            // A track number of 0 marks a feedback that has never been stored; any other value
            // must already exist in EntryFeedback, or the update branch only logs.
            if (0L == feedback.getTrackNumber()) {
                Log.d("DatabaseHelper", "Inserting new feedback since tracknumber is 0");
                // The new track number is the current time in milliseconds and becomes the
                // EntryFeedback primary key. It is also written back into the feedback object at
                // the end of this branch.
                long newTrackNumber = getCurrentTime();
                int currentMaxLevel = 0;
                ContentValues values;

                values = new ContentValues();
                values.put("TrackNumber", newTrackNumber);
                values.put("ServerPlanningId", feedback.getServerPlanningId());
                values.put("MobilePlanningId", feedback.getMobilePlanningId());
                values.put("PlanningLevel", feedback.getPlanningLevel().name());
                values.put("ActionId", feedback.getActionId());
                values.put("SelectionTime", feedback.getSelectionTime());
                values.put("FeatureType", feedback.getFeatureType().name());
                values.put("SyncStatus", feedback.getSyncStatus().name());
                values.put("SyncStatusServer", feedback.getSyncStatusServer().name());
                values.put("SyncServerTimestamp", feedback.getSyncServerTimestamp());
                values.put("SelectionId", feedback.getSelectionId());
                values.put("DeleteFlag", feedback.getDeleteFlag());
                values.put("EntryIndex", feedback.getEntryIndex());
                values.put("NewFeedback", feedback.getNewFeedback());

                List<FeedbackEntry> entries = feedback.getEntries();
                if (entries != null) {
                    for (FeedbackEntry entry : entries) {
                        if (entry.getLevel() > currentMaxLevel) {
                            currentMaxLevel = entry.getLevel();
                        }
                        insertEntry(entry, newTrackNumber);
                    }
                }
                // Example: entries at levels 1, 3 and 2 give EntryLevel 3, which is the level the
                // join in getFeedbacks and countFeedbackEntries uses to pick the matching Entry
                // rows.
                values.put("EntryLevel", currentMaxLevel);
                this.database.insert("EntryFeedback", null, values);

                feedback.setTrackNumber(newTrackNumber);
            } else {
                Log.d("DatabaseHelper", "Updating feedback with tracknumber " + feedback.getTrackNumber());
                long count = DatabaseUtils.queryNumEntries(this.database, "EntryFeedback", "TrackNumber = ?", new String[]{String.valueOf(feedback.getTrackNumber())});

                if (count > 0) {
                    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                    builder.setTables("EntryFeedback");
                    builder.appendWhere("TrackNumber = '" + feedback.getTrackNumber() + "'");

                    String[] projectionIn = {"SyncStatus"};
                    Cursor cr = builder.query(database, projectionIn, null, null, null, null, null);

                    if (cr != null && cr.getCount() > 0) {
                        cr.moveToNext();
                        String syncStatus = cr.getString(cr.getColumnIndex("SyncStatus"));
                        // Any stored status other than SENT marks the feedback object dirty before
                        // the new values overwrite the row. A row already SENT leaves the flag as
                        // it was.
                        if (!(syncStatus.equals(SendStatus.SENT.name()))) {
                            feedback.setDirtyFlag(1L);
                        }
                    }
                    if (cr != null) {
                        cr.close();
                    }

                    int currentMaxLevel = 0;
                    ContentValues values = new ContentValues();
                    values.put("ServerPlanningId", feedback.getServerPlanningId());
                    values.put("MobilePlanningId", feedback.getMobilePlanningId());
                    values.put("PlanningLevel", feedback.getPlanningLevel().name());
                    values.put("ActionId", feedback.getActionId());
                    values.put("SelectionTime", feedback.getSelectionTime());
                    values.put("FeatureType", feedback.getFeatureType().name());
                    values.put("SyncStatus", feedback.getSyncStatus().name());
                    values.put("SyncStatusServer", feedback.getSyncStatusServer().name());
                    values.put("SyncServerTimestamp", feedback.getSyncServerTimestamp());
                    values.put("SelectionId", feedback.getSelectionId());
                    values.put("DeleteFlag", feedback.getDeleteFlag());
                    values.put("EntryIndex", feedback.getEntryIndex());
                    values.put("NewFeedback", feedback.getNewFeedback());

                    String[] whereArgs = {"" + feedback.getTrackNumber()};

                    List<FeedbackEntry> entries = feedback.getEntries();
                    if (entries != null) {
                        for (FeedbackEntry entry : entries) {
                            if (entry.getLevel() > currentMaxLevel) {
                                currentMaxLevel = entry.getLevel();
                            }
                            // Existence is checked with the entry's own track number and level,
                            // not the feedback's. A missing row is inserted under that same entry
                            // track number.
                            long existingEntryCount = DatabaseUtils.queryNumEntries(this.database, "Entry", "TrackNumber = ? AND Level = ?", new String[]{String.valueOf(entry.getTrackNumber()), String.valueOf(entry.getLevel())});
                            if (0L == existingEntryCount) {
                                Log.d("DatabaseHelper", "Can't find the feedback for tracknumber " + entry.getTrackNumber() + " on level " + entry.getLevel() + " so inserting as a new entry for " + entry.getValue());
                                insertEntry(entry, entry.getTrackNumber());
                            } else {
                                // An existing row keeps its original SequenceId; updateEntry only
                                // refreshes the value columns and the time.
                                updateEntry(entry);
                            }

                        }
                    }
                    values.put("EntryLevel", currentMaxLevel);
                    this.database.update("EntryFeedback", values, "TrackNumber = ?", whereArgs);
                } else {
                    // No row is inserted when the track number is unknown; the call ends after
                    // this log line, and the feedback keeps its track number.
                    String msg = "Trying to update feedback for tracknumber " + feedback.getTrackNumber() + " but it can't be found in the database";
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, msg);
                }
            }
            Log.d("Database Helper", "Feedback inserted into database");

        }
    }

    /**
     * Inserts a picture row under the lock and writes the new ImageId back into the object. Both
     * sync columns start from the picture's single status.
     */
    public void insertPictureRecord(PictureInfo pictureRecord) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            values.put("FilePath", pictureRecord.getFilePath());
            values.put("SyncStatus", pictureRecord.getSyncStatus().name());
            values.put("SyncStatusServer", pictureRecord.getSyncStatus().name());
            values.put("ValvoNoSessionID", pictureRecord.getDocSessionId());
            values.put("DocSessionType", pictureRecord.getDocSessionType());
            // The capture time is stamped at insert time; any time already set on the object is
            // not used.
            values.put("TimePictureWasTaken", TimeUtility.getSecondsSince2000Synced());

            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
            // value is cast to int and stored as the image id.
            pictureRecord.setImageId((int) database.insert("Picture", null, values));

            Log.d("Database Helper", "Picture inserted into database");
        }


    }


}
