/*
 * Stores an instruction set in a local SQLite database and rebuilds model objects from it. Each
 * store method takes a list of model objects, binds their getters by position into a compiled
 * INSERT and runs the whole batch in one transaction; storeInfo and storeDocTypesAtWork instead
 * replace what is already there. Each read method queries by an id column, walks the cursor and
 * maps columns back through constructors or setters, closing the cursor in finally. Entries go
 * through a visitor, so each entry kind writes and reads only the shared flag columns it uses,
 * while their extra properties pass through a separate writer and populator. One instance is
 * created lazily through getInstance, and schema upgrades add columns, then clear the version row
 * and ask for a fresh instruction set.
 */
package com.galdavik.txflexapp.dataaccess.instructionset;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import app.context.FlexApplication;
import app.comm.InstructionSetSender;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.helpers.ScanTypeMapper;
import app.model.enums.ActionKind;
import app.model.enums.ReportItemType;
import app.enums.LocationLevel;
import app.form.listener.EntryPropertyHolder;
import app.form.listener.EntryVisitor;
import app.dispatch.message.CopyBufToPlanMessage;
import app.dispatch.message.CopyPlanToBufMessage;
import app.dispatch.message.EcmrMessage;
import app.dispatch.message.FinishPlanningMessage;
import app.dispatch.message.LtcMessage;
import app.dispatch.message.SetDocumentMessage;
import app.dispatch.message.SetExtraInfoMessage;
import app.dispatch.message.SetHyperlinkMessage;
import app.dispatch.message.SetJobMessage;
import app.dispatch.message.SetPalletMessage;
import app.dispatch.message.SetPictureEditMessage;
import app.dispatch.message.SetPictureMessage;
import app.dispatch.message.SetProblemMessage;
import app.dispatch.message.SetProductMessage;
import app.dispatch.message.SetScanMessage;
import app.dispatch.message.SetShareMessage;
import app.dispatch.message.SetSignatureMessage;
import app.dispatch.message.SetTransactionMessage;
import app.protocol.model.ActionFlexLink;
import app.protocol.model.ActivityEntry;
import app.protocol.model.ActivityRecord;
import app.protocol.model.BufferInfo;
import app.protocol.model.DriverActivity;
import app.protocol.model.EventRef;
import app.protocol.model.QuestionPath;
import app.protocol.model.Identifier;
import app.protocol.model.InstructionText;
import app.protocol.model.NamedTimeEntry;
import app.protocol.model.RecordData;
import app.protocol.model.RouteDetails;
import app.protocol.model.SlotKey;
import app.protocol.model.FeatureDefinition;
import app.protocol.model.Summary;
import app.protocol.model.TimedEntry;
import app.form.event.AlphanumericOperation;
import app.form.event.ChoiceOperation;
import app.form.event.ChoiceVarOperation;
import app.form.event.CompareAndJumpOperation;
import app.form.event.CopySystemToBufOperation;
import app.form.event.DateTimeOperation;
import app.form.event.DecrementAndJumpOperation;
import app.form.event.InfoMessageOperation;
import app.form.event.NumericOperation;
import app.form.event.ScanNfcOperation;
import app.form.event.SendTextMessageOperation;
import app.form.event.SetDocValvonoOperation;
import app.form.event.SetDocPictureOperation;
import app.form.event.SetNextQpOperation;
import app.form.event.SetNextViewOperation;
import app.form.event.UnspecifiedOperation;
import planning.EntryFactory;
import dagger.Lazy;
import app.question.Question;
import app.question.ListQuestion;
import app.question.TrailerQuestion;
import app.session.DocumentSession;
import app.session.ScanStateSession;
import app.session.SignatureSession;
import app.sqlite.BaseSqliteHelper;
import app.form.state.AddStringEntry;
import app.form.state.ConvertEntry;
import app.form.state.CopyNumberEntry;
import app.form.state.CopyStringEntry;
import app.form.state.CopyStringVarEntry;
import app.form.state.NumericOperationEntry;
import app.form.state.SetNumberEntry;
import app.form.state.SetStringEntry;
import app.form.state.StringLengthEntry;
import app.form.model.InputType;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.form.model.ScriptOpcode;

import com.google.gson.Gson;
import com.galdavik.txflexapp.domainmodel.instructionset.enums.BufferType;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to read from and write to instructionSet database
 */
public final class InstructionSetDatabaseHelper extends BaseSqliteHelper {

    private static final String TAG = "InstructionSetDatabaseHelper";

    /**
     * Name and version are passed to the base helper; when DB_VERSION is raised, onUpgrade
     * receives the old and new numbers and runs each versioned step the device has not yet
     * applied.
     */
    private static final String DB_NAME = "instructionset";
    private static final int DB_VERSION = 10;

    //Table names
    private static final String IS_INFO = "IS_Info";
    private static final String IS_ACTION = "IS_Action";
    private static final String IS_QUESTIONPATH = "IS_QuestionPath";
    private static final String IS_ENTRY = "IS_Entry";
    private static final String IS_CHOICEDETAIL = "IS_ChoiceDetail";
    private static final String IS_TEXT = "IS_Text";
    private static final String IS_ALTERNATIVETEXT = "IS_AlternativeText";
    private static final String IS_ENTRYDETAIL = "IS_EntryDetail";
    private static final String IS_ENTRYDEF = "IS_EntryDef";
    private static final String IS_FEATUREDEF = "IS_FeatureDef";
    private static final String IS_DOCTYPEATWORK = "IS_DocTypeAtWork";
    private static final String IS_ALTERNATEPLANNEDLINK = "IS_AlternatePlannedLink";

    /**
     * Returned from getTableNames for the base helper; IS_DOCTYPEATWORK and
     * IS_ALTERNATEPLANNEDLINK are created in createTables but are not listed in this array.
     */
    public static final String[] TABLE_NAMES = {IS_INFO, IS_ACTION, IS_QUESTIONPATH, IS_ENTRY,
                                    IS_CHOICEDETAIL, IS_TEXT, IS_ALTERNATIVETEXT, IS_ENTRYDETAIL,
                                    IS_ENTRYDEF, IS_FEATUREDEF};

    /**
     * Set by getInstance to a helper built on the application context, so the static reference
     * outlives any activity without holding one.
     */
    @SuppressLint("StaticFieldLeak")
    public static InstructionSetDatabaseHelper instance = null;
    /**
     * Guards the inner null check in getInstance; because getInstance is also synchronized on the
     * class, this lock is always taken while the class lock is held.
     */
    public static final Object instanceLock = new Object();

    /**
     * Filled by dependency injection in getInstructionSetProvider; the Lazy wrapper means the
     * sender itself is only created when get() is first called.
     */
    public Lazy<InstructionSetSender> instructionSetProvider;
    // Gson passed to the entry property readers and writers
    public Gson gson;

