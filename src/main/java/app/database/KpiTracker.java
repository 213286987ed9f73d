/*
 * Records key performance counters into the KPI database through one shared instance. Connection
 * losses, wait screens and picture uploads use start and finish pairs: the first call stores a
 * timestamp in a field or in the picture status map and counts a start, and a later call measures
 * the elapsed seconds and increments one duration bucket, in most cases keyed by the hour in which
 * the interval began. Threshold methods turn queue sizes and retry counts into 0/1 flags and write
 * only when at least one flag is set. Most methods catch and log failures instead of passing them
 * on. getStatusMessage reads pending rows back and serializes them to JSON.
 */
package app.database;

import android.util.Pair;

import app.model.enums.UploadStatus;
import app.settings.KpiTableNames.MetricType;
import app.settings.KpiTableNames.SignalKind;
import app.settings.KpiTableNames.ValueKind;
import app.util.SharedPreferencesUtility;
import app.util.TimeUtility;

import com.google.gson.GsonBuilder;
import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.document.DocumentSession;

/**
 * Updates the KPI metrics in the KPI database.
 */
public class KpiTracker implements SyncController {

    /**
     * Database handle fetched once at construction; every metric write goes through
     * upsertSingleValue or upsertValues on it.
     */
    private KpiDatabase kpiStore;
    /**
     * Maps a picture id to the last upload status counted for it and the second it was recorded. A
     * time of 0 marks entries stored for NOT_SENT. shouldUpdateStatus fills it, a SENT update
     * consumes it, and the prune step in updatePictureStatus trims it.
     */
    private HashMap<Long, Pair<UploadStatus, Long>> pictureStatuses;
    /**
     * Second of the last prune; because it starts at 0, the first picture update becomes eligible
     * to prune.
     */
    private long lastPruneTime;

    /**
     * Start second of the open wait screen, set by reset and cleared by cancelSync; 0 means no
     * screen is open.
     */
    private long wfcStartTime;

    // Timestamps
    private long btLostSince;
    /**
     * Each lost-since field, btLostSince above included, holds the second a connection type was
     * reported lost. It goes back to 0 when addListener closes the interval, so 0 means no open
     * loss for that type.
     */
    private long serverLostSince;
    private long pubNubLostSince;

    private KpiTracker() {
        wfcStartTime = 0;

        btLostSince = 0;
        serverLostSince = 0;
        pubNubLostSince = 0;

        pictureStatuses = new HashMap<>();
        lastPruneTime = 0;

        this.kpiStore = KpiDatabase.getInstance();
    }

    /**
     * The holder class is initialized only on the first getInstance call, so the JVM's class
     * initialization creates the instance and its database handle lazily and once.
     */
    private static final class InstanceHolder {
        static SyncController instance = new KpiTracker();
    }

    public static SyncController getInstance() {
        return KpiTracker.InstanceHolder.instance;
    }

    @Override
    public void handleResponse(RestService.RemovalReason feedbackMessage, int numLostMessages) {
        try {
            final long timestampInSeconds = TimeUtility.getSecondsSince2000();

            // Any removal reason without its own case keeps the VALUE2 default.
            ValueKind valueKind = ValueKind.VALUE2;
            switch (feedbackMessage) {
                case blocked:
                    valueKind = ValueKind.VALUE3;
                    break;
                case feedbackMessage:
                    valueKind = ValueKind.VALUE1;
                    break;
                case clearByUser:
                    valueKind = ValueKind.VALUE4;
                    break;
            }

            // The lost count is stored at the exact current second, not rounded to an hour.
            kpiStore.upsertSingleValue(SignalKind.RM, MetricType.LostMessage, valueKind, numLostMessages, timestampInSeconds, false);

        } catch (Exception e) {
            LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateRMLostMessagesKPI", e);
        }
    }

    @Override
    public void scheduleSync(long startOfHour, int numStandardMessages, int numForceSendMessages, int numStandardTracks, int numForceSendTracks) {
        // Each count becomes a 0/1 flag: messages need 5 or more and tracks need 10 or more. For
        // example, 7 standard messages with 3 of each other kind gives (1, 0, 0, 0).
        int bMessagesLow = numStandardMessages >= 5 ? 1 : 0;
        int bMessagesHigh = numForceSendMessages >= 5 ? 1 : 0;
        int bTracksLost = numStandardTracks >= 10 ? 1 : 0;
        int bTracksRecord = numForceSendTracks >= 10 ? 1 : 0;
        // Nothing is written when all flags are 0, so quiet hours leave no row.
        if( bMessagesLow != 0 || bMessagesHigh != 0 || bTracksLost != 0 || bTracksRecord != 0 ) {
            try {
                kpiStore.upsertValues(SignalKind.RM, MetricType.QueueDepth, bMessagesLow, bMessagesHigh, bTracksLost, bTracksRecord, startOfHour);
            } catch (Exception ex) {
                LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateRMQueueDepthKPI", ex);
            }
        }
    }

