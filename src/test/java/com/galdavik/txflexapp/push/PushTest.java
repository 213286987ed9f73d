/*
 * Runs the main service's push start and stop commands against an embedded HTTP server on a
 * loopback port, whose address becomes the login session's cloud connector URL and which records
 * every request path it answers. Setup builds the server and the service; command() delivers an
 * action intent and networkChanges() delivers a connectivity broadcast, and each then runs the
 * main looper. The requests arrive from other threads, so pushCalls() polls the shared received
 * list until enough paths are there and returns them sorted. The last test parses on-board
 * computer settings and checks that they land in shared preferences.
 */
package com.galdavik.txflexapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.connection.ObcCommDataParser;

import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.core.services.NetworkSchedulerService;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.sun.net.httpserver.HttpServer;

import database.AppDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Push as the logged-in driver's main service runs it: the service's push start waits for a
 * connectivity change (the network job's receiver hands it on), then authenticates and subscribes
 * both channels on the cloud connector; push stop unsubscribes. Settings from the on-board computer
 * are acknowledged before push has ever started.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The cloud connector's push access, as the server answers it; the paths it was asked. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Bound to a free port in setup and stopped after each test, so every test gets its own server
     * and a fresh record of paths.
     */
    private HttpServer cloudConnector;
    private MainService service;

    @Before
    public void loggedInDriversServiceRuns() throws Exception {
        // Cleared before the service is built, so this test does not see a helper instance that an
        // earlier test set in the static field.
        AppDatabaseHelper.instance = null;
        ManifestProviders.start();
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        cloudConnector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path is recorded before it is answered; authenticateVehicle gets a body with a
        // channel and a token, and every other path gets a success body.
        cloudConnector.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            received.add(path);
            String body = path.endsWith("authenticateVehicle")
                    ? "{\"returns\":{\"technologyType\":0,\"subKey\":\"\",\"channel\":\"vehicle-0\",\"securityToken\":\"t\",\"errors\":[]}}"
                    : "{\"returns\":{\"isSuccess\":true,\"errors\":[]}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The content length is the UTF-8 byte count, which is why the body is encoded first.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        cloudConnector.start();
        // create() runs the service's onCreate; the service built here is the one command()
        // drives.
        service = Robolectric.buildService(MainService.class).create().get();
        service.initDatabase();
        // The port is read back from the bound server because it was only chosen at bind time; the
        // URL ends in a slash.
        service.loginInteractor.getLoginSession().setCloudConnectorUrl("http://127.0.0.1:" + cloudConnector.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        cloudConnector.stop(0);
    }

    private void command(String action) {
        // Flags 0 and start id 1; idling the main looper runs whatever the command posted to it.
        service.onStartCommand(new Intent(app, MainService.class).setAction(action), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void networkChanges(boolean connected) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A mobile-type network is reported as connected or disconnected; the broadcast that
        // follows reaches the receiver that the network job registered.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The push calls made so far, once the io threads have made the expected number of them. */
    private List<String> pushCalls(int expected) throws InterruptedException {
        // Waits at most 100 × 50 ms = 5 s for the expected count; with 0 expected, the loop ends
        // at once.
        for (int i = 0; i < 100 && received.size() < expected; i++) {
            Thread.sleep(50);
        }
        // This extra wait gives calls beyond the expected count time to arrive, so an assertion of
        // the whole list also catches surplus calls.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>(received);
        // Sorted, so the order in which the io threads made the calls does not matter; an
        // assertion compares the calls as a set.
        Collections.sort(calls);
        return calls;
    }

    @Test
    public void pushStartsOnceAConnectivityChangeReachesItAndStops() throws Exception {
        // The app's start scheduled the network job; the system runs it, which registers the
        // network change receiver.
        boolean scheduled = false;
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            // The |= keeps the flag set once any pending job names the network scheduler service.
            scheduled |= job.getService().getClassName().equals(NetworkSchedulerService.class.getName());
        }
        assertTrue(scheduled);
        // Runs the job as the system would; this registers the receiver that passes connectivity
        // changes on to push.
        Robolectric.buildService(NetworkSchedulerService.class).create().get().onStartJob(null);

        command("com.galdavik.txflexapp.mainservice.action.push.start");
        // No connectivity change has reached push yet: it waits and asks nothing.
        assertEquals(List.of(), pushCalls(0));

        networkChanges(true);
        // Two of each call, one per channel.
        assertEquals(List.of("/api/v1/pushaccess/authenticateVehicle", "/api/v1/pushaccess/authenticateVehicle",
                "/api/v1/pushaccess/subscribeToFeature", "/api/v1/pushaccess/subscribeToFeature"), pushCalls(4));

        // Stop: the default channel is unsubscribed (the persistent one stays on the server).
        received.clear();
        command("com.galdavik.txflexapp.mainservice.action.push.stop");
        assertEquals(List.of("/api/v2/pushaccess/unsubscribe"), pushCalls(1));
    }

    @Test
    public void aStartAskedWhileAStopWaitsForTheNetworkRunsOnceTheNetworkReturns() throws Exception {
        // Registers the receiver directly and skips the check that the job was scheduled.
        Robolectric.buildService(NetworkSchedulerService.class).create().get().onStartJob(null);
        command("com.galdavik.txflexapp.mainservice.action.push.start");
        networkChanges(true);
        // Only waits for the four start calls; the list itself is not checked here.
        pushCalls(4);

        // Without network the stop waits, and a start is asked meanwhile.
        networkChanges(false);
        // Cleared after the disconnect, so only the calls from the later stop and start are
        // counted.
        received.clear();
        command("com.galdavik.txflexapp.mainservice.action.push.stop");
        command("com.galdavik.txflexapp.mainservice.action.push.start");
        assertEquals(List.of(), pushCalls(0));

        // The network returns: the stop unsubscribes, then the asked start subscribes again.
        networkChanges(true);
        // Because pushCalls sorts, the v2 unsubscribe comes last in this list whatever the real
        // order was; this assertion does not show that the stop ran first.
        assertEquals(List.of("/api/v1/pushaccess/authenticateVehicle", "/api/v1/pushaccess/authenticateVehicle",
                "/api/v1/pushaccess/subscribeToFeature", "/api/v1/pushaccess/subscribeToFeature",
                "/api/v2/pushaccess/unsubscribe"), pushCalls(5));
    }

    @Test
    public void genericSettingsFromTheObcAreAcknowledgedBeforePushHasStarted() {
        String settings = "<TxFlex><GenericSettings><FunctionalConfig>{\"globalSettings\":{\"atHome\":\"1\"}}</FunctionalConfig>"
                + "</GenericSettings></TxFlex>";
        // True: the protocol sends the ACK for the transfer.
        assertTrue(ObcCommDataParser.getInstance().parseData(settings.getBytes(StandardCharsets.UTF_8), 1));
        // An empty default makes a missing key fail this assertion.
        assertEquals("{\"globalSettings\":{\"atHome\":\"1\"}}",
                SharedPreferencesWrapper.getInstance(app).readString("FunctionalConfig", ""));
    }
}
