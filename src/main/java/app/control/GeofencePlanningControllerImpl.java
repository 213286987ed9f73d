/*
 * Decides whether the geofence planning popup may be shown, and keeps an exact alarm that
 * re-triggers it. The pending geofence event is a BarcodeRecord in shared preferences, and its
 * option with id 2 holds the place id. That place is checked against the planning repository, the
 * current place, the session, the drive state and the per-place AutoPlanning Popup setting. The
 * controller registers on the default EventBus and on MainThreadBus. It reacts to drive-state,
 * planning-status and popup-removal events by cancelling the alarm, posting a remove-popup event
 * or clearing the stored event. planningRepository and session must be injected before any
 * eligibility check.
 */
package app.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.receivers.GeofencePlanningAlarmReceiver;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import app.barcode.BarcodeRecord;
import app.barcode.FormOption;
import app.context.FlexApplication;
import app.dispatch.model.Wrapper;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.planning.PlanningRepository;
import app.planning.PlanningConfig;
import app.planning.Place;
import app.planning.PlanningItemBase;
import app.uievent.DelayedAction;
import app.uievent.RemovePopupEvent;
import app.util.AlarmUtils;
import app.util.SharedPreferencesUtility;
import app.util.Utility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeofencePlanningControllerImpl implements GeofencePlanning {

    public PlanningRepository planningRepository;
    public DriverController session;

    public GeofencePlanningControllerImpl() {
        // Guarded because EventBus throws when a subscriber registers twice. Since
        // onDrivestateEvent is sticky, a drive state that was already posted may reach it during
        // registration, before injection; that handler does not use the injected fields.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!MainThreadBus.getInstance().isRegistered(this)) {
            MainThreadBus.getInstance().register(this);
        }
    }

    @Override
    public boolean isEligibleForContext(Context context) {
        return isEligibleForPopup(getGeofenceEvent(context));
    }

    @Override
    public boolean isEligibleForPopup(BarcodeRecord el) {
        if (el == null) {
            Log.i("GeofencePlanningController", "isEligibleForDialog(Popup popup) ==> popup reference is null");
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder();
        boolean driverLoggedIn = session.isLoggedIn();

        // Only the exact text "DRIVING" counts as driving.
        boolean isDriving = SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING");

        long placeId = getPlaceId(el);
        Place activeSinglePlace = planningRepository.getCurrentPlace();
        // This is true only when another place, not the geofenced one, is the
        // current place; that case blocks the popup.
        boolean isOtherPlaceActive = (activeSinglePlace != null) && (placeId != activeSinglePlace.getPlaceId());

        stringBuilder.append("isEligibleForDialog");
        stringBuilder.append("Driver logged in = ");
        stringBuilder.append(driverLoggedIn);
        stringBuilder.append(", isDriving = ");
        stringBuilder.append(isDriving);
        stringBuilder.append(", isAnyPlaceActive = ");
        stringBuilder.append(isOtherPlaceActive);

        // Eligibility needs a planning item for the place that is not in a terminal stop status
        // and whose AutoPlanning Popup setting is non-zero.
        boolean eligible = true;
        PlanningItemBase planningItem = planningRepository.getPlanningById(placeId);
        if (null == planningItem || StopStatus.isTerminal(planningItem.getExternalStatus())) {
            eligible = false;
            stringBuilder.append(", Place not found with Id = ");
            stringBuilder.append(placeId);
        } else {
            eligible = isCustomerSettingEnabled(placeId);
            stringBuilder.append(", Customer setting = ");
            stringBuilder.append(eligible);
        }

        LogUtility.log("GeofencePlanningController", LogLevel.LOGLEVEL_NORMAL, LogType.UI, stringBuilder.toString());
        // All four conditions must hold. For example, a logged-in parked driver with no other
        // current place and a Popup setting of 1 is eligible, but the same driver while DRIVING is
        // not.
        return (driverLoggedIn && eligible && !isDriving && !isOtherPlaceActive);
    }

    @Override
    public void stopAlarm(Context context) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "GeofencePlanningController : stopGeoFencePlanningAlarm() stopping geofence alarm and posting remove popup event");
        // The PendingIntent matches the one startAlarm used (same receiver, request code 1012),
        // which is what lets cancel find the alarm.
        PendingIntent pending_intent = createAlarmIntent(context);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != alarm) {
            alarm.cancel(pending_intent);
        }
        // The remove-popup event is posted even when no AlarmManager is available.
        postRemovePopupEvent();
    }

    @Override
    public long getGeofencePlaceId(Context context) {
        return getPlaceId(getGeofenceEvent(context));
    }

    @Override
    public void startAlarm(Context context) {
        PendingIntent pending_intent = createAlarmIntent(context);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);


        if (null != alarm) {
            // Any earlier alarm is cancelled first, so at most one geofence alarm is pending.
            alarm.cancel(pending_intent);


            // The interval is Utility.getConfigInt("general", 1) times 10 seconds: 3 gives 30 s
            // (30000 ms), and 0 disables the alarm.
            int seconds = Utility.getConfigInt("general", 1) * 10;
            boolean hasRepeatingPopupConfigured = hasRepeatingPopup(context);

            // When there is no interval, or the stored event is not eligible with Popup set to 2,
            // the stored event is cleared so the popup does not recur.
            if (seconds == 0 || !hasRepeatingPopupConfigured) {
                LogUtility.log("GeofencePlanningController", LogLevel.LOGLEVEL_NORMAL, LogType.UI, String.format("startGeoFencePlanningCallAlarm, alarm not set - seconds = %d, hasRepeatingPopupConfigured = %s so clearing event details", seconds, hasRepeatingPopupConfigured));
                SharedPreferencesUtility.setGeofencePlanningEvent(null);
                return;
            }

            long interval = seconds * 1000L;
            // setExact schedules a single delivery, not a repeating alarm. The interval arguments
            // are passed along but not used for scheduling.
            scheduleExactAlarm(alarm, pending_intent, SystemClock.elapsedRealtime() + interval, interval, seconds);
        }
    }

    @Override
    public Intent createPlanningOverviewIntent() {
        // Opens PlanningOverview, clearing activities above it, with the GeoFencePlanningEvent
        // extra marking the launch as coming from the geofence popup.
        Intent i = new Intent(FlexApplication.getAppContext(), PlanningOverview.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("GeoFencePlanningEvent", true);
        return i;
    }

    @Override
    public BarcodeRecord getGeofenceEvent(Context context) {
        return SharedPreferencesUtility.getGeofencePlanningEvent(context);
    }

    @Override
    public void setGeofenceEvent(BarcodeRecord popup) {
        SharedPreferencesUtility.setGeofencePlanningEvent(popup);
    }

    public final PendingIntent createAlarmIntent(Context context) {
        Intent intent = new Intent(context, GeofencePlanningAlarmReceiver.class);
        // Request code 1012 with FLAG_UPDATE_CURRENT (adjusted by AlarmUtils) yields one
        // PendingIntent that both start and stop resolve to.
        return PendingIntent.getBroadcast(context, 1012, intent, AlarmUtils.adjustPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Scans every option and keeps the last one with id 2, parsing its text as a long. Returns 0
     * when the record or its options are null or empty, or no option has id 2. Text that is not a
     * number throws NumberFormatException.
     */
    public final long getPlaceId(BarcodeRecord popup) {
        long placeId = 0;
        if (popup != null && popup.getOptions() != null && !popup.getOptions().isEmpty()) {
            for (FormOption field : popup.getOptions()) {
                if (field.getId() == 2) {
                    placeId = Long.parseLong(field.getText());
                }
            }
        }
        return placeId;
    }

    /**
     * True only when a stored event exists, passes isEligibleForPopup, and its place's
     * AutoPlanning Popup setting is 2. Any exception, such as a missing configuration, is logged
     * and gives false.
     */
    public final boolean hasRepeatingPopup(Context context) {
        boolean isEnabled = false;
        try {
            BarcodeRecord geoPopup = getGeofenceEvent(context);
            if ((geoPopup != null) && isEligibleForPopup(geoPopup)) {
                if (PlanningConfig.getInstance().getAutoPlanningStartConfiguration("AutoPlanning", getPlaceId(geoPopup), LocationLevel.PLACE).getInt("Popup") == 2) {
                    isEnabled = true;
                }
            }
        } catch (Exception e) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, "hasRepeatingPopupConfigured() " + Log.getStackTraceString(e));
        }
        return isEnabled;
    }

    public void postRemovePopupEvent() {
        // The values 802 and 89 are the ones onRemovePopupEvent checks.
        RemovePopupEvent event = new RemovePopupEvent(802L, 89L, -1L);
        MainThreadBus.getInstance().postOnMainThread(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDrivestateEvent(Wrapper drivestate) {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "GeofencePlanningController onDrivestateEvent() Drive state = " + drivestate.getInner().name());
        if ("DRIVING".equals(drivestate.getInner().name())) {
            if (!app.flexconfig.AtWorkConfig.getInstance().isFeature12Enabled()) {
                stopAlarm(FlexApplication.getAppContext());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlanningStatusChangeEvent(DelayedAction delayedAction) {
        // After a planning status change, the popup is removed when its place has no planning item
        // or that item's status is terminal. Place id 0, meaning no stored event or no id option,
        // is ignored.
        long currentPlaceId = getGeofencePlaceId(FlexApplication.getAppContext());
        if (currentPlaceId > 0) {
            PlanningItemBase activePlanningObject = planningRepository.getPlanningById(currentPlaceId);
            if (activePlanningObject == null || StopStatus.isTerminal(activePlanningObject.getExternalStatus())) {
                postRemovePopupEvent();
            }
        }
    }

    @Subscribe
    public void onRemovePopupEvent(RemovePopupEvent event) {
        // A matching type or a matching id is enough; the third value is not checked.
        if ((event.getPopupType() == 89L) || (event.getPopupId() == 802L)) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.GEOFENCE, "GeofencePlanningController onRemovePopupEvent() : cleared geofence event details");
            SharedPreferencesUtility.setGeofencePlanningEvent(null);
        }
    }

    // From Android 12 on exact alarms need the user's permission; without it the settings screen is opened instead
    public final void scheduleExactAlarm(AlarmManager alarm, PendingIntent pending_intent, long start, long intervalMillis, long intervalSeconds) {
        // From S on, if the exact-alarm permission is missing, no alarm is set, and startAlarm has
        // to run again after the user grants it. Below S the permission check is skipped.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.S && alarm.canScheduleExactAlarms()) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " startGeoFencePlanningCallAlarm(): " + alarm.canScheduleExactAlarms());
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, pending_intent);
        } else if (sdk < Build.VERSION_CODES.S) {
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, start, pending_intent);
        } else {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " startGeoFencePlanningCallAlarm()2 launch Settings Screen");
            AlarmUtils.openExactAlarmSettings(FlexApplication.getAppContext());
        }
    }

    /**
     * Any non-zero AutoPlanning Popup value for the place counts, so 1 and 2 both enable the
     * popup. An exception, such as a missing setting, is logged and gives false.
     */
    public boolean isCustomerSettingEnabled(long placeId) {
        boolean eligible = false;

        try {
            if (PlanningConfig.getInstance().getAutoPlanningStartConfiguration("AutoPlanning", placeId, LocationLevel.PLACE).getInt("Popup") != 0) {
                eligible = true;
            }
        } catch (Exception e) {
            Log.i("GeofencePlanningController", "validateAutoPlanningCustomerSetting() " + Log.getStackTraceString(e));
        }
        return eligible;
    }
}
