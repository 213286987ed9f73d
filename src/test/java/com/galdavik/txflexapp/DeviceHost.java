package com.galdavik.txflexapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.connection.ObcCommDataParser;
import app.planning2.PlanningDatabaseHelper;
import app.request.RestCommunicationControl;

import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import database.AppDatabaseHelper;

import org.greenrobot.eventbus.DeviceEventBus;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * What a device does for the app and Robolectric does not: at process start the manifest's
 * providers, playable sounds and EventBus's reach into anonymous subscribers ({@link DeviceEventBus}); later the
 * services that the app starts are created and handed their intents, and the activities it starts
 * are opened.
 */
public final class DeviceHost {
    private static final Map<Class<?>, Service> SERVICES = new HashMap<>();
    private static int startId = 0;

    private DeviceHost() {
    }

    public static void start() throws Exception {
        ManifestProviders.start();
        // A device plays the app's sounds (beeps, notification tones).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DeviceEventBus.install(EventBus.getDefault());
        DeviceEventBus.install(MainThreadBus.getInstance());
    }

    /** Creates each service that the app started (once) and hands it every start intent. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        ShadowApplication application = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = SERVICES.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create().get();
                SERVICES.put(type, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The running service of that class, or null. */
    public static <T extends Service> T service(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }

    /**
     * Runs the main looper (where background work posts its results) until the supplier gives a
     * value; the device's clock goes on with the real time that passes meanwhile.
     */
    public static <T> T await(Supplier<T> until, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            T value = until.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(50);
        }
    }

    /** The next activity of this app that the given one started, opened as the device opens it; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity openNext(Activity from) throws ClassNotFoundException {
        Intent next;
        do {
            // Intents without a component go to other apps (the permission dialog): skipped.
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (next == null) {
            return null;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** Waits until the given activity starts another of this app's, and opens it; null if none came in time. */
    public static Activity awaitNext(Activity from, long timeoutMillis) throws Exception {
        return await(() -> {
            try {
                return openNext(from);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }, timeoutMillis);
    }

    /** Types a login into LoginActivity's form, the server's address in its URL field, and taps log in. */
    public static void typeLogin(Activity login, String user, String password, String vehicle, String server) {
        ((EditText) login.findViewById(R.id.detail_email_input)).setText(user);
        ((EditText) login.findViewById(R.id.detail_name_input)).setText(password);
        ((EditText) login.findViewById(R.id.detail_address_input)).setText(vehicle);
        ((EditText) login.findViewById(R.id.detail_phone_input)).setText(server);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** A TxFlex packet from the on-board computer, parsed on the Bluetooth reader's thread. */
    public static boolean receiveFromObc(String message) throws InterruptedException {
        boolean[] parsed = new boolean[1];
        Thread reader = new Thread(() -> parsed[0] = ObcCommDataParser.getInstance().parseData(
                ("<TxFlex>" + message + "</TxFlex>").getBytes(StandardCharsets.UTF_8), 1));
        reader.start();
        reader.join();
        shadowOf(Looper.getMainLooper()).idle();
        return parsed[0];
    }

    /**
     * A new process with the host's part started, and MainService running with its databases open;
     * the server requests that the app makes stay in its queue (no server is reached).
     */
    public static MainService startWithMainServiceOffline() throws Exception {
        AppDatabaseHelper.instance = null;
        PlanningDatabaseHelper.getInstance().database = null;
        start();
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.initDatabase();
        service.loginInteractor.getLoginSession().setCloudConnectorUrl("https://cc.example.com");
        RestCommunicationControl.getInstance().stopCommunication(true);
        return service;
    }
}
