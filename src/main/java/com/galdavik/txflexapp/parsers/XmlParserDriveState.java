/*
 * Applies a drive state update: each CurrentState element is saved to shared preferences and
 * logged, then a UI event is posted, a new-day inspection may be triggered, the Lifecycle
 * controller is started or stopped, and a recognised state is posted as a sticky EventBus event.
 * The inspection check reads the state back from preferences, so it sees the last stored state
 * even when the message carried none.
 */
package com.galdavik.txflexapp.parsers;

import activity.DrivingState;

import app.context.FlexApplication;
import app.dispatch.model.Wrapper;
import app.flexconfig.AtWorkConfig;
import app.questionpath.QuestionPathIncompleteAlarmControl;
import app.util.SharedPreferencesUtility;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import config.flags.Lifecycle;

import inspection.InspectionController;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserDriveState extends XmlParserBase implements XmlParser {

    private static final String TAG = "XmlParserDriveState";

    private static final String XML_NODE_CURRENT_STATE = "CurrentState";

    // region Fields

    InspectionController inspectionController;

    Lifecycle driveStateController;
    QuestionPathIncompleteAlarmControl questionPathIncompleteAlarmController;

    // endregion Fields

    // region Constructors

    public XmlParserDriveState() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Maps the received text to DrivingState, folding STANDSTILL_ACTIVITY_SELECTED into
     * STANDSTILL; any other text gives null. Callers must not pass null, as a switch on a null
     * String throws NullPointerException.
     */
    private DrivingState convertToDriveState(String receivedDriveState) {
        switch (receivedDriveState) {
            case "STANDSTILL_ACTIVITY_SELECTED":
            case "STANDSTILL":
                return DrivingState.STANDSTILL;
            case "DRIVING":
                return DrivingState.DRIVING;
            case "ROLLING":
                return DrivingState.ROLLING;
            case "STOPPING":
                return DrivingState.STOPPING;
            default:
                return null;
        }
    }

    /**
     * Notifies the drive state controller when driving starts or stops.
     *
     * @param receivedDriveState the new drive state, as received
     */
    private void handleDriveState(String receivedDriveState) {
        // Only DRIVING and STOPPING act; STANDSTILL, ROLLING, unknown text and null change
        // nothing.
        if ("DRIVING".equals(receivedDriveState)) {
            driveStateController.start();
        } else if ("STOPPING".equals(receivedDriveState)) {
            driveStateController.stop();
        }
    }

    /**
     * Triggers the new day inspection when the current drive state is driving,
     * unless the feature value is not 0.
     */
    private void verifyNewDayInspection() {

        String currentDriveState = SharedPreferencesUtility.getCurrentDriveState();
        boolean isDriving = currentDriveState.equals("DRIVING");
        // Logged before the feature check, so this runs for every drive state message.
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "ACMEIA - Drive state  = " + currentDriveState);

        if (AtWorkConfig.getInstance().getFeature11Value() != 0) {
            return;
        }

        // Example: stored state DRIVING, feature value 0 and shouldTriggerNewDay true trigger the
        // newDay inspection; stored STANDSTILL never does.
        if (isDriving && inspectionController.shouldTriggerNewDay()) {
            inspectionController.triggerInspection("newDay");
        }
    }

    // endregion Constructors

    // region XmlParser Members

    @Override
    public boolean parseXml (Node node, int iData) {
        ChildNodeIterator iter = new ChildNodeIterator(node);
        String state = null;
                Node current;

        while(iter.moveToNextElement()) {
            current = iter.getCurrent();

            if(XmlParserBase.nameEquals(current, XML_NODE_CURRENT_STATE)) {
                // With several CurrentState elements each one is saved and the last becomes state.
                state = XmlParserBase.getString(current);
                SharedPreferencesUtility.setCurrentDriveState(state);
                Log.d(TAG, "***Going to drive state: " + state);
            }
        }

                // Posted for every message, even one without CurrentState.
                UiEventQueue.getInstance().postEventCode(11125);

        // Must follow the preference write above, since it reads the drive state from preferences.
        verifyNewDayInspection();
                handleDriveState(state);

        //post to generic event bus
        DrivingState drivingState = state == null ? null : convertToDriveState(state);
        if(drivingState != null) {
            // postSticky keeps the latest event so subscribers registering later still receive the
            // current state.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new Wrapper(drivingState));
        }

        return true;
    }

    // endregion XmlParser Members
}