    @Override
    public void retryWith(long startOfHour, int numRetries, int numMissingDocuments, int numMissingPictures) {
        // Same flag scheme: retries need 5 or more, and missing documents and missing pictures
        // need 10 or more each. The fourth slot is always written as 0.
        int bRetriesExceeded = numRetries >= 5 ? 1 : 0;
        int bDocumentsExceeded = numMissingDocuments >= 10 ? 1 : 0;
        int bPicturesExceeded = numMissingPictures >= 10 ? 1 : 0;
        if( bRetriesExceeded != 0 || bDocumentsExceeded != 0 || bPicturesExceeded != 0 ) {
            try {
                kpiStore.upsertValues(SignalKind.BTM, MetricType.QueueDepth, bRetriesExceeded, bDocumentsExceeded, bPicturesExceeded, 0, startOfHour);
            } catch (Exception e) {
                LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateBTMQueueDepthKPI", e);
            }
        }
    }

    @Override
    public void removeListener(MetricType type) {
        try {
            long timestampInSeconds = TimeUtility.getSecondsSince2000();
            long startOfHour;

            // Remember when the connection was lost
            switch (type) {
                case Server:
                    serverLostSince = timestampInSeconds;
                    // Floor to the hour, for example 7265 becomes 7265 - 65 = 7200. addListener
                    // later derives this same bucket from the stored start.
                    startOfHour = timestampInSeconds - (timestampInSeconds % 3600);
                    break;
                case Bt:
                    btLostSince = timestampInSeconds;
                    startOfHour = timestampInSeconds - (timestampInSeconds % 3600);
                    break;
                case PubNub:
                    pubNubLostSince = timestampInSeconds;
                    startOfHour = timestampInSeconds - (timestampInSeconds % 3600);
                    break;
                // Unsupported types are still counted, but at the unrounded current second.
                default:
                    startOfHour = timestampInSeconds;
                    LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Value not supported: " + type);
            }

            // Just record occurrence of new event
            kpiStore.upsertSingleValue(SignalKind.CON, type, ValueKind.VALUE4, 1, startOfHour, false);

        } catch (Exception e) {
            LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateConnectionLostKPIStart", e);
        }
    }

    @Override
    public void addListener(MetricType type) {
        try {
            long timestampInSeconds = TimeUtility.getSecondsSince2000();
            long startOfHour = 0;

            // Used to check if we have the proper pairs to be used
            if( (btLostSince == 0 && type == MetricType.Bt) ||
                (serverLostSince == 0 && type == MetricType.Server) ||
                (pubNubLostSince == 0 && type == MetricType.PubNub)) {
                // A restore without a matching loss is logged and ignored, and every stored start
                // stays untouched.
                LogUtility.log("KPI", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Complete communication lost but no start was given ???");
                return;
            }

            long totalTimeInSeconds = 0;
            // Duration runs from the stored loss second, the bucket is the hour in which that loss
            // began, and the start is reset to 0 so the next restore needs a fresh loss. Example:
            // lost at 7265 and restored at 7500 gives 235 seconds in hour 7200.
            switch (type) {
                case Server:
                    totalTimeInSeconds = timestampInSeconds - serverLostSince;
                    startOfHour = serverLostSince - (serverLostSince % 3600);
                    serverLostSince = 0;
                    break;
                case Bt:
                    totalTimeInSeconds = timestampInSeconds - btLostSince;
                    startOfHour = btLostSince - (btLostSince % 3600);
                    btLostSince = 0;
                    break;
                case PubNub:
                    totalTimeInSeconds = timestampInSeconds - pubNubLostSince;
                    startOfHour = pubNubLostSince - (pubNubLostSince % 3600);
                    pubNubLostSince = 0;
                    break;
                default:
                    LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "Value not supported: " + type);
            }

            // A loss under 10 seconds subtracts the +1 that removeListener added to VALUE4 in the
            // same hour bucket, so a short blip leaves no net count.
            if(totalTimeInSeconds < 10) {
                kpiStore.upsertSingleValue(SignalKind.CON, type, ValueKind.VALUE4, -1, startOfHour, false);
                return;
            }

            // Longer durations go to one bucket: under 60 seconds to VALUE1, under 900 to VALUE2,
            // otherwise to VALUE3. The 235-second example lands in VALUE2.
            if (totalTimeInSeconds < 60) {
                kpiStore.upsertSingleValue(SignalKind.CON, type, ValueKind.VALUE1, 1, startOfHour, true);
            } else if (totalTimeInSeconds < 15 * 60) {
                kpiStore.upsertSingleValue(SignalKind.CON, type, ValueKind.VALUE2, 1, startOfHour, true);
            } else {
                kpiStore.upsertSingleValue(SignalKind.CON, type, ValueKind.VALUE3, 1, startOfHour, true);
            }
        } catch (Exception e) {
            LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateConnectionLostKPIEnd", e);
        }
    }

