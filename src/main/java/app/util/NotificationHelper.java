/*
 * Builds every notification through the private show method: each public entry point picks a
 * title, a tap intent and an id, and show makes sure the channel exists, builds the notification
 * with a delete intent and an optional tap intent, and posts it. All take the application context
 * from FlexApplication, so no activity is needed. cancelNotification removes one by the same id.
 */
package app.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.context.FlexApplication;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.receivers.NotificationCloseReceiver;

/**
 * Posts the app's status bar notifications. The sound is played separately, by
 * {@link NotificationSoundPlayer}. Notifications go out under id 1010 unless the caller gives its
 * own id, so the screens that cancel 1010 when they come to the front clear them.
 */
public final class NotificationHelper {

    public static final int NOTIFICATION_ID = 1010;

    /**
     * One channel for every notification; the system keeps a channel's user settings under its id,
     * so the id must stay the same.
     */
    public static final String CHANNEL_ID = "flex_notifications";

    private NotificationHelper() {
    }

    /**
     * Shows the text under the app name; tapping it starts the intent. The id is also the
     * request code of the intent, so notifications with different ids keep their own intents and
     * a notification with the same id replaces the earlier one.
     */
    public static void showUtilityNotification(String text, Intent intent, int id) {
        Context context = FlexApplication.getAppContext();
        show(context, context.getString(R.string.app_name), text, intent, id);
    }

    /**
     * Shows a message notification that opens the given activity, or the app's start screen
     * when it is null.
     */
    public static void showTextMessageNotification(String text, Class<?> activityClass) {
        Context context = FlexApplication.getAppContext();
        // getLaunchIntentForPackage can return null; show then posts the notification without a
        // tap action.
        Intent intent = activityClass != null
                ? new Intent(context, activityClass)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        show(context, context.getString(R.string.title_message_notification), text, intent, NOTIFICATION_ID);
    }

    /** Tells the driver that the planned location is reached; tapping it opens the app. */
    public static void showPlanningNotification() {
        Context context = FlexApplication.getAppContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        show(context, context.getString(R.string.app_planning_arrivedlabel),
                context.getString(R.string.app_planning_arrivedmessage), intent, NOTIFICATION_ID);
    }

    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) FlexApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    private static void show(Context context, String title, String text, Intent intent, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from API 26; creating an existing one again does not override the
        // choices the user made, so it is safe to run on every post.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // BigTextStyle lets a long text expand instead of being cut to one line.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                // Closing (swiping away) the notification stops the sound played with it.
                .setDeleteIntent(PendingIntent.getBroadcast(context, id,
                        new Intent(context, NotificationCloseReceiver.class), PendingIntent.FLAG_IMMUTABLE));
        // Without an intent the notification has no tap action, but it can still be swiped away,
        // which fires the delete intent.
        if (intent != null) {
            // This changes the caller's intent. NEW_TASK is needed to start an activity from the
            // application context; CLEAR_TOP brings an existing instance forward and closes the
            // screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Posting with an id already shown replaces that notification; message and planning
        // notifications share NOTIFICATION_ID, so each replaces the other.
        manager.notify(id, builder.build());
    }
}
