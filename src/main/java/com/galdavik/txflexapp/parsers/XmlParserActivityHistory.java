/*
 * Handles an activity-history XML packet. parseXml collects each ActivityRecord child into a
 * DrivingStateHistory and reads the Clean flag, then schedules a one-shot task 200 ms later. That
 * task hands the list to the injected FeedbackStore, posts UI event 11135 and reconciles the
 * stored ActionId preference with the store's current entry. When they match, it records the
 * action timestamp in BusySelectionTimeStore and posts a TimedEvent on the main-thread bus.
 * parseXml returns true at once, and the store update happens afterwards on the Timer's background
 * thread.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.dispatch.model.TimedEvent;

import app.planning.BusySelectionTimeStore;

import app.util.NumberParser;

import activity.BaseActionHistory;
import activity.DrivingStateHistory;

import config.flags.FeedbackStore;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserActivityHistory extends XmlParserBase implements XmlParser {

    private static final String TAG = "XmlParserActivityHistory";

    FeedbackStore activityController;

    public XmlParserActivityHistory () {
        FlexApplication.getInstance()
                .getAppComponent()
                .inject(this);
    }

    /**
     * Missing StartTime or ActionId children leave 0, and an ActionId text that fails to parse
     * also yields 0; child names match ignoring case.
     */
    private DrivingStateHistory parseActivityRecord(Node xmlNodeActivityRecord) {

        ChildNodeIterator iterChildren = new ChildNodeIterator(xmlNodeActivityRecord);
        long StartTime = 0;
        int ActionId = 0;

        while(iterChildren.moveToNextElement()) {
            Node xmlNode = iterChildren.getCurrent();
            if(nameEquals(xmlNode,"StartTime")) {
                StartTime = getLongFromUnsignedLong(xmlNode);
            } else if(nameEquals(xmlNode,"ActionId")) {
                ActionId = NumberParser.parseUnsignedIntOrZero(xmlNode.getTextContent());
            }
        }

        return new DrivingStateHistory(ActionId, StartTime);
    }

    @Override
    public boolean parseXml(Node node, int command) {
        ChildNodeIterator iterChildren = new ChildNodeIterator(node);
        boolean Clean = false;
        List<DrivingStateHistory> historyRecords = new ArrayList<>();

        while (iterChildren.moveToNextElement()) {
            Node xmlNode = iterChildren.getCurrent();
            if (nameEquals(xmlNode, "ActivityRecord")) {
                historyRecords.add(parseActivityRecord(xmlNode));
            } else if (nameEquals(xmlNode, "Clean")) {
                Clean = getBoolean(xmlNode);
            }
        }
        // Copied to a final local so the anonymous TimerTask can capture it.
        final boolean finalClearDB = Clean;
        // A new Timer per packet; its task runs on that Timer's own thread, not on the caller's.
        Timer updateHistoryTimer = new Timer();
          /* delay the execution by 200 milliseconds */
        updateHistoryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY , "ActivityHistory's timer called");
                activityController.setEntries(finalClearDB, historyRecords);
                UiEventQueue.getInstance().postEventCode(11135);

                SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper
                        .getInstance(FlexApplication.getAppContext());

                // Set Current Activity details
                BaseActionHistory currentActivity = activityController.getCurrentEntry();
                // The text is compared, so this holds whenever the stored ActionId reads as "0".
                if(currentActivity != null && "0".equals(preferencesWrapper.readString("ActionId","0"))){
                    // Seeds the preference from the store whenever no non-zero id is stored, which
                    // makes the comparison below match for that entry.
                    preferencesWrapper.putString("ActionId", String.valueOf(currentActivity.getId()));
                }

                // The stored text is parsed back to a long, e.g. stored "42" with current id 42
                // takes this branch, while a mismatch only logs the list size.
                if(currentActivity !=null && currentActivity.getId() == Long.parseLong(preferencesWrapper.readString("ActionId","0"))) {
                    UiEventQueue.getInstance().postEventCode(11136);
                    long rid = preferencesWrapper.getLong("BusyPlaceId", 0);
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.SKY, "XMLParserCurrentActivity, PlanningId - "
                            + rid + ", for key - " + currentActivity.getId() + ", actionTimeStamp - " + currentActivity.getStartTime());

                    // A BusyPlaceId of 0 stores the timestamp keyed by action id; otherwise that
                    // place id is used as the registration id key.
                    if (rid == 0) {
                        BusySelectionTimeStore.getInstance().putTimeStampForActionId(
                                rid, currentActivity.getId(), currentActivity.getStartTime(), true);
                    } else {
                        BusySelectionTimeStore.getInstance().putTimeStampForRegistrationId(
                                rid, currentActivity.getId(), currentActivity.getStartTime(), true);
                    }

                    TimedEvent event = new TimedEvent(currentActivity.getId(), currentActivity.getStartTime(), currentActivity.getRelatedPlanningId());
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL,LogType.QP, "Activity History currentActivity: " + currentActivity.getId() + " StartTime: " + currentActivity.getStartTime());
                    // Posted through MainThreadBus so subscribers receive it on the main thread
                    // rather than the Timer thread.
                    MainThreadBus.getInstance().postOnMainThread(event);

                } else {
                    if(historyRecords !=null){
                        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL,LogType.QP, "Activity History List size: " + historyRecords.size());
                    }
                }
            }
        }, 200);
        return true;
    }
}
