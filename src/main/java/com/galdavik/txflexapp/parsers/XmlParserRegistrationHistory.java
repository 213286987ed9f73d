/*
 * Turns a registration history message into DrivingStateHistory records and stores them through
 * the injected RegistrationHistoryService. For the last record it also updates
 * BusySelectionTimeStore and may send a registration and bring the app forward. parseXml first
 * collects every RegistrationRecord child through getHistoryRecords and parseRegistrationRecord,
 * then walks the list. Records the service reports as current are dropped, the rest are saved one
 * by one, and a record whose start time is below a fixed threshold ends the call at once. If the
 * walk finishes, the stored history is replaced by the remaining list and the follow-up steps run
 * for the last record.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.BusySelectionTimeStore;

import app.util.SharedPreferencesUtility;
import app.util.NumberParser;
import app.util.Utility;

import app.context.FlexApplication;

import activity.DrivingStateHistory;

import android.util.Log;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.control.RegistrationController;

import java.util.ArrayList;
import java.util.Iterator;

import state.ForegroundState;

import org.w3c.dom.Node;

import app.registration.RegistrationHistoryService;

import util.ChildNodeIterator;

import app.settings.AppFlags;

public class XmlParserRegistrationHistory extends XmlParserBase implements XmlParser {
    RegistrationHistoryService historyController;
    protected RegistrationController registrationController;

    public XmlParserRegistrationHistory(){
        FlexApplication.getInstance().getAppComponent().inject(this);
    }


    private void getHistoryRecords(ArrayList<DrivingStateHistory> records, ChildNodeIterator it) {
        while (it.moveToNextElement()) {
            Node node = it.getCurrent();

            if (XmlParserBase.nameEquals(node, "RegistrationRecord")) {
                DrivingStateHistory record = parseRegistrationRecord(node);
                records.add(record);
            } else if (XmlParserBase.nameEquals(node, "Clean")) {
                XmlParserBase.getBoolean(node);
            }
        }
    }

    /**
     * Missing or unreadable children leave the defaults, so a record with no ActionId gets id 0
     * and one with no StartTime gets start time 0; a repeated element overwrites the earlier
     * value.
     */
    private DrivingStateHistory parseRegistrationRecord(Node child) {

        long startTime = 0L;
        int id = 0;
        ChildNodeIterator it = new ChildNodeIterator(child);

        while (it.moveToNextElement()) {
            Node node = it.getCurrent();
            if (XmlParserBase.nameEquals(node, "StartTime")) {
                startTime = XmlParserBase.getLongFromUnsignedLong(node);
            } else if (XmlParserBase.nameEquals(node, "ActionId")) {
                id = NumberParser.parseIntOrZero(node.getTextContent());
            }
            Log.d("XmlParserRegHistory", "parseRegistrationRecord: "+startTime+" "+id);
        }

        return new DrivingStateHistory(id, startTime);
    }

    @Override
    public boolean parseXml(Node childNodes, int flags) {
        ArrayList<DrivingStateHistory> records = new ArrayList<DrivingStateHistory>();

        ChildNodeIterator it = new ChildNodeIterator(childNodes);
        getHistoryRecords(records, it);
        // After the loop, latest and startTime hold the last record visited, including one that
        // was removed from the list as a duplicate.
        DrivingStateHistory latest = null;
        long startTime = 0L;

        if (records.isEmpty() == false) {
            Iterator<DrivingStateHistory> limit = records.iterator();

            while (limit.hasNext()) {
                latest = limit.next();

                if (latest != null) {
                    startTime = latest.getStartTime();

                    if (historyController.isCurrent(latest)) {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, "RegistrationHistory record not stored, as it is duplicated. ActionId = " + latest.getId() + ", StartTime = " + latest.getStartTime());
                        // Removing through the iterator keeps the duplicate out of the later
                        // saveAll without disturbing the walk.
                        limit.remove();
                        continue;
                    }

                    // Records with a start time below this threshold stop the processing
                    if (startTime < 633744000L) {
                        // This return skips clear, saveAll and every later step, yet records
                        // earlier in the list have already gone through saveRegistration.
                        return true;
                    }
                    historyController.saveRegistration(FlexApplication.getAppContext(), latest);
                }
            }
        }

        // Reached with a non-null latest only when no record fell below the threshold, since any
        // such record returned above.
        if (latest != null && startTime >= 633744000L) {
            // Clearing first makes saveAll replace the stored history rather than add to it.
            historyController.clear();
            historyController.saveAll(records);
            boolean doInsertRespondWindow = false;
            // doInsertRespondWindow becomes true when no timestamp is stored for this planning id
            // and action id, or when the stored one differs: stored 1000 with startTime 1200 gives
            // true, stored 1200 gives false.
            if (BusySelectionTimeStore.getInstance()
                    .containsTimeStamp(latest.getRelatedPlanningId(), latest.getId())) {
                long timeStamp = 0L;
                try {
                    timeStamp = BusySelectionTimeStore.getInstance()
                            .getTimeStampForId(
                                    latest.getRelatedPlanningId(), latest.getId());
                    if (timeStamp != startTime) {
                        doInsertRespondWindow = true;
                    }
                } catch (Exception exception) {
                    // an unreadable stored timestamp counts as unchanged
                }
            } else {
                doInsertRespondWindow = true;
            }

            // The new start time is stored either way; a planning id of 0 is stored with the last
            // argument true, any other with false.
            if (latest.getRelatedPlanningId() == 0L) {
                BusySelectionTimeStore.getInstance().putTimeStampForRegistrationId(0L, latest.getId(),
                        startTime, true);
            } else {
                BusySelectionTimeStore.getInstance().putTimeStampForRegistrationId(
                        latest.getRelatedPlanningId(), latest.getId(), startTime, false);
            }

            // Everything below runs only when this preference is set; its default here is false.
            if (SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(false)) {
                if (doInsertRespondWindow) {
                    registrationController.sendRegistration(latest.getId(), startTime);
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.QP, "TEMP FIX - Extra registration inserted for FIX 20240113 (login). ActionId = " + latest.getId() + ", StartTime = " + startTime);
                }

                UiEventQueue.getInstance().postEventCode(11150);

                boolean waitingForIS = SharedPreferencesUtility.isWaitingForIs(FlexApplication.getAppContext());

                // The app is brought forward only when it is not waiting for IS and either offline
                // mode is off or the app is already in the foreground.
                if (!waitingForIS && (!AppFlags.isOfflineMode() || ForegroundState.isActive())) {
                    Utility.bringAppToForeground();
                }
            }

        }

        return true;
    }

}
