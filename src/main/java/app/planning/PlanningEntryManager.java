/*
 * Forwards planning entry operations to two database helpers. Feedback, scan, session and
 * track-mapping calls go to AppDatabaseHelper, while signature writes and most signature reads go
 * to PlanningDatabaseHelper. The manager adds no logic beyond choosing the helper and the method,
 * so each result is exactly what the helper returns. It is a lazily created singleton, and the
 * helpers are looked up again on every call.
 */
package app.planning;

import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.model.enums.ReportItemType;
import app.model.enums.ScanState;
import app.model.enums.SendStatus;
import app.model.enums.SignatureType;
import database.AppDatabaseHelper;
import feedback.Feedback;
import feedback.FeedbackEntry;

import java.util.List;

/**
 * Entry point for the planning entries: the entry feedback and scan rows kept by
 * {@link AppDatabaseHelper} and the signature presence kept on the planning rows by
 * {@link PlanningDatabaseHelper}.
 */
public class PlanningEntryManager {

    /**
     * getInstance creates the object only while this field is null and returns the stored one
     * after that.
     */
    public static PlanningEntryManager instance;

    public static synchronized PlanningEntryManager getInstance() {
        if (instance == null) {
            instance = new PlanningEntryManager();
        }
        return instance;
    }

    public final AppDatabaseHelper getDatabase() {
        // Looked up through the application context on each call, because the manager keeps no
        // database reference of its own.
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext());
    }

    /** Empties the feedback tables (EntryFeedback, Entry, ScanDocTrackMapping) and the Scan table. */
    public void cleanPlanningEntryTables() {
        // The feedback tables are emptied before the Scan table. The two resets are separate
        // calls, so a failure in the second leaves the feedback tables already emptied.
        getDatabase().resetFeedbackTables();
        getDatabase().resetScanTable();
    }

    /** Removes the picture sessions that no picture is left in. */
    public void clearCache() {
        getDatabase().deleteOrphanSessions();
    }

    public void saveEntry(Feedback feedback) {
        getDatabase().saveFeedback(feedback);
    }

    public List<FeedbackEntry> findEntries(PlanItem planningItem, ReportItemType reportType, List<Long> trackNumbers) {
        // Goes to getFeedbacks, whereas findEntriesByIds goes to getFeedbacksForTracks with the
        // same three arguments.
        return getDatabase().getFeedbacks(planningItem, reportType, trackNumbers);
    }

    public List<FeedbackEntry> findEntriesByIds(PlanItem planningItem, ReportItemType reportType, List<Long> trackNumbers) {
        return getDatabase().getFeedbacksForTracks(planningItem, reportType, trackNumbers);
    }

    /** Counts the entries with a value stored for the planning item and report type. */
    public long countFeedbackEntries(PlanItem planningItem, ReportItemType reportType) {
        return getDatabase().countFeedbackEntries(planningItem, reportType);
    }

    /** Track number of the product scan feedback of the planning item, 0 when there is none. */
    public long getTrackNumberForPlanning(PlanItem planningItem) {
        return getDatabase().getTrackNumberForPlanning(planningItem);
    }

    /** Id of the document session of the planning item for the type, 0 when there is none. */
    public long getDocumentSessionId(long planningItemId, ReportItemType reportType) {
        return getDatabase().countPlanningSessions(planningItemId, reportType);
    }

    /** Links the entry feedback track number to the document session. */
    public void insertScanTrackMapping(long trackNumber, long documentSessionId) {
        getDatabase().insertScanTrackMapping(trackNumber, documentSessionId);
    }

    /** Removes the track number links of the document session. */
    public void deleteScanSessionTracks(long documentSessionId) {
        getDatabase().deleteScanSessionTracks(documentSessionId);
    }

    /** Tx-sky (bluetooth) send status of the entry feedback. */
    public void updateScanStatus(long trackNumber, SendStatus status) {
        // Keyed by the feedback track number, whereas the Scan-row statuses are set by
        // setScanStatus and setServerScanStatus, which take a scan id.
        getDatabase().updateFeedbackSyncStatus(trackNumber, status);
    }

    /** Server send status of the entry feedback. */
    public void updateServerScanStatus(long trackNumber, SendStatus status) {
        getDatabase().updateFeedbackServerSyncStatus(trackNumber, status);
    }

    /** Local send status of the product scan. */
    public void setScanStatus(long scanId, SendStatus status) {
        getDatabase().updateScanSyncStatus(scanId, status);
    }

    /** Server (REST) send status of the product scan. */
    public void setServerScanStatus(long scanId, SendStatus status) {
        getDatabase().updateScanServerStatus(scanId, status);
    }

    /**
     * Stores the scan state of the product; true when a new Scan row was inserted, false when an
     * existing one was updated.
     */
    public boolean updateScanState(ItemSnapshot snapshot, ScanState scanState) {
        return getDatabase().updateScanState(snapshot, scanState);
    }

    public ProductScanInfo getScanState(ProductPlanningItem product) {
        // Returns whatever getScanState gives for the one product, while getScanStates takes a
        // whole list in a single call.
        return getDatabase().getScanState(product);
    }

    public List<ProductScanInfo> getScanStates(List<ProductPlanningItem> products) {
        return getDatabase().getScanStates(products);
    }

    public void setSignatureType(LocationLevel level, long planningId, SignatureType signatureType) {
        // setSignatureType and setPlanningStatus make the same applySignature call with the same
        // arguments, so either name writes the same value.
        PlanningDatabaseHelper.getInstance().applySignature(level, planningId, signatureType);
    }

    public void setPlanningStatus(LocationLevel level, long planningId, SignatureType signatureType) {
        PlanningDatabaseHelper.getInstance().applySignature(level, planningId, signatureType);
    }

    /** True when a signature or an absent customer is recorded for the planning item. */
    public boolean hasSignature(LocationLevel level, long planningId) {
        return PlanningDatabaseHelper.getInstance().hasSignature(level, planningId);
    }

    public boolean hasPlanningStatus(LocationLevel level, long planningId) {
        // Makes the same call as hasSignature, so both answer from the signature presence kept by
        // PlanningDatabaseHelper.
        return PlanningDatabaseHelper.getInstance().hasSignature(level, planningId);
    }

    /** True when a signature is present for the place or job with this id. */
    public boolean isConfirmed(LocationLevel level, long planningId) {
        // Unlike hasSignature, this asks AppDatabaseHelper and passes only the id, so the level
        // argument has no effect on the answer.
        return getDatabase().hasSignature(planningId);
    }
}
