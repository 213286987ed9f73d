/*
 * Stores the state of in-progress question paths in an SQLite database with four tables: the busy
 * path rows, the feedback answers per path, the delayed operations per path, and the references
 * that link an entry to planning ids. Callers get one process-wide object from getInstance and
 * work through the inherited `database` handle. The store methods write rows, and the read methods
 * rebuild objects through readBusyQuestionPath, readFeedback and readOperation. Operation payloads
 * are packed into byte blobs by storeOperation and unpacked in the same field order by
 * readOperation. storeFeedback first removes feedback with the same or a later FeedbackId, so
 * answering a question again truncates every answer after it.
 */
package com.galdavik.txflexapp.questionpath.dataaccess;

import app.planning.PlanItem;

import app.form.model.QuestionPathType;

import app.inputs.ByteReader;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.form.entry.DataValue;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogMessageCreatorKt;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.form.model.RecordType;
import app.form.type.ActionType;
import app.form.type.FieldType;
import app.model.BusyQuestionPath;
import app.questionpath.QuestionPathFeedback;
import app.sqlite.BaseSqliteHelper;
import app.form.fragment.EntryReader;
import app.contact.EntrySource;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.settings.TextEncoding;
import app.inputs.ByteWriter;
import entry.proxy.EntryProxy;
import app.protocol.model.TimedEntry;

import app.feedback.FeedbackEntry;
import operations.Feature;
import operations.SendSignature;
import operations.DelayedTextMessage;
import operations.CopyBufferToPlanning;
import operations.EcmrEntry;
import operations.NextQp;
import operations.FinishPlanning;
import operations.SetNextView;
import listeners.AnswerListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the database named "question_path" at schema version 4. The `database` handle, the typed
 * cursor getters, hasRows, closeCursor, inPlaceholders, toStringArray and resetDatabase are all
 * inherited from BaseSqliteHelper rather than declared here.
 */
public final class QuestionPathDatabaseHelper extends BaseSqliteHelper {
    private static final String TAG_LABEL = "QuestionPathDatabaseHelper";

    private static final String BUSY_QUESTION_PATH_TABLE_NAME = "BusyQuestionPath";
    private static final String FEEDBACK_ENTRY_TABLE_NAME = "QuestionPathFeedback";
    private static final String DELAYED_OPERATION_TABLE = "QuestionPathOperations";
    private static final String LTC_REFERENCE_TABLE = "LTCReferences";

    /**
     * Returned from getTableNames. Any table added in createTables has to be added here as well so
     * that this list and the schema stay in step.
     */
    public static final String[] TABLE_NAMES = new String[]{
            BUSY_QUESTION_PATH_TABLE_NAME, FEEDBACK_ENTRY_TABLE_NAME, DELAYED_OPERATION_TABLE, LTC_REFERENCE_TABLE};

    /**
     * Guards the inner null check in getInstance.
     */
    public static final Object instanceLock = new Object();
    /**
     * Holds the shared helper. It is built with the application context, so the static field keeps
     * no Activity alive; the annotation only silences the lint warning about a static context
     * holder.
     */
    @SuppressLint("StaticFieldLeak")
    public static QuestionPathDatabaseHelper instance = null;

    /**
     * Fills an empty DataValue from the EntryDataValue blob in readFeedback. It must read exactly
     * the format that entryDataSerializer writes in storeFeedback.
     */
    public final EntryDataBuilder entryDataBuilder = new EntryDataBuilder();
    public final EntryDataEncoder entryDataSerializer = new EntryDataEncoder();

    /**
     * Version 4 matches the last step in onUpgrade. Raising it requires adding a matching upgrade
     * step there.
     */
    public QuestionPathDatabaseHelper(Context context) {
        super(context, "question_path", false, null, 4);
    }

    /**
     * The first call creates the helper from the application context. Every later call returns
     * that same object and ignores its argument, so the context passed after the first call has no
     * effect.
     */
    public static synchronized QuestionPathDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new QuestionPathDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reacts to a missing table by logging the reason and resetting the whole database through the
     * inherited resetDatabase, rather than creating only the table that is missing.
     */
    @Override
    public void onMissingTable(String message) {
        LogUtility.log(TAG_LABEL, LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "remaking the tables, reason: " + message);
        resetDatabase();
    }

