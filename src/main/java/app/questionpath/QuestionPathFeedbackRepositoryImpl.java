/*
 * Implements QuestionPathFeedbackRepository on top of QuestionPathDatabaseHelper, which is looked
 * up from the application context on each call. Methods that act on an existing busy path first
 * check isValidBusyPath; when the check fails they either log and do nothing, return false, or
 * skip silently. The current driver id comes from a lazily resolved DriverController and is read
 * fresh in createBusyPath and getActiveBusyPath, so a driver change is seen on the next call.
 */
package app.questionpath;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.questionpath.dataaccess.QuestionPathDatabaseHelper;

import app.control.DriverController;
import app.form.model.QuestionPathType;
import app.form.model.RecordType;
import app.dispatch.message.LtcMessage;
import app.model.BusyQuestionPath;
import app.feedback.FeedbackEntry;
import app.context.FlexApplication;

import java.util.ArrayList;
import java.util.List;

import dagger.Lazy;

public final class QuestionPathFeedbackRepositoryImpl implements QuestionPathFeedbackRepository {

    /**
     * Lazy, so the DriverController is resolved only when a driver id is first needed, not when
     * this repository is built.
     */
    public final Lazy<DriverController> driverControllerLazy;

    public QuestionPathFeedbackRepositoryImpl(Lazy<DriverController> driverControllerLazy) {
        this.driverControllerLazy = driverControllerLazy;
    }

    @Override
    public void storeOnComplete(BusyQuestionPath busyPath, FeedbackEntry entry) {
        // An invalid path is logged at the always level and the entry is dropped, with no result
        // returned to tell the caller.
        if (!isValidBusyPath(busyPath)) {
            LogUtility.log("QuestionPathFeedbackController", LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "storeOnQuestionPathCompleteOperation: invalid busy question path.");
        } else {
            dataAccess().storeOperation(busyPath.getId(), entry);
        }
    }

    @Override
    public List<QuestionPathFeedback> getFeedbackList(long planningId) {
        return dataAccess().getFeedbackList(planningId);
    }

    @Override
    public void storeActivityEvents(LtcMessage message, long planningId, List<Long> entryIds) {
        // The message's entry id is the key for its references. Old references are removed first,
        // so a null or empty list leaves the message with none, and a new list replaces the old
        // one rather than adding to it.
        long containerId = message.getEntryId();
        dataAccess().deleteLtcReferencesByEntry(containerId);
        if (entryIds != null && !entryIds.isEmpty()) {
            dataAccess().storeLtcReferences(containerId, planningId, entryIds);
        }
    }

    @Override
    public List<FeedbackEntry> getFeedbackEntries(long planningId) {
        return dataAccess().getOperations(planningId);
    }

    @Override
    public BusyQuestionPath getBusyPathById(long planningId) {
        return dataAccess().getBusyQuestionPathByPlanning(planningId);
    }

    @Override
    public List<Long> findIds(List<Long> planningIds) {
        // A null or empty input returns a new empty list without querying the database.
        return planningIds != null && !planningIds.isEmpty()
                ? dataAccess().getPlanningIdsByEntryIds(planningIds)
                : new ArrayList<>();
    }

    @Override
    public void updateBusyPath(BusyQuestionPath busyPath) {
        if (!isValidBusyPath(busyPath)) {
            LogUtility.log("QuestionPathFeedbackController", LogLevel.LOGLEVEL_NORMAL, LogType.QP, "updateBusyQuestionPath: invalid busy question path.");
        } else {
            dataAccess().updateBusyQuestionPath(busyPath);
        }
    }

    @Override
    public BusyQuestionPath createBusyPath(
            int actionId,
            RecordType actionType,
            long actionTimestamp,
            long planningId,
            QuestionPathType questionPathType
    ) {
        // The path is stamped with the driver who is current at creation time.
        long driverId = driverControllerLazy.get().getDriverId();
        BusyQuestionPath busyPath = new BusyQuestionPath(
                actionId,
                actionType,
                actionTimestamp,
                driverId,
                planningId,
                questionPathType
        );
        dataAccess().storeBusyQuestionPath(busyPath);
        return busyPath;
    }

    @Override
    public void removeBusyPath(BusyQuestionPath busyPath) {
        // Calls deleteOperations for the path's id, not deleteBusyQuestionPath as deleteBusyPath
        // does. An invalid path is skipped without logging.
        if (isValidBusyPath(busyPath)) {
            dataAccess().deleteOperations(busyPath.getId());
        }
    }

    @Override
    public BusyQuestionPath getActiveBusyPath(RecordType recordType) {
        long driverId = driverControllerLazy.get().getDriverId();
        // A positive driver id limits the search to that driver. With 0 or less, the latest busy
        // path of this record type is returned, whichever driver it belongs to.
        return driverId > 0L
                ? dataAccess().getBusyQuestionPathByDriverAndAction(driverId, recordType)
                : dataAccess().getLatestBusyQuestionPathByAction(recordType);
    }

    @Override
    public boolean storeFeedback(BusyQuestionPath busyPath, QuestionPathFeedback feedback) {
        if (!isValidBusyPath(busyPath)) {
            LogUtility.log("QuestionPathFeedbackController", LogLevel.LOGLEVEL_ALWAYS, LogType.QP, "storeQuestionPathFeedback: invalid busy question path.");
            return false;
        }
        dataAccess().storeFeedback(busyPath.getId(), feedback);
        return true;
    }

    @Override
    public BusyQuestionPath getBusyPathByTimestamp(long actionTimestamp) {
        // Only negative timestamps are rejected; 0 is still passed to the lookup.
        if (actionTimestamp < 0L) {
            return null;
        }
        return dataAccess().getBusyQuestionPath(actionTimestamp);
    }

    @Override
    public boolean deleteBusyPath(BusyQuestionPath busyPath) {
        // Short-circuits: an invalid path returns false without touching the database.
        return isValidBusyPath(busyPath) && dataAccess().deleteBusyQuestionPath(busyPath.getId());
    }

    public final QuestionPathDatabaseHelper dataAccess() {
        return QuestionPathDatabaseHelper.getInstance(FlexApplication.getAppContext());
    }

    public final boolean isValidBusyPath(BusyQuestionPath busyPath) {
        // A path is valid only when it exists and has an id above 0. For example, an id of 0 or -1
        // fails.
        return busyPath != null && busyPath.getId() > 0L;
    }
}
