/*
 * Test harness that acts as the device around a Robolectric run. It keeps a static stack of
 * activity controllers, a map of created services, and results that wait to be delivered. start
 * resets most of this state and must run first. Tests then drive the app with open, openNext or
 * awaitNext. await works as the pump: on every pass it idles the main looper, creates queued
 * services and closes a finished front activity, so background work and navigation move forward
 * together.
 */
package com.galdavik.txflexapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.EditText;

import app.connection.ObcCommDataParser;
import app.planning.PlanningDatabaseHelper;
import app.request.RestCommunicationControl;

import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.database.roomdb.FlexRoomDatabase;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import database.AppDatabaseHelper;

import org.greenrobot.eventbus.DeviceEventBus;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * What a device does for the app and Robolectric does not: at process start the manifest's
 * providers, playable sounds, EventBus's reach into anonymous subscribers ({@link DeviceEventBus}),
 * the sticky battery broadcast and Bluetooth switched on (a device linked to its on-board
 * computer); later the services that the app starts are created and handed their intents, and the
 * activities it starts are opened in front: the one they cover is paused and stopped, one that
 * finished is destroyed, and the one below comes back to the front (restarted and resumed) when
 * the one in front finished without opening another. The result of one started for a result
 * reaches the activity that started it, with its request code, before that one resumes.
 */
public final class DeviceHost {
    /**
     * Holds one instance per service class, so a second start intent for the same class reaches
     * the existing service instead of creating another. start does not clear this map.
     */
    private static final Map<Class<?>, Service> SERVICES = new HashMap<>();
    /** The app's activities that the host opened and has not destroyed, oldest first; the last is in front. */
    private static final List<ActivityController<? extends Activity>> ACTIVITIES = new ArrayList<>();
    /**
     * Grows with every start intent delivered during the run, so each onStartCommand gets a
     * distinct id; it is never reset.
     */
    private static int startId = 0;
    /** The activities that the host opened for a result: who asked for it, with which request code. */
    private static final Map<Activity, Request> REQUESTS = new HashMap<>();
    /** The activities that asked for results, each with the results that wait for its return. */
    private static final Map<Activity, List<Runnable>> RESULTS = new HashMap<>();

    private record Request(Activity from, int code) {
    }

    private DeviceHost() {
    }

    public static void start() throws Exception {
        ManifestProviders.start();
        // A device plays the app's sounds (beeps, notification tones).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DeviceEventBus.install(EventBus.getDefault());
        DeviceEventBus.install(MainThreadBus.getInstance());
        // A device always holds the battery's state as a sticky broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Its battery manager gives the same level.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // A device linked to its on-board computer has Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A device has its key store, where the app's encrypted preferences keep their key.
        DeviceKeyStore.install();
        // A new process has no activities and has not opened the app's database.
        FlexRoomDatabase.instance = null;
        // Clearing these lists drops the controllers left from an earlier run, so the next open
        // does not pause or cover their activities.
        ACTIVITIES.clear();
        REQUESTS.clear();
        RESULTS.clear();
    }

    /** Creates each service that the app started (once) and hands it every start intent. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        // getNextStartedService removes each intent as it returns it, so the loop drains the
        // queue, and a later call only sees services started since then.
        ShadowApplication application = shadowOf((Application) RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            // An implicit intent has no component and is skipped, because the class to create
            // comes only from the component name.
            if (intent.getComponent() == null) {
                continue;
            }
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Service service = SERVICES.get(type);
            if (service == null) {
                // create runs onCreate once, on the first intent for that class, before any
                // onStartCommand.
                service = Robolectric.buildService(type, intent).create().get();
                SERVICES.put(type, service);
            }
            // flags 0 and a fresh startId stand for an ordinary start; the start mode returned is
            // ignored.
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The running service of that class, or null. */
    public static <T extends Service> T service(Class<T> type) {
        // Class.cast passes null through, so a service that was never started gives null and not
        // an exception.
        return type.cast(SERVICES.get(type));
    }

