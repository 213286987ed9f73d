/*
 * Routes a UiEvent to one handler on a receiver that is both an Android Context and a
 * UiEventListener, choosing the handler by the event's integer type code. Recognized codes call
 * exactly one listener method, or Utility.parseUpdateConfig for the remote-update code, and record
 * a readable name. Unknown codes call nothing and get the name " -- ". Every path then logs the
 * name, clears the UiEventQueue singleton and sets Utility's last result to 0, in that order.
 */
package app.uievent;

import app.util.Utility;

import android.content.Context;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

public final class UiEventDispatcher {

    /**
     * The intersection bound lets the same argument serve as listener and as the Context that
     * Utility.parseUpdateConfig receives.
     */
    public static <T extends Context & UiEventListener> void dispatch(UiEvent event, T t) {
        String eventName;
        // Only the type is switched on; the subtype reaches handlers just through the whole event
        // passed to the two message callbacks.
        switch (event.getType()) {
            case 11111: {
                t.onUpdatePlanning();
                eventName = "UPDATE_PLANNING";
                break;
            }
            case 11112: {
                t.onDeletePlanning();
                eventName = "DELETE_PLANNING";
                break;
            }
            case 11113: {
                t.onGoToPlanningOverview();
                eventName = "GO_TO_PLANNINGOVERVIEW";
                break;
            }
            case 11114: {
                t.onUpdatePlanningOverview();
                eventName = "UPDATE_PLANNINGOVERVIEW";
                break;
            }
            case 11115: {
                // Codes 11115 and 11118 reach the same handler and differ only in the boolean,
                // false here and true for 11118.
                t.onGoToPlanningOverviewIfDeeper(false);
                eventName = "GO_TO_PLANNINGOVERVIEW_IF_DEEPER";
                break;
            }
            case 11116: {
                t.onGoToTechnicalConfigurationPopup();
                eventName = "GO_TO_TECHNICAL_CONFIGURATION_POPUP";
                break;
            }
            case 11117: {
                t.onClearPopup();
                eventName = "CLEAR_POPUP";
                break;
            }
            case 11118: {
                t.onGoToPlanningOverviewIfDeeper(true);
                eventName = "GO_TO_PLANNINGOVERVIEW_IF_DEEPER_CLEARFB";
                break;
            }
            case 11119: {
                // The one recognized code that calls no listener method; the receiver is passed to
                // Utility as its argument instead.
                Utility.parseUpdateConfig(t);
                eventName = "REMOTEUPDATEPOPUP";
                break;
            }
            case 11120: {
                // Receives the whole event, so the handler can read its subtype; 11138 does the
                // same for onNewMessagesArrived.
                t.onNewMessageArrived(event);
                eventName = "NEWMESSAGEARRIVED";
                break;
            }
            case 11121: {
                t.onMessageUpdate();
                eventName = "MESSAGEUPDATE";
                break;
            }
            case 11124: {
                t.onClearRemoteUpdatePopup();
                eventName = "CLEAR_REMOTEUPDATEPOPUP";
                break;
            }
            case 11125: {
                t.onPlanningOverviewRefresh();
                eventName = "PLANNINGOVERVIEWREFRESH";
                break;
            }
            case 11126: {
                t.onDocumentsUpdated();
                eventName = "DOCUMENTSUPDATED";
                break;
            }
            case 11127: {
                t.onGoToHomeClearFb();
                eventName = "GO_TO_HOME_CLEARFB";
                break;
            }
            case 11128: {
                t.onLoginReceived();
                eventName = "LOGIN_RECEIVED";
                break;
            }
            case 11129: {
                t.onServiceTimesUpdate();
                eventName = "SERVICETIMES_UPDATE";
                break;
            }
            case 11144: {
                // Several codes share launchSetNextViewAtEndOfQP and differ only in the integer
                // passed: 11149 gives 3, 11145 gives 4, 11144 gives 5, 11148 gives 6, 11146 gives
                // 7 and 11147 gives 8.
                t.launchSetNextViewAtEndOfQP(5);
                eventName = "LAUNCH_PLANNING_OVERVIEW_SCREEN";
                break;
            }
            case 11145: {
                t.launchSetNextViewAtEndOfQP(4);
                eventName = "LAUNCH_MESSAGING_SCREEN";
                break;
            }
            // Case order in the switch is not numeric and does not affect which branch runs.
            case 11130: {
                t.onEcoAssistantDayUpdate();
                eventName = "ECO_ASSISTANT_DAY_UPDATE";
                break;
            }
            case 11132: {
                t.onEcoAssistantWeekUpdate();
                eventName = "ECO_ASSISTANT_WEEK_UPDATE";
                break;
            }
            case 11131: {
                t.onEcoAssistantThresholdUpdate();
                eventName = "ECO_ASSISTANT_THRESHOLD_UPDATE";
                break;
            }
            case 11148: {
                t.launchSetNextViewAtEndOfQP(6);
                eventName = "LAUNCH_SERVICE_TIME_MODULE";
                break;
            }
            case 11147: {
                t.launchSetNextViewAtEndOfQP(8);
                eventName = "LAUNCH_NAVIGATION_MODULE";
                break;
            }
            case 11146: {
                t.launchSetNextViewAtEndOfQP(7);
                eventName = "LAUNCH_ECO_COACH_SCREEN";
                break;
            }
            case 11149: {
                t.launchSetNextViewAtEndOfQP(3);
                eventName = "LAUNCH_INSTRUCTION_SET_MODULE";
                break;
            }
            case 11133: {
                t.onPlaceStartConfirmationFailed();
                eventName = "PLACESTARTCONFIRMATIONFAILED";
                break;
            }
            case 11134: {
                t.onUpdateRoutes();
                eventName = "UPDATE_ROUTES";
                break;
            }
            case 11135: {
                t.onUnplannedActivityStatusChange();
                eventName = "UNPLANNED_ACTIVITY_STATUS_CHANGE";
                break;
            }
            case 11136: {
                t.onActivityRefresh();
                eventName = "ACTIVITY_REFRESH";
                break;
            }
            case 11137: {
                t.onRddUpdate();
                eventName = "RDD_UPDATE";
                break;
            }
            case 11138: {
                t.onNewMessagesArrived(event);
                eventName = "NEW_MESSAGES_ARRIVED";
                break;
            }
            case 11139: {
                t.onUpdateSensors();
                eventName = "UPDATE_SENSORS";
                break;
            }
            case 11152: {
                t.launchObtaLiaApp();
                eventName = "LAUNCH_DIGI_CMR_APP";
                break;
            }
            case 11140: {
                t.onQuestionPathClosedChanged();
                eventName = "QUESTIONPATH_CLOSED_CHANGED";
                break;
            }
            case 11141: {
                t.onUpdateAlarm();
                eventName = "UPDATE_ALARM";
                break;
            }
            case 11150: {
                t.onRegistrationHistoryRefresh();
                eventName = "REGISTRATION_HISTORY_REFRESH";
                break;
            }
            case 11151: {
                t.onCoDriverLogoutReceived();
                eventName = "LOGOUT_CO_DRIVER_RECEIVED";
                break;
            }
            case 11142: {
                t.onUpdateTrailerList();
                eventName = "UPDATE_TRAILER_LIST";
                break;
            }
            case 11143: {
                t.onInstructionSetUpdated();
                eventName = "INSTRUCTION_SET_UPDATED";
                break;
            }
            case 11153: {
                t.launchLocationPermissionPopup();
                eventName = "ON_LOC_PERMISSION_RECEIVED";
                break;
            }
            // Codes without a case, such as 11122, call no handler but still go through the log,
            // queue clear and result reset below.
            default: {
                eventName = " -- ";
                break;
            }
        }
        // The name is used only for this log line.
        LogUtility.log("UpdateUiEventHandlerHel", LogLevel.LOGLEVEL_NORMAL, LogType.UI, "Update UI event posted for event: " + eventName);
        // Runs after every dispatch, recognized or not; if a handler throws, this line and the
        // reset below are skipped.
        UiEventQueue.getInstance().clear();
        // Reset unconditionally, after the handler has run.
        Utility.setLastResult(0);
    }
}
