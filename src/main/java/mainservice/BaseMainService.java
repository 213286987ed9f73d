/*
 * Foreground service base that other components drive with intents. onStartCommand reads the
 * action. The stop action leaves the foreground and ends the service. Any other start first enters
 * the foreground with the ongoing notification. Then, depending on the action, it begins pairing
 * or Bluetooth rescue on the ObcCommunicationControl singleton with the barcode extra, or it
 * connects ServerCommunicationControl to the configured web service URL.
 */
package mainservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.flexconfig.TechnicalConfigReader;
import app.injection.InjectingService;

import com.galdavik.txflexapp.R;

/**
 * Foreground service base: runs in the foreground while started, with a notification that opens
 * getNotificationIntent(), and carries out the actions other parts of the app send to it
 * (foreground start and stop, pairing, Bluetooth rescue, server communication start).
 */
public abstract class BaseMainService extends InjectingService {
    public static final String ACTION_START_FOREGROUND = "com.galdavik.txflexapp.mainservice.action.startforeground";
    public static final String ACTION_STOP_FOREGROUND = "com.galdavik.txflexapp.mainservice.action.stopforeground";
    public static final String ACTION_PAIRING = "com.galdavik.txflexapp.mainservice.action.pairing";
    public static final String ACTION_BLUETOOTH_RESCUE = "com.galdavik.txflexapp.mainservice.action.bluetoothRescue";
    public static final String ACTION_START_SERVER_COMMUNICATION = "com.galdavik.txflexapp.mainservice.action.startservercommunication";
    public static final String EXTRA_BARCODE = "com.galdavik.txflexapp.mainservice.extra.barcode";
    public static final String EXTRA_CALLED_FROM = "com.galdavik.txflexapp.mainservice.extra.calledfrom";

    /**
     * Creating a channel whose id already exists is allowed, which is why buildNotification can
     * create this one on every start.
     */
    private static final String CHANNEL_ID = "flex_main_service";
    /**
     * Reusing one id on every startForeground call updates the same notification instead of
     * posting another.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * True between startService() and stopService().
     */
    protected boolean started = false;

    /**
     * The intent the foreground notification opens.
     */
    public abstract Intent getNotificationIntent();

    /**
     * Puts the service into the foreground.
     */
    public void startService() {
        // A service launched through startForegroundService must reach startForeground shortly
        // after it starts, which is why this runs before any action is handled.
        startForeground(NOTIFICATION_ID, buildNotification());
        started = true;
    }

    /**
     * Leaves the foreground and stops the service.
     */
    public void stopService() {
        // stopForeground(true) also removes the notification, and stopSelf then ends the service.
        started = false;
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service after START_STICKY; such a
        // start counts as a plain start with no action.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_STOP_FOREGROUND.equals(action)) {
            stopService();
            // NOT_STICKY, so the system does not restart a service that was stopped on purpose.
            return START_NOT_STICKY;
        }
        // Every other start (also the ones through startForegroundService) puts the service into
        // the foreground first.
        startService();
        if (ACTION_PAIRING.equals(action)) {
            // Pairing and rescue differ only in the boolean passed with the barcode: false for
            // pairing, true for rescue. The barcode is null when the extra is absent.
            ObcCommunicationControl.getInstance().setupCommunication(intent.getStringExtra(EXTRA_BARCODE), false);
        } else if (ACTION_BLUETOOTH_RESCUE.equals(action)) {
            ObcCommunicationControl.getInstance().setupCommunication(intent.getStringExtra(EXTRA_BARCODE), true);
        } else if (ACTION_START_SERVER_COMMUNICATION.equals(action)) {
            String webserviceUrl = TechnicalConfigReader.getWebserviceUrl(getApplicationContext());
            // EXTRA_CALLED_FROM defaults to 0 when the intent does not carry it.
            ServerCommunicationControl.getInstance().connect(webserviceUrl, intent.getIntExtra(EXTRA_CALLED_FROM, 0));
        }
        // Any start other than the stop action, including an unknown or missing action, asks the
        // system to restart the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding returns null.
        return null;
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; on older versions NotificationCompat
        // ignores the channel id.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on a PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent that has request
        // code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, getNotificationIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Ongoing, so the user cannot swipe the notification away while the service runs in the
        // foreground.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build();
    }
}
