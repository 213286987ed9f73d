/*
 * Logs in through the form against a server from StandIns and checks what reaches that server. One
 * test first sends a wrong password and sees the error with no new screen opened. It then logs in,
 * waits for MainService, and finds the session start call among the requests the server recorded.
 * The other waits for the request that reports an instruction set update as done. Methods run in
 * name order, so the instruction set test runs first and gets the services started at the
 * process's first login.
 */
package com.galdavik.txflexapp.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.StandIns;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.login.views.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A login typed on the login form, against the server stand-in started with the README's command
 * and named in the form's URL field. The tests share one process, which starts the app's services
 * at its first login only: the instruction set update, which needs them, comes first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginWithServerTest {
    private StandIns server;
    private LoginActivity login;

    @Before
    public void serverAndLoginScreen() throws Exception {
        DeviceHost.start();
        server = StandIns.server("0");
        login = DeviceHost.open(LoginActivity.class, null);
        DeviceHost.await(() -> true, 0);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private void type(String user, String password, String vehicle) {
        DeviceHost.typeLogin(login, user, password, vehicle, server.address);
    }

    /** A wrong password shows its error and stays on the form; the right one opens home. */
    @Test
    public void loginTypedOnTheFormReachesHome() throws Exception {
        type("anna", "wrong", "TRUCK1");
        String error = DeviceHost.await(ShadowToast::getTextOfLatestToast, 20000);
        assertNotNull(error);
        // openNext returning null means no new activity was started, so the wrong password left
        // the form on screen.
        assertNull(DeviceHost.openNext(login));
        System.out.println("Error shown: " + error);

        // The driver types again a few seconds later (the button ignores a second tap within one).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        type("anna", "truck123", "TRUCK1");
        Activity home = DeviceHost.awaitNext(login, 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // MainService must be running within 5 s of reaching home.
        assertNotNull(DeviceHost.await(() -> DeviceHost.service(MainService.class), 5000));
        // received() gives a file of everything the server got; it is read whole as UTF-8 and
        // searched for the session start path.
        String received = new String(Files.readAllBytes(server.received()), StandardCharsets.UTF_8);
        assertTrue(received, received.contains("/api/v1/loginsessions/start"));
    }

    /**
     * At login, once push subscribes to new instruction sets, the app asks the server for its own;
     * it stores the one that the server answers and tells the server the update is done.
     */
    @Test
    public void instructionSetFromTheServerIsStoredAtLogin() throws Exception {
        type("anna", "truck123", "TRUCK1");
        Activity home = DeviceHost.awaitNext(login, 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // An empty text matches any request to the reply path; the wait is up to 15 s.
        String reply = server.await("/api/v1/instructionsets/replyonisupdate", "", 15000);
        // On failure the message lists every request the server saw.
        assertNotNull(String.join("\n", server.requests()), reply);
        // The status sits inside a JSON string nested in the body, hence the backslash-escaped
        // quotes; UPDATEDONE reports that the update was stored.
        assertTrue(reply, reply.contains("\\\"isStatus\\\":\\\"UPDATEDONE\\\""));
    }

}