    /**
     * Removes the path row and every feedback row, LTC reference and delayed operation that
     * carries the same BusyQuestionPathId. The result is true only if a path or feedback row was
     * deleted. A path whose only leftovers are references or operations therefore returns false,
     * even though rows were still removed.
     */
    public boolean deleteBusyQuestionPath(long busyQuestionPathId) {
        // Shared suffix for the three log lines below, so each count can be traced back to its
        // path id.
        final String onBusyQPath = ", busyQuestionPathId : " + busyQuestionPathId + ", ";
        final String[] params = new String[]{String.valueOf(busyQuestionPathId)};
        final int delBusyQPath = database.delete(BUSY_QUESTION_PATH_TABLE_NAME,
                                                 "BusyQuestionPathId = ?",
                                                 params);
        LogUtility.log(TAG_LABEL, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Deleted " + delBusyQPath + onBusyQPath + " items from " + BUSY_QUESTION_PATH_TABLE_NAME);

        final int delFeedback = database.delete(FEEDBACK_ENTRY_TABLE_NAME,
                                                "BusyQuestionPathId = ?",
                                                params);
        LogUtility.log(TAG_LABEL, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Deleted " + delFeedback + onBusyQPath + " items from " + FEEDBACK_ENTRY_TABLE_NAME);

        final int delLtcRef = database.delete(LTC_REFERENCE_TABLE,
                                              "BusyQuestionPathId = ?",
                                              params);
        LogUtility.log(TAG_LABEL, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Deleted " + delLtcRef + onBusyQPath + " items from " + LTC_REFERENCE_TABLE);

        // Clears the fourth table through the same method callers use on its own, so this cascade
        // covers all four tables.
        deleteOperations(busyQuestionPathId);
        return delFeedback > 0 || delBusyQPath > 0;
    }

    /**
     * Drops every reference for the entry across all paths. It does not touch the path, feedback
     * or operation tables.
     */
    public void deleteLtcReferencesByEntry(long entryId) {
        final String[] params = new String[]{String.valueOf(entryId)};
        final int delLtcRef = database.delete(LTC_REFERENCE_TABLE,
                "EntryId = ?",
                params);
        Log.v(TAG_LABEL, "Deleted " + delLtcRef + " items from " + LTC_REFERENCE_TABLE);

    }

    /**
     * Deletes feedback and delayed operations whose FeedbackId is at or above the given id within
     * one path. For example, with feedback 1 to 5 stored, passing 3 removes 3, 4 and 5 along with
     * their operations and keeps 1 and 2. The log text names storeBusyQuestionPathFeedback because
     * storeFeedback is the caller in this class.
     */
    public final void deleteFeedbackFrom(long busyQuestionPathId, int feedbackId) {
        final String[] params = new String[]{String.valueOf(busyQuestionPathId), String.valueOf(feedbackId)};

        final int deletedFeedbackCount = database.delete(FEEDBACK_ENTRY_TABLE_NAME,
                                                         "BusyQuestionPathId = ? AND FeedbackId >= ?",
                                                         params);
        if (deletedFeedbackCount > 0) {
            Log.v(TAG_LABEL, "storeBusyQuestionPathFeedback: deleted " + deletedFeedbackCount +
                    " existing feedback items for busy question path: " + busyQuestionPathId);
        }

        final int deletedQpCompleteOperationCount = database.delete(DELAYED_OPERATION_TABLE,
                                                                  "BusyQuestionPathId = ? AND FeedbackId >= ?",
                                                                  params);
        if (deletedQpCompleteOperationCount > 0) {
            Log.v(TAG_LABEL, "storeBusyQuestionPathFeedback: deleted " + deletedQpCompleteOperationCount +
                    " existing question path complete operations for busy question path: " + busyQuestionPathId);
        }
    }

    /**
     * Removes every delayed operation of the path, whatever its FeedbackId. Compare
     * deleteFeedbackFrom, which removes only those from a given id onward.
     */
    public void deleteOperations(long busyQuestionPathId) {
        final String onBusyQPath = ", busyQuestionPathId : " + busyQuestionPathId + ", ";
        final String[] params = new String[]{String.valueOf(busyQuestionPathId)};
        final int deletedQpCompleteOperationCount = database.delete(DELAYED_OPERATION_TABLE,
                "BusyQuestionPathId = ?",
                params);
        LogUtility.log(TAG_LABEL, LogLevel.LOGLEVEL_NORMAL, LogType.QP, "Deleted " + deletedQpCompleteOperationCount + onBusyQPath + " items from " + DELAYED_OPERATION_TABLE);

    }

    /**
     * Returns null when no row has the id. Otherwise it reads only the first row, which is the
     * single match because BusyQuestionPathId is the primary key.
     */
    @Nullable
    public BusyQuestionPath getBusyQuestionPath(long id) {
        BusyQuestionPath busyQuestionPath = null;
        Cursor cursor = null;
        try {
            cursor = database.query(BUSY_QUESTION_PATH_TABLE_NAME, null, "BusyQuestionPathId = ?", new String[]{String.valueOf(id)}, null, null, null);
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                busyQuestionPath = readBusyQuestionPath(cursor);
            }
        } finally {
            closeCursor(cursor);
        }

        return busyQuestionPath;
    }

    /**
     * Returns an empty list when the path row is gone. The feedback table stores neither the
     * action id nor the action timestamp, so both are taken from the parent path and passed into
     * each readFeedback call.
     */
    public List<QuestionPathFeedback> getFeedbackList(long busyQuestionPathId) {
        final List<QuestionPathFeedback> feedback = new ArrayList<>();

        final BusyQuestionPath busyQuestionPath = getBusyQuestionPath(busyQuestionPathId);
        if (busyQuestionPath == null) {
            return feedback;
        }

        final int actionId = busyQuestionPath.getActionId();
        final long timestamp = busyQuestionPath.getActionTimestampValue();

        Cursor cursor = null;

        try {
            cursor = database.query(FEEDBACK_ENTRY_TABLE_NAME, null, "BusyQuestionPathId = ?", new String[]{String.valueOf(busyQuestionPath.getId())}, null, null, null);
            if (hasRows(cursor)) {
                // A fresh cursor sits before its first row, so moveToNext visits every row
                // starting with the first. There is no ORDER BY, so rows come back in whatever
                // order SQLite returns them.
                while (cursor.moveToNext()) {
                    feedback.add(readFeedback(cursor, actionId, timestamp));
                }
            }
        } finally {
            closeCursor(cursor);
        }

        return feedback;
    }

    /**
     * Picks the path with the largest ActionTimestamp for this driver and action type. A null type
     * returns null without running a query. Any exception is logged as a crash and swallowed, so a
     * failure looks the same to the caller as "not found".
     */
    public BusyQuestionPath getBusyQuestionPathByDriverAndAction(long driverId, RecordType actionType) {
        Cursor cursor = null;
        BusyQuestionPath busyQuestionPath = null;

        try {
            if (actionType != null) {
                cursor = database.query(BUSY_QUESTION_PATH_TABLE_NAME, null,
                                        "DriverId = ? AND ActionType = ?",
                                        new String[]{String.valueOf(driverId), String.valueOf(actionType.getCode())},
                                        null,
                                        null,
                                        "ActionTimestamp DESC");

                if (hasRows(cursor)) {
                    cursor.moveToFirst();
                    busyQuestionPath = readBusyQuestionPath(cursor);
                }
            }
        } catch (Exception ex) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.CRASH, ex);
        } finally {
            closeCursor(cursor);
        }
        return busyQuestionPath;
    }

