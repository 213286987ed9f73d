/*
 * Filters incoming barcode records against a static rule list and turns each match into a
 * ScanRecord that is either shown as a notification or posted to PopupEventQueue. handleNewPopup
 * checks rules against the record's max length and creation time, rewrites the label with
 * positional placeholders filled from the form options, and for inspection sources first checks
 * and arms geofence planning. handlePopup then picks a route from offline mode, location
 * permission and whether the app is in the background. The geofencePlanning field must be set
 * before either inspection path runs.
 */
package popup;

import android.content.Intent;

import app.barcode.BarcodeRecord;
import app.barcode.FormOption;
import app.context.FlexApplication;
import app.control.GeofencePlanning;
import app.flexconfig.AtWorkConfig;
import app.flexconfig.GeneralConfig;
import app.settings.AppFlags;
import app.uievent.ScanRecord;
import app.util.NotificationHelper;
import app.util.NotificationSoundPlayer;
import app.util.TextUtility;
import app.util.Utility;

import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;

import lifecycle.AppLifecycle;

import java.util.ArrayList;
import java.util.List;

public final class PopupController implements PopupHandler {
    /**
     * Shared by all instances and filled once by the static block; handleNewPopup scans it in
     * insertion order.
     */
    public static final List<PopupRule> rules = new ArrayList<>();
    /**
     * Set after construction, and dereferenced only on the inspection-source paths of
     * handleNewPopup and showNotification.
     */
    public GeofencePlanning geofencePlanning;

    // Popup types and ids that are accepted; -1 accepts every id of that type
    static {
        rules.add(new PopupRule(3, 6));
        rules.add(new PopupRule(3, 9));
        rules.add(new PopupRule(3, 76));
        rules.add(new PopupRule(3, 77));
        rules.add(new PopupRule(1, 89));
        // Type 4 takes any id, but only while isServiceTimesSupported returns true; the lambda
        // runs at each match, not at registration.
        rules.add(new PopupRule(4, -1, () -> PopupController.isServiceTimesSupported()));
    }

    /**
     * Extra gate on a rule, checked only after its type and id match.
     */
    public interface PopupCondition {
        boolean isEnabled();
    }