    /**
     * SingleTon pattern
     *
     * @param context The context the database will be created in.
     * @return InstructionSetDatabaseHelper  The single instance of the InstructinoSetDatabaseHelper.
     */
    public static synchronized InstructionSetDatabaseHelper getInstance(Context context) {
        // Double-checked creation: the outer test skips the lock once the helper exists, and the
        // inner test stops a second thread from building another helper.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // The application context is used so the long-lived singleton never keeps a
                    // shorter-lived context such as an activity.
                    instance = new InstructionSetDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public InstructionSetDatabaseHelper(Context context) {
        super(context, DB_NAME, false, null, DB_VERSION);
        // Runs injection during construction instead of on first use; the sender it returns is
        // discarded here.
        getInstructionSetProvider();
    }

    //Returns the sender for InstructionSetVersion information, injecting it on first use
    public final InstructionSetSender getInstructionSetProvider() {
        // The field stays null only until injection has run once; later calls go straight to
        // get().
        if (instructionSetProvider == null) {
            FlexApplication.getInstance().getAppComponent().inject(this);
        }
        // If injection does not set the field, this dereference throws a NullPointerException.
        return instructionSetProvider.get();
    }

    @Override
    public String[] getTableNames() {
        return TABLE_NAMES;
    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so calling this again leaves existing
     * tables and their rows untouched.
     */
    @Override
    public void createTables() {
        com.galdavik.txflexapp.logging.Log.v(TAG, "createTables");
        String query;

        // IS_Info holds at most one row, keyed by VersionIndex 1, because storeInfo always writes
        // that index.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_INFO + " (" +
                "VersionIndex INTEGER PRIMARY KEY, " +
                "Version INTEGER, " +
                "Company VARCHAR, " +
                "Framework VARCHAR);";
        database.execSQL(query);

        // Column names here are the ones readAction reads and storeActions binds; renaming one
        // means changing both methods and any onUpgrade step that adds it.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_ACTION + " (" +
                "ActionId INTEGER PRIMARY KEY, " +
                "ActionGroupId INTEGER, " +
                "PlaceActionId INTEGER, " +
                "TextId INTEGER, " +
                "InstructionType INTEGER, " +
                "LinkedFlexRegistration INTEGER, " +
                "QuestionPathId INTEGER, " +
                "DisableInfo INTEGER, " +
                "PlanningEntryCount INTEGER, " +
                "QuestionPathType INTEGER, " +
                "Confirmation INTEGER, " +
                "CloseQpWhenDriving INTEGER, " +
                "FixedActionId INTEGER, " +
                "FlexPlaceActionID INTEGER, " +
                "PlanningModule VARCHAR" +
                ");";
        database.execSQL(query);

        // Index is wrapped in brackets because INDEX is an SQL keyword; every SQL statement that
        // names this column must quote it the same way.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_QUESTIONPATH + " (" +
                "QuestionPathId INTEGER, " +
                "QuestionPathType INTEGER, " +
                "InstructionType INTEGER, " +
                "InstructionId INTEGER, " +
                "[Index] INTEGER" +
                ");";
        // The table has no key, so one question path is stored as several rows sharing
        // QuestionPathId and QuestionPathType, one per entry.
        database.execSQL(query);

        // The DEFAULT 0 flags match the false values storeEntries binds before its visitor
        // overwrites the ones an entry kind uses.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_ENTRY + " (" +
                "EntryId INTEGER PRIMARY KEY, " +
                "InstructionType INTEGER, " +
                "TextId INTEGER, " +
                "AutoSelect INTEGER DEFAULT 0, " +
                "CanBeEmpty INTEGER DEFAULT 0, " +
                "ShowOnTrip INTEGER DEFAULT 0, " +
                "ShowOnPlace INTEGER DEFAULT 0, " +
                "ShowOnJob INTEGER DEFAULT 0, " +
                "ShowOnProduct INTEGER DEFAULT 0, " +
                "PlaceAltTextId INTEGER DEFAULT 0, " +
                "JobAltTextId INTEGER DEFAULT 0, " +
                "ProductAltTextId INTEGER DEFAULT 0, " +
                "ScanProductViaDedicatedScanner INTEGER DEFAULT 0, " +
                "ProposeTimeInActivity INTEGER DEFAULT 0, " +
                "ProposeCurrentTime INTEGER DEFAULT 0, " +
                "ConvertToUTC INTEGER DEFAULT 0, " +
                "StorageIndex INTEGER);";
        database.execSQL(query);

        // PropertyType -1 together with an empty or blank PropertyValue is the marker
        // readChoiceDetail treats as a detail without a buffer.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_CHOICEDETAIL + " (" +
                "EntryId INTEGER, " +
                "[Index] INTEGER, " +
                "ExitRecursiveLoop INTEGER, " +
                "ShowOnScreen INTEGER, " +
                "ShowOnTrip INTEGER DEFAULT 0, " +
                "ShowOnPlace INTEGER DEFAULT 0, " +
                "ShowOnJob INTEGER DEFAULT 0, " +
                "ShowOnProduct INTEGER DEFAULT 0, " +
                "ShowIfBufferEmpty INTEGER DEFAULT 0, " +
                "TextId INTEGER, " +
                "InstructionType INTEGER, " +
                "InstructionId INTEGER, " +
                "PropertyType INTEGER DEFAULT -1, " +
                "PropertyValue VARCHAR DEFAULT '', " +
                "ChoiceDetailId INTEGER DEFAULT 0);";
        database.execSQL(query);

        // There is no key here; a text is found by its LanguageId and TextId pair, and storeTexts
        // inserts every row it is given.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_TEXT + " (" +
                "LanguageId INTEGER, " +
                "TextId INTEGER, " +
                "Text VARCHAR);";
        database.execSQL(query);

        // Each row maps a root text and a caller code to a replacement text; getAlternativeTextMap
        // reads all rows at once.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_ALTERNATIVETEXT + " (" +
                "RootTextId INTEGER NOT NULL, " +
                "CalledFrom INTEGER NOT NULL, " +
                "TextId INTEGER NOT NULL);";
        database.execSQL(query);

        // An entry can have several detail rows; getEntryPropertyMap groups them by PropertyKey
        // and getEntriesByIds groups them by PropertyType.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_ENTRYDETAIL + " (" +
                "EntryId INTEGER, " +
                "PropertyKey VARCHAR DEFAULT ''," +
                "PropertyType INTEGER, " +
                "PropertyValue VARCHAR);";
        database.execSQL(query);

        // UniqueId is the primary key, so inserting a definition whose UniqueId already exists
        // makes executeInsert throw and rolls back the whole storeFeatureDefsAndEntryDefs
        // transaction.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_ENTRYDEF + " (" +
                "UniqueId INTEGER PRIMARY KEY, " +
                "ContextId INTEGER, " +
                "QPLevel INTEGER, " +
                "ParentId INTEGER, " +
                "EntryId INTEGER, " +
                "OrderWithinLevel INTEGER, " +
                "Instruction INTEGER, " +
                "ViewType INTEGER, " +
                "TitleTextId INTEGER, " +
                "HintTextId INTEGER, " +
                "ActualIndex INTEGER, " +
                "ServerEntryId INTEGER DEFAULT 0, " +
                "FormatInfo VARCHAR DEFAULT 'E', " +
                "RegExValidator VARCHAR DEFAULT '*', " +
                "HintText VARCHAR DEFAULT '', " +
                "KeyboardType INTEGER DEFAULT 0, " +
                "ChoiceDetailId INTEGER DEFAULT 0);";
        database.execSQL(query);

        // ContextId is the key, but getFeatureDef and getFeatureDefs look rows up by ActionId,
        // PlanningLevel and FeatureType.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_FEATUREDEF + " (" +
                "ContextId INTEGER PRIMARY KEY, " +
                "ActionId INTEGER, " +
                "PlanningLevel INTEGER, " +
                "FeatureType INTEGER, " +
                "ActionGroupId INTEGER DEFAULT 0, " +
                "TextId INTEGER DEFAULT -1);";
        database.execSQL(query);

        // IsActive defaults to 1, and getDocTypesAtWork treats only the value 1 as active.
        query =
            "CREATE TABLE IF NOT EXISTS " + IS_DOCTYPEATWORK + " (" +
                "UniqueId INTEGER PRIMARY KEY, " +
                "TextId INTEGER, " +
                "IsActive INTEGER DEFAULT 1);";
        database.execSQL(query);

        // No key or unique constraint: one ActionId may be linked to several FlexPlaceActionIDs
        // and the same pair may be stored twice.
        query =
                "CREATE TABLE IF NOT EXISTS " + IS_ALTERNATEPLANNEDLINK + " (" +
                        "ActionId INTEGER, " +
                        "FlexPlaceActionID INTEGER" +
                        ");";
        database.execSQL(query);
    }

    /**
     * Only logs; the tables are built by createTables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        com.galdavik.txflexapp.logging.Log.v(TAG, "onCreate");
    }

    /**
     * Runs one guarded step for each schema version crossed, in ascending order and each in its
     * own transaction, so an upgrade from 3 to 10 applies steps 4 through 10. A step that throws
     * is logged and rolled back, and the later steps still run.
     */
    @SuppressWarnings("checkstyle:IllegalCatch")
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Becomes true once any step reaches setTransactionSuccessful; it decides whether the
        // stored instruction set is cleared at the end.
        boolean upg = false;

        if (oldV < 2 && newV >= 2) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + IS_ENTRYDEF + " ADD COLUMN KeyboardType INTEGER DEFAULT 0");
                db.setTransactionSuccessful();
                // Set only after the commit mark, so a throwing ALTER TABLE leaves the flag as it
                // was.
                upg = true;
            } catch (Exception e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                        "Exception while upgrading instruction set database to version 2.", e);
            } finally {
                db.endTransaction();
            }
        }

        // The three columns are added in one transaction, so either all of them exist afterwards
        // or none do.
        if (oldV < 3 && newV >= 3) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + IS_CHOICEDETAIL + " ADD COLUMN ChoiceDetailId INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE " + IS_ENTRYDEF + " ADD COLUMN ChoiceDetailId INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE " + IS_DOCTYPEATWORK + " ADD COLUMN IsActive INTEGER DEFAULT 1;");
                db.setTransactionSuccessful();
                upg = true;
            } catch (Exception e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                        "Exception while upgrading instruction set database to version 3.", e);
            } finally {
                db.endTransaction();
            }
        }

        // Each following step has the same shape: ALTER TABLE, commit mark, flag, and a logged
        // rollback on failure.
        if (oldV < 4 && newV >= 4) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + IS_ACTION + " ADD COLUMN CloseQpWhenDriving INTEGER DEFAULT 0;");
                db.setTransactionSuccessful();
                upg = true;
            } catch (Exception e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                        "Exception while upgrading instruction set database to version 4.", e);
            } finally {
                db.endTransaction();
            }
        }

        if (oldV < 5 && newV >= 5) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + IS_ACTION + " ADD COLUMN FixedActionId BIGINT DEFAULT 0");
                db.setTransactionSuccessful();
                upg = true;
            } catch (Exception e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                        "Exception while upgrading instruction set database to version 5.", e);
            } finally {
                db.endTransaction();
            }
        }

        if (oldV < 6 && newV >= 6) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + IS_CHOICEDETAIL + " ADD COLUMN ShowIfBufferEmpty INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + IS_CHOICEDETAIL + " ADD COLUMN PropertyType INTEGER DEFAULT -1");
                db.execSQL("ALTER TABLE " + IS_CHOICEDETAIL + " ADD COLUMN PropertyValue VARCHAR DEFAULT ''");
                db.setTransactionSuccessful();
                upg = true;
            } catch (Exception e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                        "Exception while upgrading instruction set database to version 6.", e);
            } finally {
                db.endTransaction();
            }
        }

        if (oldV < 7 && newV >= 7) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + IS_ACTION + " ADD COLUMN FlexPlaceActionID BIGINT DEFAULT 0");
                db.setTransactionSuccessful();
                upg = true;
            } catch (Exception e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                        "Exception while upgrading instruction set database to version 7.", e);
            } finally {
                db.endTransaction();
            }
        }

        if (oldV < 8 && newV >= 8) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + IS_ACTION + " ADD COLUMN PlanningModule VARCHAR DEFAULT ''");
                db.setTransactionSuccessful();
                upg = true;
            } catch (Exception e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                        "Exception while upgrading instruction set database to version 8.", e);
            } finally {
                db.endTransaction();
            }
        }

        // PropertyKey is added only when hasColumn does not find it, since adding an existing
        // column would throw and also roll back the ScanProductViaDedicatedScanner column in this
        // same transaction.
        if (oldV < 9 && newV >= 9) {
            db.beginTransaction();
            try {
                if (!hasColumn(db, IS_ENTRYDETAIL, "PropertyKey")) {
                    db.execSQL("ALTER TABLE " + IS_ENTRYDETAIL + " ADD COLUMN PropertyKey VARCHAR DEFAULT ''");
                    db.setTransactionSuccessful();
                    upg = true;
                }
                db.execSQL("ALTER TABLE " + IS_ENTRY + " ADD COLUMN ScanProductViaDedicatedScanner INTEGER DEFAULT 0;");
                db.setTransactionSuccessful();
                upg = true;
            } catch (Exception e) {
                LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "Exception while upgrading instruction set database to version 9.", e);
            } finally {
                db.endTransaction();
            }
        }

        // Adds the four date-time columns that storeEntries binds at positions 14 to 17 and
        // readEntry reads back in visitDateTime.
        if (oldV < 10 && newV >= 10) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + IS_ENTRY + " ADD COLUMN ProposeTimeInActivity INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE " + IS_ENTRY + " ADD COLUMN ProposeCurrentTime INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE " + IS_ENTRY + " ADD COLUMN ConvertToUTC INTEGER DEFAULT 0;");
                db.execSQL("ALTER TABLE " + IS_ENTRY + " ADD COLUMN StorageIndex INTEGER DEFAULT 0;");
                db.setTransactionSuccessful();
                LogUtility.logFlexLogs(TAG, "Clearing instruction set due to database upgrade and requesting a fresh instruction set");
                upg = true;
            } catch (Exception e) {
                // Unlike the earlier steps, a failure here is written with logFlexLogs and the
                // exception message only.
                LogUtility.logFlexLogs(TAG, "Exception occurred during upgrading InstructionSet database version to 10 - " + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }


        // Deleting IS_Info makes getInfo return its default identifier until a new set is stored,
        // and the sender is then asked for an instruction set version with the arguments 1 and
        // false.
        if (upg) {
            com.galdavik.txflexapp.logging.Log.v(TAG, "Clearing instruction set due to database upgrade and requesting new instruction set.");
            db.delete(IS_INFO, null, null);
            getInstructionSetProvider().sendInstructionSetVersion(1, false);
        }
    }

    /**
     * Rebuilds the whole database rather than only the named table, then stops the connection and
     * the server communication; the boolean arguments are interpreted by those control classes.
     */
    @Override
    public void onMissingTable(String tableName) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Remaking the tables and disconnecting, reason: " + tableName);
        resetDatabase();
        ObcCommunicationControl.getInstance().stopConnection(true, false);
        ServerCommunicationControl.getInstance().stopCommunication(true, false, true);
    }

    /**
     * Gets the QuestionPathType based on the ActionId or the ActionGroupId.
     *
     * @param type Determines if the argument should be interpreted as ActionId or ActionGroupId
     * @param id   The Id to use in the query. If type is ACTION, then ActionId, else ActionGroupId
     * @return The QuestionPathType for the action associated with id
     */
    public int getQuestionPathTypeForAction(ActionKind type, long id) {
        // 1 is returned when no row matches or the query throws an SQLiteException.
        int questionPathType = 1;

        Cursor cursor = null;
        try {
            String key = "ActionId";
            // Any kind other than ACTION, including null, makes the lookup use ActionGroupId.
            if (type != ActionKind.ACTION) {
                key = "ActionGroupId";
            }

            String selection = key + " = ?";
            String[] args = new String[] {String.valueOf(id)};
            String[] columns = new String[] {"QuestionPathType"};
            
            cursor = database.query(IS_ACTION, columns, selection,
                    args, null, null, null, null);

            // Only the first row is read; with ActionGroupId several actions can match, and
            // without an ORDER BY their order is not fixed.
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                questionPathType = getInt(cursor, "QuestionPathType");
            }
        } catch (SQLiteException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "Exception during getActivityQuestionpathType: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return questionPathType;
    }

    /**
     * Queries the table with LIMIT 0 so only the column list comes back and no rows are read; a
     * missing table raises SQLiteException, which yields false.
     */
    public final boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;

        try {
            String query = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(query, null);

            int columnIndex = cursor.getColumnIndex(columnName);
            // getColumnIndex returns -1 for a name the result does not contain.
            return columnIndex != -1;
        } catch (SQLiteException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Retrieves the TextId of the provided actionType, where ActionType can be either ActionId or ActionGroupId
     *
     * @param type     Determines what id represents
     * @param originId The Id of the action or actionGroup in which the corresponding TextId is stored
     * @return The textId of the action
     */
    public long getTextIdForAction(ActionKind type, int originId) {
        // 0 is returned when no row matches as well as for an id of 0.
        long textId = 0; // defaults to a zero TextID

        // An id of 0 returns at once without a query; this method has no catch, so an
        // SQLiteException from the query reaches the caller.
        if (originId == 0) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS, "Falling back to textId=0");
            return textId;
        }

        Cursor cursor = null;

        try {
            String key = "ActionId";
            // As in getQuestionPathTypeForAction, every kind but ACTION selects by ActionGroupId,
            // and only the first matching row counts.
            if (type != ActionKind.ACTION) {
                key = "ActionGroupId";
            }

            String selection = key + " = ?";
            String[] args = new String[] {String.valueOf(originId)};
            String[] columns = new String[] {"TextId"};

            cursor = database.query(IS_ACTION, columns, selection, args,
                    null, null, null, null);

            if (hasRows(cursor)) {
                cursor.moveToFirst();
                textId = getLong(cursor, "TextId");
            }
        } finally {
            closeCursor(cursor);
        }

        return textId;
    }

    /**
     * The cursor must be on an IS_Action row read with all columns. storeActions binds these
     * columns from the record getters, for example TextId from getStartTime, PlanningEntryCount
     * from getLastEventTime and QuestionPathType from getSequenceNo, so both methods must change
     * together.
     */
    public final ActivityRecord readAction(Cursor cursor) {
        int actionId = getInt(cursor, "ActionId");
        int actionGroupId = getInt(cursor, "ActionGroupId");
        RecordType instructionType = RecordType.fromCode(getInt(cursor, "InstructionType"));
        long categoryTextId = getLong(cursor, "TextId");
        long activityQuestionPathId = getLong(cursor, "QuestionPathId");
        int placeActionId = getInt(cursor, "PlaceActionId");
        long linkedRegistrationId = getLong(cursor, "LinkedFlexRegistration");
        int disableInfo = getInt(cursor, "DisableInfo");
        long planningEntryCount = getLong(cursor, "PlanningEntryCount");
        int activityQuestionPathType = getInt(cursor, "QuestionPathType");
        boolean confirmation = getBoolean(cursor, "Confirmation");
        boolean shouldClose = getBoolean(cursor, "CloseQpWhenDriving");
        int fixedActionId = getInt(cursor, "FixedActionId");
        String planningModule = getString(cursor, "PlanningModule");
        int flexRegistrationActionId = getInt(cursor,"FlexPlaceActionID");

        // The seven identity columns go into RecordData in the same order as its constructor
        // arguments; the rest are passed to ActivityRecord or set afterwards.
        RecordData rec =
                new RecordData(actionId, actionGroupId, instructionType, categoryTextId, activityQuestionPathId, placeActionId, linkedRegistrationId);
        ActivityRecord action = new ActivityRecord(rec, disableInfo, confirmation, shouldClose, flexRegistrationActionId, fixedActionId, planningModule);
        // PlanningEntryCount and QuestionPathType are not constructor arguments, so they are
        // restored through setters after construction.
        action.setLastEventTime(planningEntryCount);
        action.setSequenceNo(activityQuestionPathType);
        return action;
    }

    /**
     * Retrieves an action from the database based on the provided action id.
     *
     * @param actionId The id of the action to be retrieved.
     * @return The action that has the corresponding actionId and null if it doesn't exist.
     */
    public ActivityRecord getActionById(int actionId) {
        Cursor cursor = null;
        ActivityRecord action = null;
        try {
            String selection = "ActionId = ?";
            String[] args = new String[] {String.valueOf(actionId)};

            // A null column list selects every column, which readAction needs.
            cursor = database.query(IS_ACTION, null, selection, args, null, null, null);
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                action = readAction(cursor);
            }
        } catch (SQLiteException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "Exception during getActionById: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }
        // null is returned both when no row matches and when the query throws an SQLiteException.
        return action;
    }

    /**
     * Retrieves all the actions from the database.
     *
     *
     * @return The list of all actions.
     */
    public List<ActivityRecord> getAllActions() {
        List<ActivityRecord> actions = new ArrayList<>();

        Cursor cursor = null;
        try {
            String order = "ActionId";
            // Ordered by ActionId, so the returned list is sorted by id; on an SQLiteException the
            // rows read before the failure are returned.
            cursor = database.query(IS_ACTION, null, null, null, null, null, order);

            if (hasRows(cursor)) {
                // moveToNext from the start position, before the first row, visits each row once,
                // so no moveToFirst is needed in this loop.
                while (cursor.moveToNext()) {
                    ActivityRecord action = readAction(cursor);
                    actions.add(action);
                }
            }
        } catch (SQLiteException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "Exception during getAllActions: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }
        return actions;
    }

    /**
     * Retrieves the ids of the actions linked to the given flex place action.
     *
     * @param type     Not used for the lookup
     * @param originId The FlexPlaceActionID to look for
     * @return The list of linked action ids.
     */
    public List<Integer> getAlternatePlannedActionIds(ActionKind type, int originId) {
        List<Integer> actionIds = new ArrayList<>();
        // An id of 0 returns an empty list without querying.
        if (originId == 0) {
            return actionIds;
        }
        String key = "FlexPlaceActionID";

        Cursor cursor = null;
        try {
            String selection = key + " = ?";
            String[] selectionArgs = new String[] {String.valueOf(originId)};
            String[] columns = new String[] {"ActionId"};

            cursor = database.query(IS_ALTERNATEPLANNEDLINK, columns, selection, selectionArgs, null, null, null, null);

            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    int actionId = getInt(cursor, "ActionId");
                    actionIds.add(actionId);
                }
            }
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.CRASH, e);
        } finally {
            closeCursor(cursor);
        }
        return actionIds;
    }

    /**
     * Retrieves all the actions from the database of a certain instructionType.
     *
     * @param instructionType The type of instruction, per which the actions to be found.
     * @return The list of all actions that have the given instructionType.
     */
    public List<ActivityRecord> getActionsByInstructionType(RecordType instructionType) {
        List<ActivityRecord> actions = new ArrayList<>();

        Cursor cursor = null;
        try {
            // The type code is written into the selection text instead of being bound as a ?
            // argument; the rows come back ordered by ActionId.
            String selection = "InstructionType = " + instructionType.getCode();
            String order = "ActionId";
            cursor = database.query(IS_ACTION, null, selection, null, null, null, order);

            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    ActivityRecord action = readAction(cursor);
                    actions.add(action);
                }
            }
        } catch (SQLiteException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "Exception during getAllActions: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }
        return actions;
    }

    /**
     * Retrieves the DisableInfo of a specified during activity.
     *
     * @param type         If type of the id is ACTION use action, group if type is GROUP
     * @param contextValue The ActionId or ActionGroupId.
     * @return The DisableInfo. If no corresponding activity with the provided ID exists - null.
     */
    public Integer getDisableInfo(ActionKind type, int contextValue) {
        // null rather than 0 signals an id of 0 or a missing action, so a caller can tell a
        // missing action from a stored DisableInfo of 0.
        Integer disableInfo = null;

        if (contextValue == 0) {
            return disableInfo;
        }

        String idKey = "ActionId";
        if (type != ActionKind.ACTION) {
            idKey = "ActionGroupId";
        }

        // There is no catch here, so a query failure reaches the caller after the cursor is
        // closed.
        Cursor cursor = null;
        try {
            String selection = idKey + " = ?";
            String[] args = new String[] {String.valueOf(contextValue)};
            String[] columns = new String[] {"DisableInfo"};

            cursor = database.query(IS_ACTION, columns, selection, args, null, null, null, null);

            if (hasRows(cursor)) {
                cursor.moveToFirst();
                disableInfo = getInt(cursor, "DisableInfo");
            }
        } finally {
            closeCursor(cursor);
        }

        return disableInfo;
    }

    /**
     * Retrieves the planning module value of a specified during activity.
     *
     * @param type         If type of the id is ACTION use action, group if type is GROUP
     * @param contextValue The ActionId or ActionGroupId.
     * @return The PlanningModule. If no corresponding activity with the provided ID exists - an empty string.
     */
    public String getPlanningModule(ActionKind type, int contextValue) {
        // An id of 0 or a missing action both give the empty string; the lookup otherwise works
        // like getDisableInfo.
        String planningModule = "";

        if (contextValue == 0) {
            return planningModule;
        }

        String idKey = "ActionId";
        if (type != ActionKind.ACTION) {
            idKey = "ActionGroupId";
        }

        Cursor cursor = null;
        try {
            String selection = idKey + " = ?";
            String[] args = new String[] {String.valueOf(contextValue)};
            String[] columns = new String[] {"PlanningModule"};

            cursor = database.query(IS_ACTION, columns, selection, args, null, null, null, null);

            if (hasRows(cursor)) {
                cursor.moveToFirst();
                planningModule = getString(cursor, "PlanningModule");
            }
        } finally {
            closeCursor(cursor);
        }

        return planningModule;
    }

    /**
     * Retrieves the FixedActionId of an action.
     *
     * @param actionId The ActionId, based on which the fixedActionId should be found.
     * @return The fixedActionId. If there is no corresponding action, the method returns 0.
     */
    public int getFixedActionId(int actionId) {
        // 0 means no match, so a stored FixedActionId of 0 cannot be told apart from a missing
        // action.
        int fixedActionId = 0;
        Cursor cursor = null;

        try {
            String selection = "ActionId = ?";
            String[] args = new String[] {String.valueOf(actionId)};
            String[] columns = new String[] {"FixedActionId"};

            cursor = database.query(IS_ACTION, columns, selection, args, null, null, null, null);

            if (hasRows(cursor)) {
                cursor.moveToFirst();
                fixedActionId = getInt(cursor, "FixedActionId");
            }
        } catch (SQLiteException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "Exception during getActionIdFromFixedActionId: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return fixedActionId;
    }

    /**
     * Retrieves the ActionId from a FixedActionId.
     *
     * @param fixedActionId The FixedActionId, based on which the actionId should be found.
     * @return The action id. If there is no corresponding fixedAction, the method returns 0.
     */
    public int getActionIdForFixedActionId(int fixedActionId) {
        // The reverse of getFixedActionId over the same column; when several actions share a
        // FixedActionId, only the first row returned is used.
        int actionId = 0;
        Cursor cursor = null;

        try {
            String selection = "FixedActionId = ?";
            String[] args = new String[] {String.valueOf(fixedActionId)};
            String[] columns = new String[] {"ActionId"};

            cursor = database.query(IS_ACTION, columns, selection, args, null, null, null, null);

            if (hasRows(cursor)) {
                cursor.moveToFirst();
                actionId = getInt(cursor, "ActionId");
            }
        } catch (SQLiteException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "Exception during getActionIdFromFixedActionId: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return actionId;
    }

    //----------------- METHODS TO RETRIEVE INFORMATION FROM THE ACTION TABLE ----------------//


    /**
     * Returns the action id of the registration linked to the given action.
     *
     * @param id The ActionId
     * @return The action id of the linked registration, or 0 if there is none
     */
    public int getLinkedFlexRegistrationActionId(int id) {
        // Two-step lookup: read the action's LinkedFlexRegistration, then find the action whose
        // QuestionPathId equals it and return that ActionId. For example, action 12 with
        // LinkedFlexRegistration 40 and action 7 with QuestionPathId 40 give 7.
        int registrationId = 0;

        Cursor cursor = null;
        try {
            String selection = "ActionId = ?";
            String[] selectionArgs = new String[] {String.valueOf(id)};
            String[] columns = new String[] {"LinkedFlexRegistration"};

            cursor = database.query(IS_ACTION, columns, selection,
                    selectionArgs, null, null, null, null);

            if (hasRows(cursor)) {
                cursor.moveToFirst();
                long linkedFlexRegistration = getLong(cursor, "LinkedFlexRegistration");
                // The first cursor is closed here because the variable is reused for the second
                // query, and finally closes only whichever cursor it holds last.
                cursor.close();

                // 0 means the action has no linked registration, so the second query is skipped
                // and 0 is returned.
                if (linkedFlexRegistration != 0) {
                    selection = "QuestionPathId = ?";
                    String[] query = new String[] {String.valueOf(linkedFlexRegistration)};
                    String[] select = new String[] {"ActionId"};

                    cursor = database.query(IS_ACTION, select, selection, query, null, null, null, null);
                    if (hasRows(cursor)) {
                        cursor.moveToFirst();
                        registrationId = getInt(cursor, "ActionId");
                    }
                }
            }
        } catch (SQLiteException e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "Exception during getRegistrationIdFromActionId: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return registrationId;
    }



    /**
     * Retrieves all the actions from the database that are not linked with a registration list.
     * Executes the query based on instructiontype of all actions.
     *
     * @param instructionType The type of instruction for which the actions to be found.
     * @return The list of all the actions that are not linked with a registration list.
     */
    public List<ActivityRecord> getUnplannedActions(RecordType instructionType) {
        // Stays null when no action matches, so callers get null rather than an empty list; after
        // an exception the actions gathered so far are returned.
        List<ActivityRecord> actions = null;
        String[] columns = null; // return all columns

        Cursor cursor = null;
        try {
            // Keeps actions of the given type with DisableInfo below 3 and LinkedFlexRegistration
            // 0; DisableInfo 3 or higher excludes an action here.
            String selection = "DisableInfo < 3"
                + " AND LinkedFlexRegistration = 0"
                + " AND InstructionType = " + instructionType.getCode();
            cursor = database.query(IS_ACTION, columns, selection, null, null, null, null);

            if (hasRows(cursor)) {
                actions = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ActivityRecord action = readAction(cursor);

                    // One extra query per action: any action that appears as ActionId in
                    // IS_AlternatePlannedLink is left out of the result.
                    Cursor linkCursor = database.query(IS_ALTERNATEPLANNEDLINK, columns, "ActionId = " + action.getRecordId(), null, null, null, null);
                    boolean hasLink = hasRows(linkCursor);
                    // Closed before the link test is used, so each iteration leaves no open cursor
                    // behind.
                    closeCursor(linkCursor);
                    if (!hasLink) {
                        actions.add(readAction(cursor));
                    }
                }
            }
        } catch (Exception e) {
            LogUtility.logException(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.IS,
                    "Exception during getUnplannedActions: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return actions;
    }

    //------------------------- METHODS TO RETRIEVE INFORMATION FROM THE TEXT TABLE ---------------------------------//

    /**
     * Retrieve all languageIds for which there are texts.
     *
     * @return list (possibly null) of languageIds
     */
    public List<Integer> getLanguageIds() {
        // Stays null when IS_Text is empty.
        ArrayList<Integer> resultIds = null;

        String[] returnedColumns = new String[] {"LanguageId"};
        Cursor cursor = null;
        try {

            // distinct is true and the rows are grouped by LanguageId, so each language appears
            // once; without an ORDER BY their order is not fixed.
            cursor = database.query(true, IS_TEXT, returnedColumns, null,
                    null, "LanguageId", null, null, null);

            if (hasRows(cursor)) {
                resultIds = new ArrayList<>();

                while (cursor.moveToNext()) {
                    resultIds.add(getInt(cursor, "LanguageId"));
                }
            }
        } finally {
            closeCursor(cursor);
        }

        return resultIds;
    }

    /**
     * Obtain all Texts from instructionSet database for a specified language.
     *
     * @param languageId the language Id for which to obtain texts
     * @return list of InstructionText, empty if no texts for languageId in database
     */
    public List<InstructionText> getTextsByLanguage(int languageId) {
        List<InstructionText> texts = new ArrayList<>();

        Cursor cursor = null;
        try {
            String selection = "LanguageId = ?";
            String[] args = new String[] {String.valueOf(languageId)};
            String order = "TextId";
            // Ordered by TextId, so the list is sorted by id within the language.
            cursor = database.query(IS_TEXT, null, selection, args, null, null, order);

            if (hasRows(cursor)) {

                while (cursor.moveToNext()) {
                    InstructionText text = readText(cursor);
                    texts.add(text);
                }
            }
        } finally {
            closeCursor(cursor);
        }

        return texts;
    }

    /**
     * Reads through getColumnIndex and the raw cursor getters rather than the base helper's
     * getters; the cursor must carry the TextId, LanguageId and Text columns, as the all-column
     * query in getTextsByLanguage does.
     */
    public final InstructionText readText(Cursor cursor) {
        long textId = cursor.getLong(cursor.getColumnIndex("TextId"));
        int languageId = cursor.getInt(cursor.getColumnIndex("LanguageId"));
        String text = cursor.getString(cursor.getColumnIndex("Text"));
        return new InstructionText(textId, languageId, text);
    }


    //----------------- METHODS TO RETRIEVE INFORMATION FROM THE ALTERNATIVETEXT TABLE ----------------//

    public Map<SlotKey, Long> getAlternativeTextMap() {
        // Stays null when the table is empty.
        Map<SlotKey,Long> alternativeTextMap = null;

        Cursor cursor = null;
        try {
            cursor = database.query(IS_ALTERNATIVETEXT, null, null, null, null,
                    null, null);

            if (hasRows(cursor)) {
                alternativeTextMap = new HashMap<>();

                while (cursor.moveToNext()) {
                    long rootTextId = getLong(cursor, "RootTextId");
                    int calledFrom = getInt(cursor, "CalledFrom");
                    long textId = getLong(cursor, "TextId");
                    // The key is built from all three columns in their stored order, and TextId is
                    // also used as the value.
                    alternativeTextMap.put(new SlotKey(rootTextId, calledFrom, textId), textId);
                }
            }
        } finally {
            closeCursor(cursor);
        }

        return alternativeTextMap;
    }

    //----------------- METHODS TO MANIPULATE ACTIONS --------------//

    /**
     * Stores the given list of actions in the instructionSet database.
     *
     * @param records the list of actions to store
     */
    public void storeActions(List<ActivityRecord> records) {

        //noinspection checkstyle:MagicNumber
        database.beginTransaction();
        // All actions are inserted in one transaction. On an error the exception is logged and
        // rethrown, the transaction rolls back, and none of the actions are stored.
        try {
            // Fifteen placeholders bound by position: the order of the column list must match the
            // bind indexes below, for example position 4 is TextId and position 15 is
            // PlanningModule.
            SQLiteStatement regs =
                    database.compileStatement("INSERT INTO " + IS_ACTION +
                            " (ActionId, ActionGroupId, PlaceActionId, TextId, InstructionType, LinkedFlexRegistration, " +
                            "QuestionPathId, DisableInfo, PlanningEntryCount, QuestionPathType, Confirmation, CloseQpWhenDriving," +
                            " FixedActionId, FlexPlaceActionID, PlanningModule) " +
                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
            for (ActivityRecord rec : records) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.IS, "storeActions() - actionId " + rec.getRecordId());
                // The compiled statement keeps its bindings between executions, so all fifteen
                // positions are bound again for every record.
                regs.bindLong(1, rec.getRecordId());
                regs.bindLong(2, rec.getTypeCode());
                regs.bindLong(3, rec.getStatus());
                regs.bindLong(4, rec.getStartTime());
                regs.bindLong(5, rec.getCategory().getCode());
                regs.bindLong(6, rec.getDuration());
                regs.bindLong(7, rec.getEndTime());
                regs.bindLong(8, rec.getPriority());
                regs.bindLong(9, rec.getLastEventTime());
                regs.bindLong(10, rec.getSequenceNo());
                bindBoolean(regs, 11, rec.isRequired());
                bindBoolean(regs, 12, rec.shouldCloseWhenDriving());
                regs.bindLong(13, rec.getSubtype());
                regs.bindLong(14, rec.getMode());
                // bindString here needs a non-null label; the Android statement rejects a null
                // value.
                regs.bindString(15, rec.getLabel());

                regs.execute();
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.IS, "Insert query error - " + e.getMessage());
            throw e;
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Stores the given list of flexLinks in the instructionSet database.
     *
     * @param flexLinks the list of flex links to store, if null or empty then returns immediately
     */
    public void storeAlternatePlannedLinks(List<ActionFlexLink> flexLinks) {
        // A null or empty list returns before any transaction is opened.
        if (flexLinks == null || flexLinks.isEmpty()) {
            return;
        }

        database.beginTransaction();
        // No catch: an exception propagates, and endTransaction without the commit mark rolls back
        // every link in the batch.
        try {
            SQLiteStatement links =
                    database.compileStatement("INSERT INTO " + IS_ALTERNATEPLANNEDLINK +
                            " (ActionId, FlexPlaceActionID) " +
                            "VALUES (?, ?);");
            for (ActionFlexLink link : flexLinks) {
                links.bindLong(1, link.getActionId());
                links.bindLong(2, link.getFlexPlaceActionId());

                links.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    //----------------- METHODS TO MANIPULATE QUESTION PATHES --------------//

    /**
     * Adds the question path entry at the cursor position to its question path, creating the question path when needed.
     *
     * @param cursor        the cursor positioned on a question path row
     * @param questionPaths the question paths found so far, by QuestionPathId
     */
    public final void addQuestionPathEntry(Cursor cursor, LongSparseArray<QuestionPath> questionPaths) {
        // The first row seen for an id creates its QuestionPath with that row's type, and later
        // rows with the same id are appended to it, so only the first row's QuestionPathType is
        // used.
        long questionPathId = cursor.getLong(cursor.getColumnIndex("QuestionPathId"));
        QuestionPath questionPath = questionPaths.get(questionPathId);
        if (questionPath == null) {
            QuestionPathType questionPathType = QuestionPathType.fromCode(getInt(cursor, "QuestionPathType"));
            questionPath = new QuestionPath(questionPathId, questionPathType);
            questionPaths.put(questionPathId, questionPath);
        }
        ScriptOpcode instructionType = ScriptOpcode.fromCode(getInt(cursor, "InstructionType"));
        long instructionId = getLong(cursor, "InstructionId");
        // The cursor exposes the column as Index without brackets; the brackets are needed only in
        // SQL text.
        int index = getInt(cursor, "Index");
        // Entries are appended in cursor order, so callers must sort by Index for the path to keep
        // its sequence.
        questionPath.addEntry(new EventRef(instructionType, instructionId, index));
    }

    /**
     * Gets the question path with the given id and type.
     *
     * @param questionPathId   the id of the question path
     * @param questionPathType the type of the question path
     * @return the question path, or null if it doesn't exist
     */
    public QuestionPath getQuestionPath(long questionPathId, QuestionPathType questionPathType) {
        QuestionPath questionPath = null;
        Cursor cursor = null;
        try {
            String selection = "QuestionPathId = ? AND QuestionPathType = ?";
            String[] args = new String[] {String.valueOf(questionPathId), String.valueOf(questionPathType.getCode())};
            // Sorting by Index makes addQuestionPathEntry receive the entries in sequence.
            cursor = database.query(IS_QUESTIONPATH, null, selection, args, null, null, "[Index]");

            if (hasRows(cursor)) {
                LongSparseArray<QuestionPath> questionPaths = new LongSparseArray<>();
                while (cursor.moveToNext()) {
                    addQuestionPathEntry(cursor, questionPaths);
                }
                // The filter fixes a single QuestionPathId, so the sparse array holds at most one
                // path and valueAt(0) is that path.
                if (questionPaths.size() > 0) {
                    questionPath = questionPaths.valueAt(0);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return questionPath;
    }

    /**
     * Stores the given list of question path entries in the instructionSet database.
     *
     * @param questionPaths the list of question path to store
     */
    public void storeQuestionPaths(List<QuestionPath> questionPaths) {

        database.beginTransaction();
        try {
            // Writes one row per entry, repeating the path's key and type on each; a path with no
            // entries writes no rows, and getQuestionPath later returns null for it.
            SQLiteStatement actions =
                    database.compileStatement("INSERT INTO " + IS_QUESTIONPATH + " " +
                            "(QuestionPathId, QuestionPathType, InstructionType, InstructionId, [Index]) " +
                            "VALUES (?, ?, ?, ?, ?);");
            for (QuestionPath qp : questionPaths) {
                List<EventRef> entries = qp.getEntries();

                for (EventRef entry : entries) {
                    actions.bindLong(1, qp.getKey());
                    actions.bindLong(2, qp.getType().getCode());
                    actions.bindLong(3, entry.getType().getCode());
                    // getTimestamp is stored as InstructionId and getSequence as Index, which
                    // addQuestionPathEntry passes back as the second and third EventRef
                    // constructor arguments.
                    actions.bindLong(4, entry.getTimestamp());
                    actions.bindLong(5, entry.getSequence());

                    actions.execute();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Stores the given list of info texts in the instructionSet database.
     *
     * @param texts the list of info texts to store
     */
    public void storeTexts(List<InstructionText> texts) {

        database.beginTransaction();
        try {
            // One row per text; storing the same language and text pair twice leaves two rows, and
            // getTextsByLanguage then returns both.
            SQLiteStatement txts =
                    database.compileStatement("INSERT INTO " + IS_TEXT + " (LanguageId,TextId,Text) VALUES (?, ?, ?);");

            for (InstructionText txt : texts) {
                txts.bindLong(1, txt.getLanguageId());
                txts.bindLong(2, txt.getTextId());
                txts.bindString(3, txt.getText());

                txts.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Stores the given info in the instructionSet database.
     *
     * @param info info to store
     */
    public void storeInfo(Identifier info) {

        // VersionIndex is fixed at 1, so IS_Info keeps at most one row: it is updated when any row
        // exists and inserted otherwise.
        ContentValues values = new ContentValues();
        int versionIndex = 1;
        values.put("VersionIndex", versionIndex);
        values.put("Version", info.getSerial());
        values.put("Company", info.getName());
        values.put("Framework", info.getCode());

        Cursor cursor = null;
        try {
            // The query only tests whether the table has rows; none of its columns are read.
            cursor = database.query(false, IS_INFO, null, null, null,
                    null, null, null, null);

            if (hasRows(cursor)) {
                String selection = "VersionIndex = ?";
                String[] params = new String[] {String.valueOf(versionIndex)};

                // The update targets VersionIndex 1; a row stored under another index would be
                // left unchanged.
                database.update(IS_INFO, values, selection, params);
            } else {
                database.insert(IS_INFO, null, values);
            }
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Obtain the Info from the instructionSet database.
     *
     * @return The info (will never be null)
     */
    public Identifier getInfo() {
        Identifier info = new Identifier(0L, "0", "0.0.0.0");

        Cursor cursor = null;
        try {
            cursor = database.query(false, IS_INFO, null, null,
                    null, null, null, null, null);

            // Only the first row is read; storeInfo keeps the table to one row.
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                info.setSerial(getLong(cursor, "Version"));
                info.setName(getString(cursor, "Company"));
                info.setCode(getString(cursor, "Framework"));
            }

        } finally {
            closeCursor(cursor);
        }

        return info;
    }

    //----------------- METHODS TO MANIPULATE AlternativeText --------------//

    /**
     * Stores the given list of InstructionActionAlternativeText objects in the instructionSet database.
     *
     * @param alternativeTextMaps the list of alternativeTextMaps to store
     */
    public void storeAlternativeTexts(List<SlotKey> alternativeTextMaps) {
        // A null or empty list returns before any transaction is opened.
        if (alternativeTextMaps == null || alternativeTextMaps.isEmpty()) {
            return;
        }

        database.beginTransaction();
        try {
            SQLiteStatement alternativeTexts =
                    database.compileStatement("INSERT INTO " + IS_ALTERNATIVETEXT
                                    + " (RootTextId,CalledFrom,TextId) VALUES (?, ?, ?);");
            for (SlotKey map : alternativeTextMaps) {
                // RootTextId comes from getTimestamp, CalledFrom from getKind and TextId from
                // getEndTime; getAlternativeTextMap rebuilds the SlotKey from the columns in that
                // same order.
                alternativeTexts.bindLong(1, map.getTimestamp());
                alternativeTexts.bindLong(2, map.getKind());
                alternativeTexts.bindLong(3, map.getEndTime());

                alternativeTexts.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    //----------------- METHODS TO MANIPULATE ENTRYDETAILS --------------//

    /**
     * Stores the given entries, and their details, in the instructionSet database.
     */
    public void storeEntries(List<TimedEntry> entries) {
        // The transaction starts before the writer is built and stays open while it visits each
        // entry, so its work and the IS_Entry inserts commit or roll back together.
        database.beginTransaction();
        final InstructionDetailWriter writer = new InstructionDetailWriter(database, gson);
        try {
            // Seventeen placeholders in column-list order; position 13 is
            // ScanProductViaDedicatedScanner and positions 14 to 17 are the date-time columns.
            SQLiteStatement act =
                    database.compileStatement("INSERT INTO " + IS_ENTRY + " (EntryId, InstructionType, TextId, AutoSelect, " +
                            "CanBeEmpty, ShowOnTrip, ShowOnPlace, ShowOnJob, ShowOnProduct, PlaceAltTextId, JobAltTextId, " +
                            "ProductAltTextId, ScanProductViaDedicatedScanner, " +
                            "ProposeTimeInActivity, ProposeCurrentTime, ConvertToUTC, StorageIndex) " +
                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); ");
            for (TimedEntry event : entries) {
                // EntryId is bound from getStartTime and TextId from getEndTime; readEntry creates
                // the entry from EntryId and restores TextId with setEndTime.
                act.bindLong(1, event.getStartTime());
                act.bindLong(2, event.getType().getCode());
                act.bindLong(3, event.getEndTime());
                // binding for the options that are initialized to false
                // since doesnt have one of these entries
                bindBoolean(act, 4, false);
                bindBoolean(act, 5, false);
                bindBoolean(act, 6, false);
                bindBoolean(act, 7, false);
                bindBoolean(act, 8, false);
                bindBoolean(act, 9, false);
                // The three alternative text ids come from getLastUpdate, getElapsed and
                // getTotalTime; readEntry restores them with the matching setters.
                act.bindLong(10, event.getLastUpdate());
                act.bindLong(11, event.getElapsed());
                act.bindLong(12, event.getTotalTime());

                bindBoolean(act, 14, false);
                bindBoolean(act, 15, false);
                bindBoolean(act, 16, false);
                // StorageIndex defaults to 0, and visitDateTime replaces it only when the
                // operation has a non-null storage index.
                act.bindLong(17, 0);

                // Each entry kind binds only the columns it uses, overwriting the defaults above;
                // kinds with empty methods keep all defaults.
                event.accept(new EntryVisitor() {
                    @Override
                    public void visitChoice(ChoiceOperation op) {
                        // Choice, alphanumeric, numeric, scan-state and choice-var entries all
                        // share applyInputFlags, which binds AutoSelect, CanBeEmpty and the four
                        // visibility flags.
                        applyInputFlags(op);
                    }

                    @Override
                    public void visitAlphanumeric(AlphanumericOperation op) {
                        applyInputFlags(op);
                    }

                    @Override
                    public void visitNumeric(NumericOperation op) {
                        applyInputFlags(op);
                    }

                    @Override
                    public void visitUnspecified(UnspecifiedOperation op) {

                    }

                    @Override
                    public void visitSetProduct(SetProductMessage op) {
                        // Only product messages write position 13, ScanProductViaDedicatedScanner.
                        bindBoolean(act, 13, op.isActive());
                    }

                    @Override
                    public void visitSetProblem(SetProblemMessage op) {
                        // Message kinds with one flag reuse the AutoSelect column at position 4;
                        // readEntry reads it back through the same kind's setter, for example
                        // setSolved for a problem message.
                        bindBoolean(act, 4, op.isSolved());
                    }

                    @Override
                    public void visitSetPallet(SetPalletMessage op) {
                        bindBoolean(act, 4, op.isFlag());
                    }

                    @Override
                    public void visitSetScan(SetScanMessage op) {

                    }

                    @Override
                    public void visitSetTransaction(SetTransactionMessage op) {
                    }

                    @Override
                    public void visitSetPicture(SetPictureMessage op) {
                        bindBoolean(act, 4, op.isVisible());
                    }

                    @Override
                    public void visitSetPictureEdit(SetPictureEditMessage op) {
                        bindBoolean(act, 4, op.isFlag());
                    }

                    @Override
                    public void visitSetSignature(SetSignatureMessage op) {

                    }

                    @Override
                    public void visitSetHyperlink(SetHyperlinkMessage op) {

                    }

                    @Override
                    public void visitSetShare(SetShareMessage op) {

                    }

                    @Override
                    public void visitLtc(LtcMessage op) {

                    }

                    @Override
                    public void visitSetJob(SetJobMessage op) {

                    }

                    @Override
                    public void visitSetDocument(SetDocumentMessage op) {
                        bindBoolean(act, 4, op.isFlag());
                    }

                    @Override
                    public void visitCopyString(CopyStringEntry copyStringEntry) {

                    }

                    @Override
                    public void visitSetExtraInfo(SetExtraInfoMessage op) {
                        bindBoolean(act, 4, op.isFlag());
                    }

                    @Override
                    public void visitStringLength(StringLengthEntry op) {

                    }

                    @Override
                    public void visitQuestion(Question question) {

                    }

                    @Override
                    public void visitListQuestion(ListQuestion question) {

                    }

                    @Override
                    public void visitSendTextMessage(SendTextMessageOperation send) {

                    }

                    @Override
                    public void visitInfoMessage(InfoMessageOperation info) {

                    }

                    @Override
                    public void visitSetNextView(SetNextViewOperation next) {

                    }

                    @Override
                    public void visitSetNumber(SetNumberEntry op) {

                    }

                    @Override
                    public void visitNumericOperation(NumericOperationEntry op) {

                    }

                    @Override
                    public void visitSetString(SetStringEntry op) {

                    }

                    @Override
                    public void visitCopyNumber(CopyNumberEntry op) {

                    }

                    @Override
                    public void visitCopyStringVar(CopyStringVarEntry op) {

                    }

                    @Override
                    public void visitConvert(ConvertEntry op) {

                    }

                    @Override
                    public void visitScanState(ScanStateSession session) {
                        applyInputFlags(session);
                    }

                    @Override
                    public void visitDocumentSession(DocumentSession session) {
                        // Document and signature sessions write only the four visibility flags,
                        // leaving AutoSelect and CanBeEmpty at false.
                        applyVisibilityFlags(session);
                    }

                    @Override
                    public void visitSignatureSession(SignatureSession session) {
                        applyVisibilityFlags(session);
                    }

                    @Override
                    public void visitTrailerQuestion(TrailerQuestion question) {

                    }

                    @Override
                    public void visitChoiceVar(ChoiceVarOperation op) {
                        applyInputFlags(op);
                    }

                    @Override
                    public void visitAddString(AddStringEntry addEntry) {

                    }

                    @Override
                    public void visitDecrementAndJump(DecrementAndJumpOperation op) {

                    }

                    @Override
                    public void visitSetNextQp(SetNextQpOperation op) {

                    }

                    @Override
                    public void visitEcmr(EcmrMessage op) {

                    }

                    @Override
                    public void visitCompareAndJump(CompareAndJumpOperation op) {

                    }

                    @Override
                    public void visitCopyBufToPlan(CopyBufToPlanMessage op) {

                    }

                    @Override
                    public void visitCopyPlanToBuf(CopyPlanToBufMessage op) {

                    }

                    @Override
                    public void visitCopySystemToBuf(CopySystemToBufOperation op) {

                    }

                    @Override
                    public void visitSetDocPicture(SetDocPictureOperation op) {
                        bindBoolean(act, 4, op.isEnabled());
                    }

                    @Override
                    public void visitSetDocValvono(SetDocValvonoOperation op) {
                        bindBoolean(act, 4, op.isEnabled());
                    }

                    @Override
                    public void visitFinishPlanning(FinishPlanningMessage op) {

                    }

                    @Override
                    public void visitScanNfc(ScanNfcOperation op) {

                    }

                    // getAutoClosed goes into AutoSelect and getClosed into CanBeEmpty, matching
                    // readEntry's applyInputFlags, which calls setAutoClosed and setClosed from
                    // those columns.
                    public final void applyInputFlags(ActivityEntry activityEntry) {
                        bindBoolean(act, 4, activityEntry.getAutoClosed());
                        bindBoolean(act, 5, activityEntry.getClosed());
                        applyVisibilityFlags(activityEntry);
                    }

                    // Binds positions 6 to 9 in the same order readVisibilityFlags reads them
                    // back.
                    public final void applyVisibilityFlags(EntryPropertyHolder holder) {
                        bindBoolean(act, 6, holder.isShowOnTrip());
                        bindBoolean(act, 7, holder.isShowOnPlace());
                        bindBoolean(act, 8, holder.isShowOnJob());
                        bindBoolean(act, 9, holder.isShowOnProduct());
                    }

                    @Override
                    public void visitDateTime(DateTimeOperation op) {
                        // The date, time and UTC flags go into ProposeTimeInActivity,
                        // ProposeCurrentTime and ConvertToUTC, which readEntry restores with
                        // setShowDate, setShowTime and setUtc.
                        bindBoolean(act, 14, op.isShowDate());
                        bindBoolean(act, 15, op.isShowTime());
                        bindBoolean(act, 16, op.isUtc());
                        // A null storage index keeps the 0 bound earlier, since bindLong cannot
                        // take a null Long.
                        if (op.getStorageIndex() != null) {
                            act.bindLong(17, op.getStorageIndex());
                        }

                        // Date-time operations also carry the shared input and visibility flags,
                        // so these are bound as well.
                        applyInputFlags(op);
                    }

                });
                // The detail writer visits the same entry within the open transaction, after the
                // flag visitor.
                event.accept(writer);
                // Executed only after both visitors have run, so the row includes every flag the
                // entry kind bound.
                act.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Stores the given choice details in the database.
     *
     * @param entryDetails the details to store
     */
    public void storeChoiceDetails(List<DriverActivity> entryDetails) {
        database.beginTransaction();
        try {
            SQLiteStatement act =
                    database.compileStatement("INSERT INTO " + IS_CHOICEDETAIL + " (EntryId, [Index], ExitRecursiveLoop, ShowOnScreen, "+
                            "ShowOnTrip, ShowOnPlace, ShowOnJob, ShowOnProduct, TextId, InstructionType, InstructionId, " +
                            "ChoiceDetailId, ShowIfBufferEmpty, PropertyType, PropertyValue) " +
                            "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");

            for (DriverActivity detail : entryDetails) {
                // EntryId comes from the detail's segment, so each detail must have a segment, or
                // this line throws.
                act.bindLong(1, detail.getSegment().getEntryId());
                act.bindLong(2, detail.getIndex());
                bindBoolean(act, 3, detail.getPaused());
                bindBoolean(act, 4, detail.isEnabled());
                bindBoolean(act, 5, detail.isShowOnTrip());
                bindBoolean(act, 6, detail.isShowOnPlace());
                bindBoolean(act, 7, detail.isShowOnJob());
                bindBoolean(act, 8, detail.isShowOnProduct());

                // TextId is bound from getDuration, and readChoiceDetail restores it with
                // setDuration.
                act.bindLong(9, detail.getDuration());
                // -1 in both columns marks a detail without an EventRef; readChoiceDetail rebuilds
                // an EventRef only when the stored type maps to a known opcode.
                int instructionType = -1;
                long instructionId = -1;
                if (detail.getEventRef() != null) {
                    instructionType = detail.getEventRef().getType().getCode();
                    instructionId = detail.getEventRef().getTimestamp();
                }
                act.bindLong(10, instructionType);
                act.bindLong(11, instructionId);
                // ChoiceDetailId comes from getTimestamp and ShowIfBufferEmpty from
                // getNeedsReview, mirroring setTimestamp and setNeedsReview on read.
                act.bindLong(12, detail.getTimestamp());
                bindBoolean(act, 13, detail.getNeedsReview());

                // A buffer is stored as its type value and its length as a decimal string, for
                // example length 20 as "20"; without a buffer, -1 and a single space are written,
                // which readChoiceDetail reads back as no buffer.
                if (detail.getDetail() != null) {
                    act.bindLong(14, detail.getDetail().getBufferType().getValue());
                    act.bindString(15, detail.getDetail().getLength() + "");
                } else {
                    act.bindLong(14, -1);
                    act.bindString(15, " ");
                }
                act.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Read all choice details, and group them by entryId.
     * Unknown ids in entryIds will be ignored
     *
     * @param entryIds an array contains all the entryIds to look for
     * @return the details with their Ids as a map
     */
    public LongSparseArray<List<DriverActivity>> getChoiceDetailsByEntryIds(long[] entryIds) {

        // Ids with no rows get no key at all rather than an empty list.
        LongSparseArray<List<DriverActivity>> details = new LongSparseArray<>();

        Cursor cursor = null;
        try {
            // The selection is built from the column name and the number of ids, and the ids are
            // passed as string arguments in the same order.
            String selection = inPlaceholders("EntryId", entryIds.length);
            String[] selectionArgs = toStringArrayFromLongs(entryIds);
            // Sorted by EntryId, then Index, so each entry's list ends up in index order simply by
            // appending.
            String order = "EntryId, [Index]";
            cursor = database.query(IS_CHOICEDETAIL, null, selection, selectionArgs,
                    null, null, order);

            if (hasRows(cursor)) {

                while (cursor.moveToNext()) {
                    long entryId = getLong(cursor, "EntryId");
                    List<DriverActivity> detailList = details.get(entryId);
                    if (detailList == null) {
                        detailList = new ArrayList<>();
                        details.put(entryId, detailList);
                    }
                    DriverActivity detail = readChoiceDetail(cursor);
                    detailList.add(detail);
                }
            }
        } finally {
            closeCursor(cursor);
        }

        return details;
    }

    /**
     * Inverse of storeChoiceDetails: ChoiceDetailId goes into setTimestamp, TextId into
     * setDuration, ShowOnScreen into setEnabled and ShowIfBufferEmpty into setNeedsReview.
     */
    public final DriverActivity readChoiceDetail(Cursor cursor) {
        int index = getInt(cursor, "Index");
        boolean exitRecLoop = getBoolean(cursor, "ExitRecursiveLoop");
        DriverActivity choiceDetail = new DriverActivity(index, exitRecLoop);
        choiceDetail.setTimestamp(getLong(cursor, "ChoiceDetailId"));
        choiceDetail.setDuration(getLong(cursor, "TextId"));
        choiceDetail.setEnabled(getBoolean(cursor, "ShowOnScreen"));
        choiceDetail.setNeedsReview(getBoolean(cursor, "ShowIfBufferEmpty"));

        int bufferType = getInt(cursor, "PropertyType");
        String bufferValue = getString(cursor, "PropertyValue");

        // A buffer is rebuilt only when PropertyType is not -1 and PropertyValue is non-empty; the
        // value must then be an integer, or parseInt throws NumberFormatException. For example,
        // type 2 with value "20" gives a buffer of length 20 and type BufferType.fromValue(2).
        if (bufferType != -1 && !bufferValue.isEmpty()) {
            BufferInfo textBuffer = new BufferInfo(Integer.parseInt(bufferValue), BufferType.fromValue(bufferType));
            choiceDetail.setDetail(textBuffer);
        } else {
            // This error is logged for every detail without a buffer, including each one stored
            // that way on purpose.
            Log.e(TAG, "getChoiceDetailFromCursor: null textBuffer type:  " + bufferType + " value: " + bufferValue);
            choiceDetail.setDetail(null);
        }

        readVisibilityFlags(choiceDetail, cursor);

        ScriptOpcode instructionType = ScriptOpcode.fromCode(getInt(cursor, "InstructionType"));
        // Only a known opcode rebuilds the EventRef, with index 0 since this table stores no index
        // for it.
        if (instructionType != null && instructionType != ScriptOpcode.UNKNOWN) {
            long instructionId = getLong(cursor, "InstructionId");
            choiceDetail.setEventRef(new EventRef(instructionType, instructionId, 0));
        }

        return choiceDetail;
    }

    //----------------- METHODS TO MANIPULATE ENTRY DEFINITIONS --------------//

    /**
     * Saves the given details and context definitions to the database (if any).
     *
     * @param features the list of features to save, skipped if null or empty
     * @param entries the list of entries definition to save, skipped if null or empty
     */
    public void storeFeatureDefsAndEntryDefs(List<Summary> features, List<RouteDetails> entries) {

        // Both lists share one transaction; a null or empty list is skipped, and the transaction
        // still commits whatever the other list inserted.
        database.beginTransaction();
        try {
            if (features != null && !features.isEmpty()) {
                SQLiteStatement featureDef = database.compileStatement("INSERT INTO " + IS_FEATUREDEF +
                                " (ContextId, ActionId, PlanningLevel, FeatureType, ActionGroupId, TextId) VALUES (?,?,?,?,?,?);");
                for (Summary feature : features) {
                    // ContextId comes from getKey, ActionId from getStartTime, PlanningLevel from
                    // getKind, FeatureType from getStateCode, ActionGroupId from getEndTime and
                    // TextId from getDistance.
                    featureDef.bindLong(1, feature.getKey());
                    featureDef.bindLong(2, feature.getStartTime());
                    featureDef.bindLong(3, feature.getKind());
                    featureDef.bindLong(4, feature.getStateCode());
                    featureDef.bindLong(5, feature.getEndTime());
                    featureDef.bindLong(6, feature.getDistance());

                    // executeInsert throws on a duplicate ContextId, and endTransaction then rolls
                    // back both lists.
                    featureDef.executeInsert();
                }
            }

            if (entries != null && !entries.isEmpty()) {
                SQLiteStatement entryDef = database.compileStatement("INSERT INTO " + IS_ENTRYDEF +
                            " (UniqueId, ContextId, QPLevel, ParentId, EntryId, OrderWithinLevel, " +
                            "Instruction, ViewType, TitleTextId, HintTextId, ActualIndex, ServerEntryId, FormatInfo, " +
                            "RegExValidator, HintText, KeyboardType, ChoiceDetailId) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                for (RouteDetails entry : entries) {
                    // Each getter is bound to the column getEntryDefsByContextId reads back with
                    // the matching setter, for example ParentId through getTimeLimit and
                    // setTimeLimit.
                    entryDef.bindLong(1, entry.getRouteKey());
                    entryDef.bindLong(2, entry.getStartTime());
                    entryDef.bindLong(3, entry.getMode());
                    entryDef.bindLong(4, entry.getTimeLimit());
                    entryDef.bindLong(5, entry.getEndTime());
                    entryDef.bindLong(6, entry.getCount());
                    entryDef.bindLong(7, entry.getPriority());
                    entryDef.bindLong(8, entry.getRuleSetCode());
                    entryDef.bindLong(9, entry.getDistance());
                    entryDef.bindLong(10, entry.getDuration());
                    entryDef.bindLong(11, entry.getSlot());
                    entryDef.bindLong(12, entry.getSize());
                    entryDef.bindString(13, entry.getTitle());
                    entryDef.bindString(14, entry.getDescription());
                    entryDef.bindString(15, entry.getSubtitle());
                    // KeyboardType stores the input type's code, which the read side turns back
                    // through InputType.fromCode.
                    entryDef.bindLong(16, entry.getCodeFormat().getCode());
                    entryDef.bindLong(17, entry.getOffset());

                    entryDef.executeInsert();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    /**
     * Gets all the Entry definitions related to a ContextID.
     *
     * @param contextId The planning Context ID.
     * @return The list of all the entry definitions that are associated with the context.
     */
    public List<RouteDetails> getEntryDefsByContextId(long contextId) {
        // Stays null when the context has no definitions.
        List<RouteDetails> entries = null;
        Cursor cursor = null;
        try {
            String selection = "ContextId = ?";
            String[] args = new String[] {String.valueOf(contextId)};
            // Ordered by UniqueId, so definitions come back in the order of their keys, not in
            // insertion order.
            String order = "UniqueId ASC";
            cursor = database.query(IS_ENTRYDEF, null, selection, args, null, null, order);

            if (hasRows(cursor)) {
                entries = new ArrayList<>();
                while (cursor.moveToNext()) {
                    long entryKey = getLong(cursor, "UniqueId");
                    RouteDetails entry = new RouteDetails(entryKey);

                    entry.setStartTime(getLong(cursor, "ContextId"));
                    entry.setMode(getInt(cursor, "QPLevel"));
                    entry.setTimeLimit(getLong(cursor, "ParentId"));
                    entry.setEndTime(getLong(cursor, "EntryId"));
                    entry.setCount(getInt(cursor, "OrderWithinLevel"));
                    entry.setPriority(getInt(cursor, "Instruction"));
                    // ViewType is stored from getRuleSetCode but mapped back through
                    // ScanTypeMapper, so that mapping must turn the stored code into the same rule
                    // set.
                    entry.setRuleSet(ScanTypeMapper.toOptionType(getInt(cursor, "ViewType")));
                    entry.setDistance(getLong(cursor, "TitleTextId"));
                    entry.setDuration(getLong(cursor, "HintTextId"));
                    entry.setSlot(getInt(cursor, "ActualIndex"));
                    entry.setSize(getLong(cursor, "ServerEntryId"));
                    entry.setTitle(getString(cursor, "FormatInfo"));
                    entry.setDescription(getString(cursor, "RegExValidator"));
                    entry.setSubtitle(getString(cursor, "HintText"));
                    entry.setCodeFormat(InputType.fromCode(getInt(cursor, "KeyboardType")));
                    entry.setOffset(getLong(cursor, "ChoiceDetailId"));

                    entries.add(entry);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return entries;
    }


    //----------------- METHODS TO MANIPULATE CONTEXT DEFINITIONS --------------//

    /**
     * Gets the Feature definition of the given type related to a ContextID.
     *
     * @param contextId The planning Context ID.
     * @param level The Planning Level at which the feature is defined (ACTION, GROUP).
     * @param featureType The type of the feature.
     * @return The feature definition, or null if there is none.
     */
    public FeatureDefinition getFeatureDef(long contextId, LocationLevel level, ReportItemType featureType) {
        FeatureDefinition featureDef = null;
        Cursor cursor = null;

        try {
            // The contextId argument is matched against the ActionId column, not the ContextId
            // key.
            String selection = "ActionId = ? AND PlanningLevel = ? AND FeatureType = ?";
            int key = level.getCode();
            int value = featureType.getCode();
            String[] args = new String[] {String.valueOf(contextId), String.valueOf(key), String.valueOf(value)};
            String[] columns = new String[] {"ContextId", "TextId"};

            cursor = database.query(IS_FEATUREDEF, columns, selection, args, null, null, null);

            // Only the first matching row is used.
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                featureDef = new FeatureDefinition();
                // The row's ContextId goes into setLastTime and its TextId into setCount, while
                // the type is taken from the argument rather than from the row.
                featureDef.setLastTime(getLong(cursor, "ContextId"));
                featureDef.setCount(getLong(cursor, "TextId"));
                featureDef.setState(featureType);

            }
        } finally {
            closeCursor(cursor);
        }
        return featureDef;
    }

    /**
     * Gets all the Feature definitions related to a ContextID.
     *
     * @param contextId The planning Context ID.
     * @param level The Planning Level where the feature is defined (ACTION, GROUP).
     * @return The list of all the feature definitions that are associated with the context.
     */
    public List<FeatureDefinition> getFeatureDefs(long contextId, LocationLevel level) {
        // Stays null when nothing matches, so callers must check for null rather than for an empty
        // list.
        List<FeatureDefinition> featureDefs = null;
        Cursor cursor = null;
        try {
            String selection = "ActionId = ? AND PlanningLevel = ?";
            int key = level.getCode();
            String[] args = new String[] {String.valueOf(contextId), String.valueOf(key)};
            String order = "ContextId ASC";
            String[] columns = new String[] {"ContextId", "TextId", "FeatureType"};

            cursor = database.query(IS_FEATUREDEF, columns, selection, args, null, null, order);

            if (hasRows(cursor)) {
                featureDefs = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FeatureDefinition feature = new FeatureDefinition();
                    feature.setLastTime(getLong(cursor, "ContextId"));
                    feature.setCount(getLong(cursor, "TextId"));
                    int featureTypeInt = getInt(cursor, "FeatureType");
                    // Here the stored FeatureType is converted through ScanTypeMapper, whereas
                    // getFeatureDef uses its argument directly.
                    feature.setState(ScanTypeMapper.toDocumentType(featureTypeInt));
                    featureDefs.add(feature);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return featureDefs;
    }

    /**
     * Folds one property row into the buffer built so far: a length sets or creates it, otherwise
     * a type does, and a row with neither leaves it as it was, possibly null. A length and a type
     * for one key end the same in either order; length 30 then type 4 gives (30, STRING) and then
     * its type is set to fromName("4").
     */
    public BufferInfo mergePropertyValue(BufferInfo current,
                                          int buffLength, int buffType) {
        BufferInfo merge = current;
        if (merge == null) {
            if (buffLength != -1) {
                // A buffer created from a length alone gets BufferType.STRING until a later type
                // row replaces it.
                merge = new BufferInfo(buffLength, BufferType.STRING);
            } else if (buffType != -1) {
                // A buffer created from a type alone gets length -1 until a later length row sets
                // it.
                merge = new BufferInfo(-1, BufferType.fromName("" + buffType));
            }
        } else {
            if (buffLength != -1) {
                merge.setLength(buffLength);
            } else if (buffType != -1) {
                merge.setBufferType(BufferType.fromName("" + buffType));
            }
        }

        return merge;
    }

    /**
     * Gets all details about the specified entry.
     *
     * @param entryId The entry for which we seek the entry details.
     * @return The details for the requested entry, by property key.
     */
    public Map<String, BufferInfo> getEntryPropertyMap(long entryId) {
        // The map is keyed by PropertyKey and holds one merged buffer per key; it is empty when
        // the entry has no detail rows.
        long[] entryIds = new long[] {entryId};

        Map<String, BufferInfo> properties = new HashMap<>();
        String selection = inPlaceholders("EntryId", 1);
        String[] selectionArgs = toStringArrayFromLongs(entryIds);
        String order = "PropertyKey";

        int buffLength;
        int buffType;

        Cursor cursor = null;
        try {
            cursor = database.query(IS_ENTRYDETAIL, null, selection, selectionArgs,
                    null, null, order);

            if (hasRows(cursor)) {

                while (cursor.moveToNext()) {
                    // Both values reset to -1 for each row, so a row contributes only the value
                    // its own PropertyType carries.
                    buffLength = -1;
                    buffType = -1;
                    int type = getInt(cursor, "PropertyType");
                    String key = getString(cursor, "PropertyKey");
                    String valueString = getString(cursor, "PropertyValue");

                    // Only the display buffer index and display buffer type rows carry data; a new
                    // key whose row has any other type is stored with a null value.
                    if (type == InstructionSetParameter.DISPLAY_BUFFER_INDEX.getValue()) {
                        // PropertyValue must hold an integer for these two types, or parseInt
                        // throws and the exception reaches the caller after the cursor is closed.
                        buffLength = Integer.parseInt(valueString);
                    } else if (type == InstructionSetParameter.DISPLAY_BUFFER_TYPE.getValue()) {
                        buffType = Integer.parseInt(valueString);
                    }

                    // Both branches call mergePropertyValue; the only difference is whether it
                    // starts from null or from the buffer already stored for the key.
                    if (!properties.containsKey(key)) {
                        properties.put(key, mergePropertyValue(null, buffLength, buffType));
                    } else {
                        properties.put(key, mergePropertyValue(properties.get(key), buffLength, buffType));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return properties;
    }


    /**
     * Shared by choice details and entries; reads the four ShowOn columns that storeEntries and
     * storeChoiceDetails write.
     */
    public final void readVisibilityFlags(EntryPropertyHolder entry, Cursor from) {
        entry.setShowOnTrip(getBoolean(from, "ShowOnTrip"));
        entry.setShowOnPlace(getBoolean(from, "ShowOnPlace"));
        entry.setShowOnJob(getBoolean(from, "ShowOnJob"));
        entry.setShowOnProduct(getBoolean(from, "ShowOnProduct"));
    }

    //---------------- METHODS TO MANIPULATE DOCUMENT TYPE AT WORK DEFINITIONS --------------

    /**
     * Gets the list of doc types at work.
     *
     * @param includeInactive Determines if always return all doc types at work, active or not
     * @return List of document types at work depending on the configuration. Returns empty list if no doc types at work are found
     */
    public List<NamedTimeEntry> getDocTypesAtWork(boolean includeInactive) {
        List<NamedTimeEntry> docTypesAtWork = new ArrayList<>();
        Cursor cursor = null;

        try {
            // With a null selection and arguments, every row is returned whatever its IsActive
            // value.
            String selection = null;
            String[] args = null;
            if (!includeInactive) {
                selection = "IsActive = ?";
                args = new String[] {"1"};
            }

            cursor = database.query(IS_DOCTYPEATWORK, null, selection, args, null, null, null);

            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    int docTypeAtWorkId = getInt(cursor, "UniqueId");
                    long docTypeAtWorkTextId = getLong(cursor, "TextId");
                    // Only a stored 1 counts as active; any other value reads as inactive.
                    boolean isActive = getLong(cursor, "IsActive") == 1;
                    NamedTimeEntry docTypeAtWork = new NamedTimeEntry(docTypeAtWorkId, docTypeAtWorkTextId, isActive);
                    docTypesAtWork.add(docTypeAtWork);
                }
            }
        } catch (Exception e) {
            LogUtility.logException(LogType.IS, "Exception during getDocTypesAtWork: " + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return docTypesAtWork;
    }

    /**
     * Gets the doc type at work for the provided doc type id.
     *
     * @param docTypeId The id of the docType
     * @return The document type at work, or null if it is not found
     */
    public NamedTimeEntry getDocTypeAtWork(long docTypeId) {
        NamedTimeEntry docTypeAtWork = null;
        Cursor cursor = null;

        try {
            String selection = "UniqueId = ?";
            String[] args = new String[] {String.valueOf(docTypeId)};

            cursor = database.query(IS_DOCTYPEATWORK, null, selection, args, null, null, null);

            if (hasRows(cursor)) {
                // The loop keeps the last row read; UniqueId is the primary key, so at most one
                // row matches.
                while (cursor.moveToNext()) {
                    int docTypeAtWorkId = getInt(cursor, "UniqueId");
                    long docTypeAtWorkTextId = getLong(cursor, "TextId");
                    boolean isActive = getLong(cursor, "IsActive") == 1;
                    docTypeAtWork = new NamedTimeEntry(docTypeAtWorkId, docTypeAtWorkTextId, isActive);
                }
            }
        } catch (Exception e) {
            LogUtility.logException(LogType.IS, "Exception during getDocTypesAtWork: from DocTypeID" + e.getMessage(), e);
        } finally {
            closeCursor(cursor);
        }

        return docTypeAtWork;
    }

    /**
     * Saves the given list of doc types at work to the database (if any). It will delete the previously saved lists, if any.
     *
     * @param docTypesAtWorkList the list of dosc types at work, if null or empty only the deletion is done
     */
    public void storeDocTypesAtWork(List<NamedTimeEntry> docTypesAtWorkList) {
        database.beginTransaction();
        try {
            // The delete and the inserts share the transaction, so a failed insert also brings
            // back the deleted rows.
            database.execSQL("DELETE FROM " + IS_DOCTYPEATWORK);

            // A null or empty list commits the deletion alone, leaving the table empty.
            if (docTypesAtWorkList == null || docTypesAtWorkList.isEmpty()) {
                database.setTransactionSuccessful();
                return;
            }

            SQLiteStatement docTypeAtWork = database.compileStatement("INSERT INTO " + IS_DOCTYPEATWORK
                    + " (UniqueId, TextId, IsActive) VALUES (?, ?, ?);");

            for (NamedTimeEntry doc : docTypesAtWorkList) {
                docTypeAtWork.bindLong(1, doc.getId());
                // TextId comes from getBaseTime and IsActive from getRepeating, which the read
                // methods pass back as the second and third NamedTimeEntry constructor arguments.
                docTypeAtWork.bindLong(2, doc.getBaseTime());
                docTypeAtWork.bindLong(3, doc.getRepeating() ? 1 : 0);
                docTypeAtWork.executeInsert();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    //----------------- METHODS TO RETRIEVE INFORMATION FROM THE ENTRY TABLE ----------------//

    /**
     * Gets all info of an instruction, by specifying the entryId.
     *
     * @param entryId The id of the instruction from which the info is being retrieved
     * @return The retrieved instruction
     */
    public TimedEntry getEntryById(long entryId) {
        TimedEntry entry = null;

        Cursor cursor = null;
        try {
            String selection = "EntryId = ?";
            String[] args = new String[] {String.valueOf(entryId)};
            String order = "EntryId";

            cursor = database.query(IS_ENTRY, null, selection, args, null, null, order);

            // EntryId is the primary key, so the loop reads at most one row; properties from
            // IS_EntryDetail are not applied here, unlike in getEntriesByIds.
            if (cursor != null && hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    entry = readEntry(cursor);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return entry;
    }

    /**
     * Gets the entries with the given ids, in order of entryId.
     *
     * @return The list of entries
     */
    public List<TimedEntry> getEntriesByIds(long[] entryIds) {
        List<TimedEntry> entries = new ArrayList<>();

        // The same selection and arguments serve both queries, since both tables identify rows by
        // EntryId.
        String selection = inPlaceholders("EntryId", entryIds.length);
        String[] selectionArgs = toStringArrayFromLongs(entryIds);
        String order = "EntryId";

        Cursor cursor = null;
        try {
            // The first pass groups detail rows by EntryId and then by PropertyType; a later row
            // with the same type for the same entry replaces the earlier value.
            LongSparseArray<SparseArray<String>> properties = new LongSparseArray<>();
            cursor = database.query(IS_ENTRYDETAIL, null, selection,
                    selectionArgs, null, null, order);

            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    long entryId = getLong(cursor, "EntryId");
                    int key = getInt(cursor, "PropertyType");
                    String value = getString(cursor, "PropertyValue");
                    SparseArray<String> entry = properties.get(entryId);
                    if (entry == null) {
                        entry = new SparseArray<>();
                        properties.put(entryId, entry);
                    }
                    entry.put(key, value);
                }
            }
            // Closed before the variable is reused for the entry query; finally then closes only
            // the second cursor.
            closeCursor(cursor);

            entries = new ArrayList<>();
            cursor = database.query(IS_ENTRY, null, selection, selectionArgs,
                    null, null, order);
            if (hasRows(cursor)) {
                // The populator receives the property map from the first pass, and
                // readEntryWithPopulator hands it each entry after its columns are read.
                EntryPropertyPopulator populator = new EntryPropertyPopulator(gson, properties);
                while (cursor.moveToNext()) {
                    TimedEntry instruction = readEntryWithPopulator(cursor, populator);
                    entries.add(instruction);
                }
            }
        } finally {
            closeCursor(cursor);
        }
        return entries;
    }

    /**
     * EntryFactory picks the concrete entry class from InstructionType; the visitor then reads
     * back just the flag columns storeEntries wrote for that kind, and the four text id columns
     * are set afterwards for every kind.
     */
    public final TimedEntry readEntry(final Cursor cursor) {
        long entryId = getLong(cursor, "EntryId");
        TimedEntry entry = EntryFactory.createEntry(getInt(cursor, "InstructionType"), entryId);
        entry.accept(new EntryVisitor() {
            @Override
            public void visitSendTextMessage(SendTextMessageOperation op) {

            }

            @Override
            public void visitInfoMessage(InfoMessageOperation op) {

            }

            @Override
            public void visitSetNextView(SetNextViewOperation op) {

            }

            @Override
            public void visitSetNumber(SetNumberEntry entry) {

            }

            @Override
            public void visitNumericOperation(NumericOperationEntry entry) {

            }

            @Override
            public void visitScanState(ScanStateSession session) {
                applyInputFlags(session);
            }

            @Override
            public void visitDocumentSession(DocumentSession session) {
                readVisibilityFlags(session, cursor);
            }

            @Override
            public void visitSignatureSession(SignatureSession session) {
                readVisibilityFlags(session, cursor);
            }

            @Override
            public void visitTrailerQuestion(TrailerQuestion question) {

            }

            // A choice-var operation is read exactly like a choice, matching storeEntries, which
            // applies the same input flags to both.
            @Override
            public void visitChoiceVar(ChoiceVarOperation op) {
                visitChoice(op);
            }

            @Override
            public void visitAddString(AddStringEntry addEntry) {

            }

            @Override
            public void visitDecrementAndJump(DecrementAndJumpOperation op) {

            }

            @Override
            public void visitSetNextQp(SetNextQpOperation op) {

            }

            @Override
            public void visitEcmr(EcmrMessage op) {

            }

            @Override
            public void visitCompareAndJump(CompareAndJumpOperation op) {

            }

            @Override
            public void visitCopyBufToPlan(CopyBufToPlanMessage op) {

            }

            @Override
            public void visitCopyPlanToBuf(CopyPlanToBufMessage op) {

            }

            @Override
            public void visitCopySystemToBuf(CopySystemToBufOperation op) {

            }

            @Override
            public void visitSetDocPicture(SetDocPictureOperation op) {
                // Single-flag kinds read AutoSelect back through the setter that mirrors the
                // getter storeEntries bound at position 4.
                op.setEnabled(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetDocValvono(SetDocValvonoOperation op) {
                op.setEnabled(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitFinishPlanning(FinishPlanningMessage op) {

            }

            @Override
            public void visitScanNfc(ScanNfcOperation op) {

            }

            @Override
            public void visitChoice(ChoiceOperation op) {
                applyInputFlags(op);
            }

            @Override
            public void visitAlphanumeric(AlphanumericOperation op) {
                applyInputFlags(op);
            }

            @Override
            public void visitNumeric(NumericOperation op) {
                applyInputFlags(op);
            }

            @Override
            public void visitUnspecified(UnspecifiedOperation op) {

            }

            @Override
            public void visitSetProduct(SetProductMessage op) {

            }

            @Override
            public void visitSetProblem(SetProblemMessage op) {
                op.setSolved(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetPallet(SetPalletMessage op) {
                op.setFlag(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetScan(SetScanMessage op) {

            }

            @Override
            public void visitSetTransaction(SetTransactionMessage op) {
            }

            @Override
            public void visitSetPicture(SetPictureMessage op) {
                op.setVisible(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetPictureEdit(SetPictureEditMessage op) {
                op.setFlag(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetSignature(SetSignatureMessage op) {

            }

            @Override
            public void visitSetHyperlink(SetHyperlinkMessage op) {

            }

            @Override
            public void visitSetShare(SetShareMessage op) {

            }

            @Override
            public void visitLtc(LtcMessage op) {

            }

            @Override
            public void visitSetJob(SetJobMessage op) {

            }

            @Override
            public void visitSetDocument(SetDocumentMessage op) {
                op.setFlag(getBoolean(cursor, "AutoSelect"));

            }

            @Override
            public void visitCopyString(CopyStringEntry copyStringEntry) {

            }

            @Override
            public void visitSetExtraInfo(SetExtraInfoMessage op) {
                op.setFlag(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitStringLength(StringLengthEntry op) {

            }

            @Override
            public void visitQuestion(Question question) {

            }

            @Override
            public void visitListQuestion(ListQuestion question) {

            }

            @Override
            public void visitSetString(SetStringEntry entry) {

            }

            @Override
            public void visitCopyNumber(CopyNumberEntry copyEntry) {

            }

            @Override
            public void visitCopyStringVar(CopyStringVarEntry op) {

            }

            @Override
            public void visitConvert(ConvertEntry entry) {

            }

            @Override
            public void visitDateTime(DateTimeOperation op) {
                op.setShowDate(getBoolean(cursor, "ProposeTimeInActivity"));
                op.setShowTime(getBoolean(cursor, "ProposeCurrentTime"));
                op.setUtc(getBoolean(cursor, "ConvertToUTC"));
                // StorageIndex reads as 0 when storeEntries found no storage index, so a null
                // index comes back as 0.
                op.setStorageIndex(getLong(cursor, "StorageIndex"));

                applyInputFlags(op);
            }

            // Mirror of the writer's applyInputFlags: AutoSelect becomes setAutoClosed and
            // CanBeEmpty becomes setClosed, then the visibility flags.
            private void applyInputFlags(ActivityEntry activityEntry) {
                activityEntry.setAutoClosed(getBoolean(cursor, "AutoSelect"));
                activityEntry.setClosed(getBoolean(cursor, "CanBeEmpty"));
                readVisibilityFlags(activityEntry, cursor);
            }
        });
        // These four text id columns are restored for every entry kind, after the visitor has run.
        entry.setEndTime(getLong(cursor, "TextId"));
        entry.setLastUpdate(getLong(cursor, "PlaceAltTextId"));
        entry.setElapsed(getLong(cursor, "JobAltTextId"));
        entry.setTotalTime(getLong(cursor, "ProductAltTextId"));
        return entry;
    }

    /**
     * Reads columns exactly as readEntry does, then hands the finished entry to the populator so
     * the properties gathered from IS_EntryDetail are applied last.
     */
    @SuppressWarnings("checkstyle:ExecutableStatementCount")
    public final TimedEntry readEntryWithPopulator(final Cursor cursor, final InstructionSetConsumer populator) { // NOPMD
        long entryId = getLong(cursor, "EntryId");
        TimedEntry entry = EntryFactory.createEntry(getInt(cursor, "InstructionType"), entryId);
        entry.accept(new EntryVisitor() {
            @Override
            public void visitSendTextMessage(SendTextMessageOperation op) {

            }

            @Override
            public void visitInfoMessage(InfoMessageOperation op) {

            }

            @Override
            public void visitSetNextView(SetNextViewOperation op) {

            }

            @Override
            public void visitSetNumber(SetNumberEntry entry) {

            }

            @Override
            public void visitNumericOperation(NumericOperationEntry entry) {

            }

            @Override
            public void visitScanState(ScanStateSession session) {
                applyInputFlags(session);
            }

            @Override
            public void visitDocumentSession(DocumentSession session) {
                readVisibilityFlags(session, cursor);
            }

            @Override
            public void visitSignatureSession(SignatureSession session) {
                readVisibilityFlags(session, cursor);
            }

            @Override
            public void visitTrailerQuestion(TrailerQuestion question) {

            }

            @Override
            public void visitChoiceVar(ChoiceVarOperation op) {
                // As in readEntry, a choice-var operation is read through visitChoice.
                visitChoice(op);
            }

            @Override
            public void visitAddString(AddStringEntry addEntry) {

            }

            @Override
            public void visitDecrementAndJump(DecrementAndJumpOperation op) {

            }

            @Override
            public void visitSetNextQp(SetNextQpOperation op) {

            }

            @Override
            public void visitEcmr(EcmrMessage op) {

            }

            @Override
            public void visitCompareAndJump(CompareAndJumpOperation op) {

            }

            @Override
            public void visitCopyBufToPlan(CopyBufToPlanMessage op) {

            }

            @Override
            public void visitCopyPlanToBuf(CopyPlanToBufMessage op) {

            }

            @Override
            public void visitCopySystemToBuf(CopySystemToBufOperation op) {

            }

            @Override
            public void visitSetDocPicture(SetDocPictureOperation op) {
                op.setEnabled(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetDocValvono(SetDocValvonoOperation op) {
                op.setEnabled(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitFinishPlanning(FinishPlanningMessage op) {

            }

            @Override
            public void visitScanNfc(ScanNfcOperation op) {

            }

            @Override
            public void visitChoice(ChoiceOperation op) {
                applyInputFlags(op);
            }

            @Override
            public void visitAlphanumeric(AlphanumericOperation op) {
                applyInputFlags(op);
            }

            @Override
            public void visitNumeric(NumericOperation op) {
                applyInputFlags(op);
            }

            @Override
            public void visitUnspecified(UnspecifiedOperation op) {

            }

            @Override
            public void visitSetProduct(SetProductMessage op) {

            }

            @Override
            public void visitSetProblem(SetProblemMessage op) {
                op.setSolved(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetPallet(SetPalletMessage op) {
                op.setFlag(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetScan(SetScanMessage op) {

            }

            @Override
            public void visitSetTransaction(SetTransactionMessage op) {
            }

            @Override
            public void visitSetPicture(SetPictureMessage op) {
                op.setVisible(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetPictureEdit(SetPictureEditMessage op) {
                op.setFlag(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitSetSignature(SetSignatureMessage op) {

            }

            @Override
            public void visitSetHyperlink(SetHyperlinkMessage op) {

            }

            @Override
            public void visitSetShare(SetShareMessage op) {

            }

            @Override
            public void visitLtc(LtcMessage op) {

            }

            @Override
            public void visitSetJob(SetJobMessage op) {

            }

            @Override
            public void visitSetDocument(SetDocumentMessage op) {
                op.setFlag(getBoolean(cursor, "AutoSelect"));

            }

            @Override
            public void visitCopyString(CopyStringEntry copyStringEntry) {

            }

            @Override
            public void visitSetExtraInfo(SetExtraInfoMessage op) {
                op.setFlag(getBoolean(cursor, "AutoSelect"));
            }

            @Override
            public void visitStringLength(StringLengthEntry op) {

            }

            @Override
            public void visitQuestion(Question question) {

            }

            @Override
            public void visitListQuestion(ListQuestion question) {

            }

            @Override
            public void visitSetString(SetStringEntry entry) {

            }

            @Override
            public void visitCopyNumber(CopyNumberEntry copyEntry) {

            }

            @Override
            public void visitCopyStringVar(CopyStringVarEntry op) {

            }

            @Override
            public void visitConvert(ConvertEntry entry) {

            }

            @Override
            public void visitDateTime(DateTimeOperation op) {
                // The date-time columns are restored along with the shared input flags.
                op.setShowDate(getBoolean(cursor, "ProposeTimeInActivity"));
                op.setShowTime(getBoolean(cursor, "ProposeCurrentTime"));
                op.setUtc(getBoolean(cursor, "ConvertToUTC"));
                op.setStorageIndex(getLong(cursor, "StorageIndex"));
                applyInputFlags(op);
            }

            // Same column mapping as readEntry's applyInputFlags; a change to one must be made in
            // both visitors and in storeEntries.
            private void applyInputFlags(ActivityEntry activityEntry) {
                activityEntry.setAutoClosed(getBoolean(cursor, "AutoSelect"));
                activityEntry.setClosed(getBoolean(cursor, "CanBeEmpty"));
                readVisibilityFlags(activityEntry, cursor);
            }
        });
        entry.setEndTime(getLong(cursor, "TextId"));
        entry.setLastUpdate(getLong(cursor, "PlaceAltTextId"));
        entry.setElapsed(getLong(cursor, "JobAltTextId"));
        entry.setTotalTime(getLong(cursor, "ProductAltTextId"));
        // Runs after every column is set, so whatever the populator sets on the entry replaces
        // values read from IS_Entry.
        populator.accept(entry);
        return entry;
    }
}