    /**
     * Returns the first matching row, or null. There is no ordering, so when several paths share a
     * planning id, which one is returned depends on SQLite's row order.
     */
    public BusyQuestionPath getBusyQuestionPathByPlanning(long planningId) {
        Cursor cursor = null;
        BusyQuestionPath busyQuestionPath = null;
        try {
            cursor = database.query(BUSY_QUESTION_PATH_TABLE_NAME, null, "PlanningId = ?", new String[]{String.valueOf(planningId)}, null, null, null);
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                busyQuestionPath = readBusyQuestionPath(cursor);
            }
        } finally {
            closeCursor(cursor);
        }

        return busyQuestionPath;
    }

    /**
     * Decodes each row through readOperation. A row with an unhandled operation type throws out of
     * this method, but the finally block still closes the cursor.
     */
    public List<FeedbackEntry> getOperations(long busyQuestionPathId) {
        List<FeedbackEntry> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.query(DELAYED_OPERATION_TABLE, null, "BusyQuestionPathId = ?", new String[] { String.valueOf(busyQuestionPathId) }, null, null, null);
            if (hasRows(cursor)) {
                while (cursor.moveToNext()) {
                    list.add(readOperation(cursor));
                }
            }
        }
        finally {
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * Maps one cursor row to a BusyQuestionPath. The stored integer codes are turned back into
     * enums through fromCode. The cursor must already be positioned on a row.
     */
    @NonNull
    public final BusyQuestionPath readBusyQuestionPath(@NonNull Cursor cursor) {
        final long id = getLong(cursor, "BusyQuestionPathId");
        final int actionId = getInt(cursor, "ActionId");
        final RecordType actionType = RecordType.fromCode(getInt(cursor, "ActionType"));
        final long timestamp = getLong(cursor, "ActionTimestamp");
        final long driverId = getLong(cursor, "DriverId");
        final long planningId = getLong(cursor, "PlanningId");
        final QuestionPathType qpType = QuestionPathType.fromCode(getInt(cursor, "QuestionPathType"));

        return new BusyQuestionPath(id,
                actionId,
                actionType,
                timestamp,
                driverId,
                planningId,
                qpType);
    }

    /**
     * Rebuilds one answer. Action id and timestamp come from the caller, and EntrySource is always
     * NONE because no source column exists. createEntry makes an empty DataValue of the stored
     * field type, and entryDataBuilder then fills it from the blob.
     */
    @NonNull
    public final QuestionPathFeedback readFeedback(@NonNull Cursor cursor, int actionId, long actionTimestamp) {
        final EntryProxy pathEntry = new EntryProxy(this.getInt(cursor, "EntryId"));
        final int feedbackId = this.getInt(cursor, "FeedbackId");
        final long timestamp = getLong(cursor, "FeedbackTimestamp");
        final long planningId = getLong(cursor, "PlanningId");
        final FieldType entryType = FieldType.fromCode(getInt(cursor, "EntryDataType"));
        final byte[] entryData = getBlob(cursor, "EntryDataValue");
        final boolean isAutoGenerated = getBoolean(cursor, "AutoGenerated");
        final QuestionPathType qpType = QuestionPathType.fromCode(getInt(cursor, "QuestionPathType"));

        final DataValue dataValue = EntryReader.createEntry(entryType, isAutoGenerated);
        entryDataBuilder.read(dataValue, entryData);
        return new QuestionPathFeedback(actionId, actionTimestamp, feedbackId, timestamp, planningId, qpType, EntrySource.NONE, pathEntry, dataValue);
    }

    /**
     * Orders by BusyQuestionPathId descending, which gives the row inserted last.
     * getBusyQuestionPathByDriverAndAction orders by timestamp instead. actionType must be
     * non-null, because getCode is called on it directly.
     */
    public BusyQuestionPath getLatestBusyQuestionPathByAction(RecordType actionType) {
        BusyQuestionPath qp = null;
        Cursor cursor = null;
        try {
            cursor = database.query(BUSY_QUESTION_PATH_TABLE_NAME, null, "ActionType = ?", new String[]{Integer.toString(actionType.getCode())}, null, null, "BusyQuestionPathId DESC");
            if (hasRows(cursor)) {
                cursor.moveToFirst();
                qp = readBusyQuestionPath(cursor);
            }
        } finally {
            closeCursor(cursor);
        }
        return qp;
    }

    /**
     * Uses a single "EntryId = ?" condition for one id and an inherited IN-style placeholder list
     * for more. A planning id referenced by several of the given entries is added once per row, so
     * the result can hold duplicates.
     */
    public List<Long> getPlanningIdsByEntryIds(List<Long> entryIdList) {
        List<Long> list = new ArrayList<>();
        final String condition = entryIdList.size() == 1 ? "EntryId = ?" : inPlaceholders("EntryId", entryIdList.size());
        final String[] params = toStringArray(entryIdList);
        Cursor cursor = null;
        try {
            cursor = database.query(
                    LTC_REFERENCE_TABLE, null,
                    condition, params,
                    null, null, null);

            while (cursor.moveToNext()) {
                list.add(getLong(cursor, "PlanningId"));
            }
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Rebuilds a delayed operation from its type code and OperationValue blob. Each branch reads
     * fields in the order storeOperation writes them; FINISH_PLANNING, for example, reads a long
     * planning id, then an int location code, then an int stop status code. SEND_SIGNATURE and
     * ECMR_ENTRY read no blob at all. Any other type throws UnsupportedOperationException.
     */
    @NonNull
    public final FeedbackEntry readOperation(@NonNull Cursor cursor) {
        final FeedbackEntry result;
        final int feedbackId = getInt(cursor, "FeedbackId");
        final ActionType actionType = ActionType.fromCode(getInt(cursor, "OperationType"));
        switch (actionType) {
            case FINISH_PLANNING: {
                final ByteReader reader = new ByteReader(getBlob(cursor, "OperationValue"));
                final long planningId = reader.readLong();
                final LocationLevel locationLevel = LocationLevel.fromCode(reader.readInt());
                final StopStatus stopStatus = StopStatus.fromCode(reader.readInt());
                result = new FinishPlanning(feedbackId, new PlanItem(planningId, locationLevel), stopStatus);
                break;
            }

            case SET_NEXT_VIEW: {
                final ByteReader reader = new ByteReader(getBlob(cursor, "OperationValue"));
                final int viewId = reader.readInt();
                result = new SetNextView(viewId);
                break;
            }

            case SEND_SIGNATURE: {
                result = new SendSignature(
                        feedbackId);
                break;
            }

            case ECMR_ENTRY: {
                result = new EcmrEntry();
                break;
            }

            // The location level is kept as a raw int here, unlike FINISH_PLANNING, which converts
            // it through LocationLevel.fromCode.
            case COPY_BUFFER_TO_PLANNING: {
                final ByteReader reader = new ByteReader(getBlob(cursor, "OperationValue"));
                final long planningId = reader.readLong();
                final int locationLevel = reader.readInt();
                result = new CopyBufferToPlanning(planningId, locationLevel);
                break;
            }

            // The blob holds only the message bytes, with no length prefix, and is decoded as
            // UTF-8.
            case DELAYED_TEXT_MESSAGE: {
                final String message = new String(getBlob(cursor, "OperationValue"), TextEncoding.getUtf8Charset());
                result = new DelayedTextMessage(feedbackId, message);
                break;
            }

            case NEXT_QP:{
                final ByteReader reader = new ByteReader(getBlob(cursor, "OperationValue"));
                final int questionPathId = reader.readInt();
                result = new NextQp(feedbackId, questionPathId);
                break;
            }

            // The long document id comes first, then the string; this is the order onFeature
            // writes them.
            case SEND_DOCS: {
                final ByteReader reader = new ByteReader(getBlob(cursor, "OperationValue"));
                final long documentId = reader.readLong();
                final String filePath = reader.readString();
                result = new Feature(feedbackId, documentId, filePath);
                break;
            }

            default: {
                throw new UnsupportedOperationException("Unsupported question path complete operation: " + actionType);
            }
        }

        return result;
    }

    /**
     * Inserts a new path and writes the generated id back onto the object. SQLiteDatabase.insert
     * returns -1 on failure, so a second path with the same ActionId, ActionTimestamp and DriverId
     * breaks the UNIQUE constraint and leaves the object with id -1.
     */
    public void storeBusyQuestionPath(@NonNull BusyQuestionPath busyQuestionPath) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("ActionId", busyQuestionPath.getActionId());
        contentValues.put("ActionType", busyQuestionPath.getActionType().getCode());
        contentValues.put("ActionTimestamp", busyQuestionPath.getActionTimestampValue());
        contentValues.put("DriverId", busyQuestionPath.getDriverId());
        contentValues.put("PlanningId", busyQuestionPath.getPlanningId());
        contentValues.put("QuestionPathType", busyQuestionPath.getQuestionPathType().getCode());
        final long id = database.insert(BUSY_QUESTION_PATH_TABLE_NAME, null, contentValues);
        Log.v(TAG_LABEL, "storeBusyQuestionPath: " + id);
        busyQuestionPath.setId(id);
    }

    /**
     * Saves one answer. It first clears this FeedbackId and every later one, together with their
     * operations, then inserts. For example, with answers 2 to 4 stored, saving answer 2 again
     * removes 2, 3 and 4 and inserts only the new 2.
     */
    public void storeFeedback(long busyQuestionPathId, QuestionPathFeedback feedbackEntry) {
        final int feedbackId = feedbackEntry.getFeedbackId();
        deleteFeedbackFrom(busyQuestionPathId, feedbackId);
        final ContentValues contentValues = new ContentValues();
        contentValues.put("BusyQuestionPathId", busyQuestionPathId);
        contentValues.put("FeedbackId", feedbackId);
        contentValues.put("FeedbackTimestamp", feedbackEntry.getTimestamp());

        final TimedEntry qPathEntry = feedbackEntry.getEntry();
        contentValues.put("EntryId", qPathEntry.getEntryId());

        // Logs a problem description only when the helper returns a non-null message; the insert
        // goes ahead either way.
        final String qPathProblem = LogMessageCreatorKt.getLogMessageForQPathProblemOrNull(feedbackEntry);
        if (qPathProblem != null){
            LogUtility.log(TAG_LABEL, LogLevel.LOGLEVEL_NORMAL, LogType.QP, qPathProblem);
        }

        final DataValue dataValue = feedbackEntry.getDataValue();
        contentValues.put("EntryDataType", dataValue.getType().getCode());
        // The type code is stored next to the encoded value, because readFeedback needs it to
        // create the right empty DataValue before decoding.
        contentValues.put("EntryDataValue", entryDataSerializer.encode(dataValue));
        contentValues.put("PlanningId", feedbackEntry.getPlanningId());
        // Stored as a Boolean value and read back with getBoolean in readFeedback.
        contentValues.put("AutoGenerated", Boolean.valueOf(dataValue.isAutoGenerated()));
        contentValues.put("QuestionPathType", feedbackEntry.getQuestionPathType().getCode());

        final long id = database.insert(FEEDBACK_ENTRY_TABLE_NAME, null, contentValues);
        Log.v(TAG_LABEL, "storeBusyQuestionPathFeedback: " + id + " (feedbackId : " + feedbackId + ")");
    }

    /**
     * Inserts one row per planning id. An empty list inserts nothing, duplicate ids produce
     * duplicate rows, and insert results are not checked.
     */
    public void storeLtcReferences(long entryId, long busyQuestionPathId, List<Long> planningIdList) {
        for (Long planningId : planningIdList) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("EntryId", entryId);
            contentValues.put("BusyQuestionPathId", busyQuestionPathId);
            contentValues.put("PlanningId", planningId);

            database.insert(LTC_REFERENCE_TABLE, null, contentValues);
        }
    }

    /**
     * Writes one delayed operation. The visitor fills OperationValue according to the concrete
     * type, and the field order in each branch must match readOperation. Rows are only ever
     * appended here; stale ones are removed by deleteFeedbackFrom or deleteOperations.
     */
    public void storeOperation(long busyQuestionPathId, @NonNull FeedbackEntry feedbackEntry) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("BusyQuestionPathId", busyQuestionPathId);
        contentValues.put("OperationType", feedbackEntry.getOperationType().getCode());
        contentValues.put("FeedbackId", feedbackEntry.getFeedbackId());

        feedbackEntry.accept(new AnswerListenerAdapter() {
            @Override
            public void onFinishPlanning(@NonNull FinishPlanning answer) {
                byte[] data = new ByteWriter()
                        .writeLong(answer.getPlanItem().getId())
                        .writeInt(answer.getPlanItem().getType().getCode())
                        .writeInt(answer.getStopStatus().getCode())
                        .toByteArray();

                contentValues.put("OperationValue", data);
            }

            @Override
            public void onSetNextView(@NonNull SetNextView answer) {
                byte[] data = new ByteWriter()
                        .writeInt(answer.getViewId())
                        .toByteArray();

                contentValues.put("OperationValue", data);
            }

            @Override
            public void onSendSignature(@NonNull SendSignature answer) {
                byte[] data = new ByteWriter()
                        .toByteArray();

                contentValues.put("OperationValue", data);
            }

            // No OperationValue is put, so the column is stored as NULL. readOperation does not
            // read it for ECMR_ENTRY.
            @Override
            public void onEcmrEntry(@NonNull EcmrEntry answer) {
            }

            @Override
            public void onCopyBufferToPlanning(@NonNull CopyBufferToPlanning answer) {
                byte[] data = new ByteWriter()
                        .writeLong(answer.getPlanningId())
                        .writeInt(answer.getLocationLevel())
                        .toByteArray();

                contentValues.put("OperationValue", data);
            }

            @Override
            public void onDelayedTextMessage(@NonNull DelayedTextMessage answer) {
                byte[] data = answer.getMessage().getBytes();
                contentValues.put("OperationValue", data);
            }

            @Override
            public void onNextQp(@NonNull NextQp answer) {
                byte[] data = new ByteWriter()
                        .writeInt(answer.getQuestionPathId())
                        .toByteArray();

                contentValues.put("OperationValue", data);
            }

            @Override
            public void onFeature(@NonNull Feature answer) {
                byte[] data = new ByteWriter()
                        .writeLong(answer.getDocumentId())
                        .writeString(answer.getFilePath())
                        .toByteArray();

                contentValues.put("OperationValue", data);

            }
        });

        long id = database.insert(DELAYED_OPERATION_TABLE, null, contentValues);
        Log.v(TAG_LABEL, "storeOnQuestionPathCompleteOperation: " + id + " (feedbackId : " + feedbackEntry.getFeedbackId() + ")");
    }

    /**
     * Overwrites every column except the id on the row with the object's id. A count of 0 in the
     * log means no row had that id.
     */
    public void updateBusyQuestionPath(@NonNull BusyQuestionPath busyQuestionPath) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put("ActionId", busyQuestionPath.getActionId());
        contentValues.put("ActionType", busyQuestionPath.getActionType().getCode());
        contentValues.put("ActionTimestamp", busyQuestionPath.getActionTimestampValue());
        contentValues.put("DriverId", busyQuestionPath.getDriverId());
        contentValues.put("PlanningId", busyQuestionPath.getPlanningId());
        contentValues.put("QuestionPathType", busyQuestionPath.getQuestionPathType().getCode());
        int count = database.update(BUSY_QUESTION_PATH_TABLE_NAME, contentValues,
                                    "BusyQuestionPathId = ?",
                                    new String[]{String.valueOf(busyQuestionPath.getId())});

        Log.v(TAG_LABEL, "updateBusyQuestionPath for id '" + busyQuestionPath.getId() + "': " + count);
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    @Override
    public String[] getTableNames() {
        return TABLE_NAMES;
    }

    /**
     * Uses CREATE TABLE IF NOT EXISTS, so running it again keeps existing tables and their rows.
     * The UNIQUE clause rejects a second path with the same action id, action timestamp and
     * driver.
     */
    @Override
    public void createTables() {
        Log.v(TAG_LABEL, "createTables");

        /*-- Busy Question Path --*/
        database.execSQL("CREATE TABLE IF NOT EXISTS " + BUSY_QUESTION_PATH_TABLE_NAME + " (" +
                "BusyQuestionPathId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ActionId INTEGER, " +
                "ActionType INTEGER, " +
                "ActionTimestamp INTEGER, " +
                "DriverId INTEGER, " +
                "PlanningId INTEGER, " +
                "QuestionPathType INTEGER, " +
                "UNIQUE(ActionId, ActionTimestamp, DriverId) ON CONFLICT ABORT" +
                ");");

        /*-- Question Path Feedback --*/
        database.execSQL("CREATE TABLE IF NOT EXISTS " + FEEDBACK_ENTRY_TABLE_NAME + " (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "BusyQuestionPathId INTEGER, " +
                "FeedbackId INTEGER, " +
                "FeedbackTimestamp INTEGER, " +
                "EntryId INTEGER, " +
                "EntryDataType INTEGER, " +
                "EntryDataValue BLOB, " +
                "PlanningId INTEGER, " +
                "AutoGenerated INTEGER, " +
                "QuestionPathType INTEGER" +
                ");");

        // OperationValue holds the bytes written by storeOperation and read back by readOperation.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + DELAYED_OPERATION_TABLE + " (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "BusyQuestionPathId INTEGER, " +
                "FeedbackId INTEGER, " +
                "OperationType INTEGER, " +
                "OperationValue BLOB" +
                ");");

        // Has no unique constraint, so the same entry and planning pair can be stored more than
        // once.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + LTC_REFERENCE_TABLE + " (" +
                "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "EntryId INTEGER, " +
                "BusyQuestionPathId INTEGER, " +
                "PlanningId INTEGER" +
                ");");

    }

    /**
     * Only logs. The schema itself is defined in createTables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG_LABEL, "onCreate");
    }

    /**
     * Each step runs when the old version is below it and the new version reaches it, so going
     * from 1 to 4 runs all three steps in order. Each step has its own transaction. A failure is
     * logged, that step is rolled back because it is never marked successful, and the later steps
     * still run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, final int oldVersion, final int newVersion) {
        Log.v(TAG_LABEL, "onUpgrade: " + oldVersion + " -> " + newVersion);

        if (oldVersion < 2 && newVersion >= 2) {
            database.beginTransaction();
            try {
                // Existing path rows get PlanningId 0.
                database.execSQL("ALTER TABLE " + BUSY_QUESTION_PATH_TABLE_NAME + " ADD COLUMN PlanningId INTEGER DEFAULT 0");
                database.setTransactionSuccessful();
            }catch (Exception e){
                LogUtility.logException(LogType.CRASH, "Exception while upgrading question path database to version 2.", e);
            }
            finally {
                database.endTransaction();
            }
        }
        if (oldVersion < 3 && newVersion >= 3){
            database.beginTransaction();
            try {
                // Paths stored before this step are all given the SKY_QP type.
                database.execSQL("ALTER TABLE " + BUSY_QUESTION_PATH_TABLE_NAME + " ADD COLUMN QuestionPathType INTEGER DEFAULT " + QuestionPathType.SKY_QP.getCode());
                database.setTransactionSuccessful();
            }catch (Exception e){
                LogUtility.logException(LogType.CRASH, "Exception while upgrading question path database to version 3.", e);
            }
            finally {
                database.endTransaction();
            }
        }
        if (oldVersion < 4 && newVersion >= 4){
            database.beginTransaction();
            try {
                // Older paths get the ACTIVITY action type, because this column did not exist
                // before version 4.
                database.execSQL("ALTER TABLE " + BUSY_QUESTION_PATH_TABLE_NAME + " ADD COLUMN ActionType INTEGER DEFAULT " + RecordType.ACTIVITY.getCode());
                database.execSQL("ALTER TABLE " + FEEDBACK_ENTRY_TABLE_NAME + " ADD COLUMN QuestionPathType INTEGER DEFAULT " + QuestionPathType.SKY_QP.getCode());
                // Copies each feedback row's type from its parent path. The EXISTS clause leaves
                // orphaned feedback rows at the SKY_QP default instead of setting them to NULL.
                database.execSQL("UPDATE QuestionPathFeedback SET QuestionPathType = " +
                        "(SELECT QuestionPathType FROM BusyQuestionPath " +
                        "WHERE BusyQuestionPath.BusyQuestionPathId = QuestionPathFeedback.BusyQuestionPathId) " +
                        "WHERE EXISTS(SELECT QuestionPathType FROM BusyQuestionPath WHERE "
                        + "BusyQuestionPath.BusyQuestionPathId = QuestionPathFeedback.BusyQuestionPathId)");
                // Adds the reference table for databases that never ran createTables with it.
                database.execSQL("CREATE TABLE IF NOT EXISTS " + LTC_REFERENCE_TABLE + " (" +
                        "Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "EntryId INTEGER, " +
                        "BusyQuestionPathId INTEGER, " +
                        "PlanningId INTEGER" +
                        ");");
                database.setTransactionSuccessful();
            }catch (Exception e){
                LogUtility.logException(LogType.CRASH, "Exception while upgrading question path database to version 4.", e);
            }
            finally {
                database.endTransaction();
            }
        }

    }
}