    @Override
    public void updateProgress(int version, long tripId) {
        // A tripId of 60 or below records nothing.
        if( tripId <= 60 ) {
            return;
        }

        // Version 1 counts above 60, while versions 2 and 4 count only above 300; other versions
        // record nothing. Rows are written with timestamp 0, and this method catches no
        // exceptions.
        if (version == 1 && tripId > 60) {
            kpiStore.upsertSingleValue(SignalKind.BTM, MetricType.Latency, ValueKind.VALUE1, 1, 0, false);
        } else if (version == 2 && tripId > 5 * 60) {
            kpiStore.upsertSingleValue(SignalKind.BTM, MetricType.Latency, ValueKind.VALUE2, 1, 0, false);
        } else if (version == 4 && tripId > 5 * 60) {
            kpiStore.upsertSingleValue(SignalKind.BTM, MetricType.Latency, ValueKind.VALUE3, 1, 0, false);
        }
    }

    @Override
    public void setRetryLimit(int retries) {
        try {
            long timestampInSeconds = TimeUtility.getSecondsSince2000();
            // retries is written as the value at the current second.
            kpiStore.upsertSingleValue(SignalKind.BTM, MetricType.LostMessage, ValueKind.VALUE1, retries, timestampInSeconds, false);
        } catch (Exception e) {
            LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateBTMLostMessagesKPI", e);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        try {
            long timestampInSeconds = TimeUtility.getSecondsSince2000();
            // true maps to VALUE1 and false to VALUE2, and each adds 1.
            ValueKind valueKind = ValueKind.VALUE1;
            if(!enabled) {
                valueKind = ValueKind.VALUE2;
            }

            kpiStore.upsertSingleValue(SignalKind.CRASH, MetricType.NA, valueKind, 1, timestampInSeconds, false);
        } catch (Exception e) {
            LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateCrashMetrics", e);
        }
    }

    @Override
    public void reset() {
        try {
            long timestamp = TimeUtility.getSecondsSince2000();
            // The raw start second is kept for cancelSync's duration, while the start count itself
            // goes into the hour bucket.
            wfcStartTime = timestamp;
            long startOfHour = timestamp - (timestamp % 3600);

            // Record the start of the WFC screen
            kpiStore.upsertSingleValue(SignalKind.WFC, MetricType.Latency, ValueKind.VALUE4, 1, startOfHour, false);
        } catch (Exception e) {
            LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateWFCKPI_StartWFCScreen", e);
        }
    }