    /**
     * Runs the main looper (where background work posts its results) until the supplier gives a
     * value; the device's clock goes on with the real time that passes meanwhile.
     */
    public static <T> T await(Supplier<T> until, long timeoutMillis) throws Exception {
        // The timeout is checked only after a full pass, so the supplier is tried at least once,
        // even with a timeout of zero.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Each pass moves the looper clock 50 ms ahead, so a task posted with a 200 ms delay
            // runs on the fourth pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            closeFinishedFront();
            T value = until.get();
            // Null and Boolean.FALSE both mean keep waiting, so a Supplier<Boolean> works as a
            // condition, and any other value is returned as the result.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                // On timeout the result is null, and callers must read null as the condition not
                // having been met.
                return null;
            }
            Thread.sleep(50);
        }
    }

    /**
     * Opens one of the app's activities in front, as the device opens it: the one in front is
     * paused, the new one created, started and resumed, then the covered one stopped (and
     * destroyed if it finished). With FLAG_ACTIVITY_CLEAR_TOP the new one takes the place of the
     * last open one of its class, which closes with all above it.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<? extends Activity> covered = ACTIVITIES.isEmpty() ? null : ACTIVITIES.get(ACTIVITIES.size() - 1);
        if (covered != null) {
            covered.pause();
        }
        // Started with FLAG_ACTIVITY_CLEAR_TOP: the last one of that class and all above it finish; the
        // covered ones are destroyed at once, the one in front once the new one is in front.
        int top = ACTIVITIES.size();
        // The loop keeps overwriting top, so it ends at the highest index of a matching activity.
        // Without the flag, or without a match, top stays at size and nothing is cleared.
        for (int i = 0; intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < ACTIVITIES.size(); i++) {
            // Example: with the stack [A, B, A, C] and type A, top ends at 2, so the second A and
            // C are finished.
            top = ACTIVITIES.get(i).get().getClass() == type ? i : top;
        }
        // The loop iterates over a copy of the sublist, because destroy removes entries from
        // ACTIVITIES.
        for (ActivityController<? extends Activity> cleared : new ArrayList<>(ACTIVITIES.subList(top, ACTIVITIES.size()))) {
            cleared.get().finish();
            if (cleared != covered) {
                destroy(cleared);
            }
        }
        // setup runs create, start, postCreate, resume and visible in one call, so the new
        // activity is fully in front when it is added to the list.
        ActivityController<T> opened = Robolectric.buildActivity(type, intent).setup();
        ACTIVITIES.add(opened);
        if (covered != null) {
            covered.stop();
            // A covered activity that called finish, or was cleared above, is destroyed now;
            // otherwise it stays in the list, stopped.
            if (covered.get().isFinishing()) {
                destroy(covered);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return opened.get();
    }

    /** The next activity of this app that the given one started, opened as the device opens it; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity openNext(Activity from) throws ClassNotFoundException {
        Intent next;
        ShadowActivity.IntentForResult request;
        do {
            // Intents without a component go to other apps (the permission dialog): skipped.
            next = shadowOf(from).getNextStartedActivity();
            // The same start, with its request code (-1 without startActivityForResult).
            request = shadowOf(from).peekNextStartedActivityForResult();
            // The intents are compared by reference: the result queue is popped only when its head
            // is the very intent just taken, which keeps the two queues in step.
            if (request != null && request.intent == next) {
                shadowOf(from).getNextStartedActivityForResult();
            }
        } while (next != null && next.getComponent() == null);
        if (next == null) {
            closeFinishedFront();
            return null;
        }
        Activity opened = open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        // A pending result is recorded only for a request code of 0 or more; a plain start reports
        // -1 and leaves nothing to deliver.
        if (request != null && request.intent == next && request.requestCode >= 0) {
            REQUESTS.put(opened, new Request(from, request.requestCode));
        }
        return opened;
    }

    /** Destroys a finished activity; its result, if one was asked for, waits for the activity that asked. */
    private static void destroy(ActivityController<? extends Activity> finished) {
        // The controller is destroyed before it leaves the list. The result code and intent are
        // read only when the queued result runs, after destruction.
        finished.destroy();
        ACTIVITIES.remove(finished);
        Request request = REQUESTS.remove(finished.get());
        if (request != null) {
            ShadowActivity result = shadowOf(finished.get());
            // The result is queued, not delivered, so it reaches the activity that asked for it
            // only when that activity returns to the front. Several results for the same activity
            // run in the order they were queued.
            RESULTS.computeIfAbsent(request.from(), from -> new ArrayList<>()).add(() -> shadowOf(request.from())
                    .callOnActivityResult(request.code(), result.getResultCode(), result.getResultIntent()));
        }
    }

    /**
     * The activity in front that finished without starting another of the app's is destroyed, and
     * the one below comes back to the front (restarted, handed the results it asked for, and resumed).
     */
    private static void closeFinishedFront() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // A queued start with a component, from any activity, postpones closing so that openNext
        // can open it first; queued implicit starts do not postpone it.
        if (ACTIVITIES.isEmpty() || started != null && started.getComponent() != null) {
            return;
        }
        ActivityController<? extends Activity> front = ACTIVITIES.get(ACTIVITIES.size() - 1);
        if (!front.get().isFinishing()) {
            return;
        }
        front.pause().stop();
        destroy(front);
        if (!ACTIVITIES.isEmpty()) {
            // The order is restart, then the queued results, then resume, so onActivityResult runs
            // while the activity is started but not yet resumed.
            ActivityController<? extends Activity> below = ACTIVITIES.get(ACTIVITIES.size() - 1).restart();
            RESULTS.getOrDefault(below.get(), List.of()).forEach(Runnable::run);
            // The results are removed after running, so they are not delivered again on a later
            // return.
            RESULTS.remove(below.get());
            below.resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the given activity starts another of this app's, and opens it; null if none came in time. */
    public static Activity awaitNext(Activity from, long timeoutMillis) throws Exception {
        // Each attempt may pop intents, and a null from openNext keeps await polling until the
        // timeout.
        return await(() -> {
            try {
                return openNext(from);
            } catch (ClassNotFoundException e) {
                // The exception is wrapped as unchecked because Supplier.get cannot throw a
                // checked exception.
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
        // performClick runs the click listener synchronously; work that the listener posts runs
        // when the looper is next idled, for example by await.
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** A TxFlex packet from the on-board computer, parsed on the Bluetooth reader's thread. */
    public static boolean receiveFromObc(String message) throws InterruptedException {
        // A one-element array lets the lambda set a result that is read after join, since captured
        // locals must be effectively final.
        boolean[] parsed = new boolean[1];
        // The message is wrapped in <TxFlex> tags and sent as UTF-8 bytes, so callers pass only
        // the inner content.
        Thread reader = new Thread(() -> parsed[0] = ObcCommDataParser.getInstance().parseData(
                ("<TxFlex>" + message + "</TxFlex>").getBytes(StandardCharsets.UTF_8), 1));
        reader.start();
        // join ensures the parse has finished, and that parsed[0] is visible, before the looper
        // runs what the parser posted to the main thread.
        reader.join();
        shadowOf(Looper.getMainLooper()).idle();
        return parsed[0];
    }

    /**
     * A new process with the host's part started, and MainService running with its databases open;
     * the server requests that the app makes stay in its queue (no server is reached).
     */
    public static MainService startWithMainServiceOffline() throws Exception {
        // Both database singletons are dropped before start, so this process opens them afresh.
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
