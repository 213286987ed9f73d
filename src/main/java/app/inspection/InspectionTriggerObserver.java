/*
 * Reacts to each emitted set of inspection templates by prompting the user to run an inspection.
 * onNext skips the emission when the IS_INSPECTION_POPUP_SHOWN preference reads "true". Otherwise
 * it looks up, off the main thread, the trigger definition named by KEY_LAST_INSPECTION_TRIGGER
 * through the Room no-SQL DAO, then passes its mandatory flag to showPopup on the main thread.
 * showPopup records in preferences whether the block screen is mandatory. It then either posts a
 * system notification or queues a popup event, depending on offline mode, location permission and
 * whether the app is in the background.
 */
package app.inspection;

import app.util.NotificationHelper;
import app.util.NotificationSoundPlayer;
import app.util.Utility;

import app.context.FlexApplication;

import io.reactivex.functions.Consumer;

import app.uievent.ScanRecord;

import android.content.Intent;

import app.settings.AppFlags;
import app.flexconfig.GeneralConfig;
import lifecycle.AppLifecycle;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.MandatoryBlockActivity;
import com.galdavik.txflexapp.database.roomdb.FlexRoomDatabase;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.Set;

import app.oblabex.inspection.InspectionConfigTemplate;
import trigger.db.TriggerDefinition;

public class InspectionTriggerObserver extends io.reactivex.observers.DisposableObserver<Set<InspectionConfigTemplate>> {

    private static final String TAG = "InspectionTriggerObserver";

    @Override
    public void onNext(final Set<InspectionConfigTemplate> templates) {
        // Only the exact string "true" skips. A missing key reads as "false", and any other stored
        // value also lets the popup proceed.
        if (Boolean.TRUE.toString().equals(
                SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                        .readString("IS_INSPECTION_POPUP_SHOWN", Boolean.FALSE.toString()))) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,"ACMEIA onNext() Set<InspectionConfigTemplate> ==> Inspection popup event skip as it is currently showing");
            return;
        }
        Log.i(TAG, "onNext() Set<InspectionConfigTemplate> " + templates);
        // An unset trigger name is looked up as the empty string. showPopup runs only when the DAO
        // emits a TriggerDefinition for that name.
        FlexRoomDatabase.getInstance(FlexApplication.getAppContext()).noSqlDao()
                .observeItemByName(SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                        .readString("KEY_LAST_INSPECTION_TRIGGER", ""))
                .toObservable().subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<TriggerDefinition>() {
            @Override
            public void accept(final TriggerDefinition triggerDefinition) throws Exception {
                showPopup(templates, triggerDefinition.getTriggerMandatory());
            }
        });
    }

    public final void showPopup(final Set<InspectionConfigTemplate> templates
            , final int triggerMandatory) {
        Log.i(TAG, "showPopup() triggerMandatory " + triggerMandatory
                + " Set<InspectionConfigTemplate> " + templates);
        int popupCode;
        // Only exactly 1 counts as mandatory. triggerMandatory 1 gives popup code 16, while 0, 2
        // or -1 all take the else branch and give 17.
        if(triggerMandatory == 1){
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("MANDATORY_BLOCK_SCREEN", Boolean.TRUE.toString());
            popupCode = 16;
        }else{
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("MANDATORY_BLOCK_SCREEN", Boolean.FALSE.toString());
            popupCode = 17;
        }
        final String title = FlexApplication.getAppContext().getText(R.string.inspection_trigger_title).toString();
        final String message = FlexApplication.getAppContext().getText(R.string.inspection_trigger_message).toString();
        // When not offline and location is allowed, the notification route is taken and popupCode
        // and message go unused. Every other route queues a ScanRecord that carries popupCode.
        if (!AppFlags.isOfflineMode()) {
            if (GeneralConfig.getInstance().isLocationAllowed()) {
                NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), 0);
                final Intent intent = new Intent(FlexApplication.getAppContext(),
                        MandatoryBlockActivity.class);
                intent.putExtra("KEY_INSPECTION_LAUNCH", true);
                NotificationHelper.showUtilityNotification(title, intent, NotificationHelper.NOTIFICATION_ID);
            } else {
                Utility.bringAppToForeground();
                PopupEventQueue.getInstance().postEvent(
                        new ScanRecord(title,
                        message,
                        true,
                        true,
                        false,
                        0,
                        popupCode));
            }
        } else {
            // Both offline branches post the same ScanRecord. They differ only in first bringing
            // the app to the foreground when it is in the background.
            if (AppLifecycle.isInBackground()) {
                Utility.bringAppToForeground();
                PopupEventQueue.getInstance().postEvent(
                        new ScanRecord(title,
                        message,
                        false,
                        true,
                        false,
                        0,
                        popupCode));
            } else {
                PopupEventQueue.getInstance().postEvent(
                        new ScanRecord(title,
                        message,
                        false,
                        true,
                        false,
                        0,
                        popupCode));
            }
        }
    }

    @Override
    public void onError(final Throwable t) {
        Log.e(TAG, "error occured", t);
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete()");
        // No further template sets arrive after completion, so disposing here just releases the
        // upstream subscription.
        dispose();
    }
}