    public static boolean isServiceTimesSupported() {
        boolean isSupported = AtWorkConfig.getInstance().isFeature3Enabled();
        if (!isSupported) {
            // Logged on each rejected check, so every popup turned away for this reason leaves a
            // trace.
            LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "This popup is not accepted as service times popup is not supported by the generic settings");
        }
        return isSupported;
    }

    @Override
    public void handlePopup(ScanRecord scanRecord) {
        // A null or empty label ends handling before any flag is set or anything is queued.
        if (scanRecord.getLabel() == null || scanRecord.getLabel().length() == 0) {
            return;
        }

        // Online with location allowed, only a notification is shown and nothing is queued; online
        // without it, the app is brought forward and the record is queued with the camera flag on.
        if (!AppFlags.isOfflineMode()) {
            if (GeneralConfig.getInstance().isLocationAllowed()) {
                showNotification(scanRecord);
            } else {
                Utility.bringAppToForeground();
                scanRecord.setCameraOpened(true);
                scanRecord.setEditable(true);
                PopupEventQueue.getInstance().postEvent(scanRecord);
            }
        } else {
            // Offline, the record is always queued as editable; the app is brought to the front
            // first only when it is in the background.
            if (AppLifecycle.isInBackground()) {
                Utility.bringAppToForeground();
                scanRecord.setCameraOpened(false);
                scanRecord.setEditable(true);
                PopupEventQueue.getInstance().postEvent(scanRecord);
            } else {
                scanRecord.setCameraOpened(false);
                scanRecord.setEditable(true);
                PopupEventQueue.getInstance().postEvent(scanRecord);
            }
        }
    }

    @Override
    public void handleNewPopup(BarcodeRecord barcodeRecord) {
        for (PopupRule rule : rules) {
            // Passes the record's max length as the rule type and its creation time as the id;
            // e.g. max length 3 and creation time 76 match PopupRule(3, 76). With the current
            // rules at most one entry matches a given pair.
            if (PopupRule.matches(rule, barcodeRecord.getMaxLength(), barcodeRecord.getCreatedAt())) {
                if (PopupRule.isConditionMet(rule)) {
                    // Placeholders must become positional before formatMessage runs, or
                    // String.format would not fill them by index.
                    String label = fixPlaceholders(barcodeRecord.getLabel());
                    int type = typeFromFlags(barcodeRecord.getTimeoutMs());
                    String hint = TextUtility.capitalize(barcodeRecord.getHint());
                    String message = formatMessage(barcodeRecord.getOptions(), label);
                    ScanRecord scanRecord = new ScanRecord(new BarcodeRecord(hint, message, type, barcodeRecord.getId(), barcodeRecord.getCreatedAt()), -1, barcodeRecord.getMaxLength());
                    if (Popup.isInspectionSource(barcodeRecord.getMaxLength(), barcodeRecord.getCreatedAt())) {
                        GeofencePlanning geofencePlanning = this.geofencePlanning;
                        if (!geofencePlanning.isEligibleForPopup(barcodeRecord)) {
                            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.GEOFENCE, "PopupController, handleNewPopup() not triggered");
                            // Returning here leaves the whole loop, so handlePopup is not called
                            // for this record.
                            return;
                        }
                        // startAlarm must run before setGeofenceEvent, and both only after the
                        // trigger check passes.
                        geofencePlanning.startAlarm(FlexApplication.getAppContext());
                        geofencePlanning.setGeofenceEvent(barcodeRecord);
                    }
                    handlePopup(scanRecord);
                }
            }
        }
    }

    public final int typeFromFlags(long flags) {
        // Only bit 32 decides the type: a value of 48 gives 1 and 16 gives 0.
        boolean flag = 0 != (flags & 32);
        return flag ? 1 : 0;
    }

    public final String formatMessage(List<FormOption> options, String template) {
        String[] formatted = null;
        // With no options the template is returned untouched, so any %1$s slots stay literal.
        if (!options.isEmpty()) {
            formatted = new String[options.size()];
            for (int i = 0; i < options.size(); i++) {
                formatted[i] = options.get(i).getText();
            }
            // Each option's text fills its numbered slot; e.g. options A and B turn "Go %1$s or
            // %2$s" into "Go A or B". String.format throws if a slot's number is above the option
            // count.
            template = String.format(template, formatted);
        }
        return template;
    }

    // Turns "%1", "%2", ... into positional "%1$s", "%2$s", ...
    public final String fixPlaceholders(String str) {
        String fixed;
        int num = 1;
        int i;
        do {
            // Each pass looks for the next number and rewrites only its first occurrence; "a %1 b
            // %2" becomes "a %1$s b %2$s" and the loop stops when %3 is absent, so with "%1 %3"
            // the %3 is left as it is.
            i = str.indexOf("%" + num);
            if (i != -1) {
                fixed = str.substring(0, i + 2) + "$s" + str.substring(i + 2, str.length());
                str = fixed;
            }
            num++;
        } while (i != -1);
        return str;
    }

    public final void showNotification(ScanRecord scanRecord) {
        // Inspection sources get a utility notification that carries the planning overview intent
        // under id 1010; all others get a text notification with no intent.
        if (Popup.isInspectionSource(scanRecord.getAlpha(), scanRecord.getEndTime())) {
            // Requires geofencePlanning to be injected; an uninjected controller fails here for inspection
            // sources.
            Intent intent = geofencePlanning.createPlanningOverviewIntent();
            NotificationHelper.showUtilityNotification(scanRecord.getValue() + " - " + scanRecord.getLabel(), intent, 1010);
        } else {
            NotificationHelper.showTextMessageNotification(scanRecord.getValue() + " - " + scanRecord.getLabel(), null);
        }
        // Plays for both notification kinds.
        NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), 0);
    }

    /**
     * Pairs a type with an id, where id -1 matches any id, plus an optional condition that must
     * also hold.
     */
    public static class PopupRule {
        public PopupCondition condition;
        public long popupId;
        public int type;

        public PopupRule(int type, long popupId, PopupCondition condition) {
            this.type = type;
            this.popupId = popupId;
            this.condition = condition;
        }

        public PopupRule(int type, long popupId) {
            this(type, popupId, null);
        }

        public static boolean matches(PopupRule rule, int type, long popupId) {
            return rule.matchesTypeAndId(type, popupId);
        }

        public static boolean isConditionMet(PopupRule rule) {
            return rule.checkCondition();
        }

        public final boolean matchesTypeAndId(int type, long popupId) {
            // E.g. rule (4, -1) matches type 4 with any id, while rule (3, 9) matches only type 3
            // with id 9.
            return (type == this.type) && ((this.popupId == -1) || (popupId == this.popupId));
        }

        public final boolean checkCondition() {
            // A rule built without a condition always passes.
            return condition == null || condition.isEnabled();
        }

    }
}