    @Override
    public void cancelSync() {
        try {
            long timestampInSeconds = TimeUtility.getSecondsSince2000();
            long startOfHour = 0;

            // A completion without a prior reset is only logged.
            if(wfcStartTime == 0) {
                LogUtility.log("KPI", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Complete WFC Screen but no start was given ???");
            } else {
                // Buckets are under 5 seconds for VALUE1, under 20 for VALUE2, otherwise VALUE3,
                // keyed by the stored start second. Example: start 1000 and now 1012 gives 12
                // seconds, so VALUE2.
                long totalTimeInSeconds = timestampInSeconds - wfcStartTime;
                startOfHour = wfcStartTime;
                if (totalTimeInSeconds < 5) {
                    kpiStore.upsertSingleValue(SignalKind.WFC, MetricType.Latency, ValueKind.VALUE1, 1, startOfHour, true);
                } else if (totalTimeInSeconds < 20) {
                    kpiStore.upsertSingleValue(SignalKind.WFC, MetricType.Latency, ValueKind.VALUE2, 1, startOfHour, true);
                } else {
                    kpiStore.upsertSingleValue(SignalKind.WFC, MetricType.Latency, ValueKind.VALUE3, 1, startOfHour, true);
                }
            }
            // Cleared on both paths, so each reset pairs with at most one counted completion.
            wfcStartTime = 0;
        } catch (Exception e) {
            LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateWFCKPI_CompleteWFCScreen", e);
        }
    }

    @Override
    public String getStatusMessage(long startOfHour, int numMessages) {
        // Start of the full hour before the given time
        long startDisplay = startOfHour - (startOfHour % 3600) - (1*3600);

        // The window starts one full hour before the hour that contains startOfHour: 10900 floors
        // to 10800, minus 3600 gives 7200. The task limit is numMessages / 135 in integer
        // division, so 300 allows 2 and anything below 135 allows 0.
        ArrayList<InspectionTaskInfo> items = getInstance().getPending(startDisplay, numMessages / 135);
        // A null from getPending is passed through; otherwise the list is serialized with null
        // fields kept.
        if(items == null) {
            return null;
        }

        return new GsonBuilder().serializeNulls().create().toJson(items);
    }

    @Override
    public void sendRequest(long fileId, long sessionId, UploadStatus type, boolean mustNotify) {
        final long timestampInSeconds = TimeUtility.getSecondsSince2000();

        // A nonzero sessionId updates that one picture. Otherwise a nonzero fileId expands to
        // every picture id of the session found for it, and each id goes into sessionId's slot so
        // it keys pictureStatuses. When both are 0, or no session is found, nothing happens.
        if( sessionId != 0 ) {
            updatePictureStatus(fileId, sessionId, type, mustNotify, timestampInSeconds);
        } else if( fileId != 0 ) {
            DocumentSession docSession = PictureDal.getInstance().getFolder(fileId);
            if( docSession != null ) {
                for(Long file : docSession.getPictureIds() ) {
                    updatePictureStatus(fileId, file, type, mustNotify, timestampInSeconds);
                }
            }
        }
    }

    /**
     * Turns one picture's status into at most one IMG TakenDelivery count and one IMG Latency
     * count. pictureStatuses is used to count only real changes and to remember when the upload
     * was requested.
     */
    private void updatePictureStatus(long fileId, long sessionId, UploadStatus type, boolean mustNotify, long timestampInSeconds) {
        try {
            ValueKind imgStatusKind = ValueKind.NONE;
            ValueKind latencyStatusKind = ValueKind.NONE;
            long timestamp = 0;

            // Read once per call; only the TRANSFERRING case uses it.
            boolean isConnectedToServer = SharedPreferencesUtility.isServerCommunicationAllowed();

            // Update the status of the picture and see what kind of differences occur
            switch (type) {
                case NOT_SENT:
                    imgStatusKind = ValueKind.VALUE1;
                    // Id -1 bypasses the map. Any other id is recorded with time 0 and counted
                    // only the first time it is seen.
                    if (-1 != sessionId && !shouldUpdateStatus(sessionId, type, 0))
                        return;
                    break;

                case REQUEST_SEND:
                    imgStatusKind = ValueKind.VALUE2;
                    // Counted when the id is new or its previous status differs. The entry then
                    // holds this second as the latency start, recorded as a VALUE4 start count.
                    if( !shouldUpdateStatus(sessionId, type, timestampInSeconds))
                        return;

                    // Latency is measured from this moment
                    latencyStatusKind = ValueKind.VALUE4;
                    timestamp = timestampInSeconds;
                    break;

                case TRANSFERRING:
                    // While server communication is allowed, a transfer records nothing.
                    if( isConnectedToServer ) {
                        break;
                    }
                    imgStatusKind = ValueKind.VALUE4;
                    break;

                case SENT:
                    imgStatusKind = ValueKind.VALUE3;

                    // The entry is consumed here, so a repeated SENT or a picture that was never
                    // tracked returns without counting.
                    Pair<UploadStatus,Long> statusPair = pictureStatuses.remove(sessionId);
                    if( statusPair == null ||
                        statusPair.first == type)
                        return;

                    timestamp = statusPair.second;
                    // Time since the stored second picks the latency bucket: under 300 seconds
                    // VALUE1, under 900 VALUE2, otherwise VALUE3. Example: requested at 5000 and
                    // sent at 5400 gives 400 seconds, so VALUE2.
                    long deltaTimeInSeconds = timestampInSeconds - timestamp;

                    if( deltaTimeInSeconds < 5 * 60 )
                        latencyStatusKind = ValueKind.VALUE1;
                    else if(deltaTimeInSeconds < 15 * 60) {
                        latencyStatusKind = ValueKind.VALUE2;
                    } else {
                        latencyStatusKind = ValueKind.VALUE3;
                    }
                    break;
            }

            if( imgStatusKind != ValueKind.NONE ) {
                int deltaValue = 1;

                // Must notify
                if( mustNotify ) {
                    // mustNotify turns the delivery count into a decrement.
                    deltaValue = -1;
                }

                kpiStore.upsertSingleValue(SignalKind.IMG, MetricType.TakenDelivery, imgStatusKind, deltaValue, timestampInSeconds, false);
            }

            if( latencyStatusKind != ValueKind.NONE ) {
                // Latency is recorded under the stored request second, not the current one. The
                // final flag is true for finished buckets and false for the VALUE4 start, as in
                // the connection and screen methods.
                kpiStore.upsertSingleValue(SignalKind.IMG, MetricType.Latency, latencyStatusKind, 1, timestamp, latencyStatusKind != ValueKind.VALUE4);
            }

            // Now do some cleanup
            if( (timestampInSeconds - lastPruneTime) > 12*60*60 ) {
                lastPruneTime = timestampInSeconds;
                // Remove too old entries
                Iterator it = pictureStatuses.entrySet().iterator();
                boolean bFound = false;
                long smallestValue = Long.MAX_VALUE;
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    Pair<UploadStatus,Long> desc = (Pair<UploadStatus,Long>)pair.getValue();

                    // Entries without timestamp are handled in the next step
                    if(desc.second == 0) {
                        bFound = true;
                        continue;
                    }

                    // Timed entries older than 172800 seconds (48 hours) are dropped, and the
                    // smallest dropped id is remembered.
                    if( timestampInSeconds - desc.second > 48*60*60 ) {
                        smallestValue = Math.min((long)pair.getKey(), smallestValue);
                        it.remove();
                    }
                }

                // Remove entries without timestamp whose id is below the smallest pruned one
                if( bFound && smallestValue != Long.MAX_VALUE ) {
                    // Zero-time entries are removed only if some timed entry was pruned, and then
                    // only those whose id is below the smallest pruned id. Example: with ids 10
                    // (time 0), 20 (stale) and 30 (time 0), only 30 remains.
                    Iterator<Map.Entry<Long, Pair<UploadStatus, Long>>> zeroIt = pictureStatuses.entrySet().iterator();
                    while (zeroIt.hasNext()) {
                        Map.Entry<Long, Pair<UploadStatus, Long>> entry = zeroIt.next();
                        if( entry.getValue().second == 0 && entry.getKey() < smallestValue) {
                            zeroIt.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtility.logException("KPI", LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "Failure in processing KPI metrics - updateIMGPictureStatusKPI", e);
        }
    }

    /**
     * Decides whether a status counts as a change and keeps pictureStatuses current. Id -1 always
     * counts without touching the map, and a new id is stored and counts. For a known id only a
     * different status counts, and a change to NOT_SENT returns false. Only REQUEST_SEND replaces
     * the stored pair, so other changes keep the earlier status and time.
     */
    private boolean shouldUpdateStatus(long id, UploadStatus newStatus, long timestamp) {
        if( id == -1 )
            return true;

        // First status seen for this picture
        if( !pictureStatuses.containsKey(id) ) {
            pictureStatuses.put(id, new Pair<UploadStatus, Long>(newStatus, timestamp));
        } else {
            Pair<UploadStatus, Long> oldPair = pictureStatuses.get(id);

            // Only a change of status is counted
            if (oldPair.first != newStatus) {
                if(newStatus == UploadStatus.REQUEST_SEND) {
                    pictureStatuses.put(id, new Pair<UploadStatus, Long>(newStatus, timestamp));
                }

                if (newStatus != UploadStatus.NOT_SENT) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    @Override
    public ArrayList<InspectionTaskInfo> getPending(long startTime, int maxInspectionTasks) {
        // Delegates straight to the database; getStatusMessage reaches this method through the
        // singleton.
        return kpiStore.getPendingKpis(startTime, maxInspectionTasks);
    }
}
