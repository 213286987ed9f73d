package com.galdavik.txflexapp.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.push.PushCommunicationControl;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.StandIns;
import com.galdavik.txflexapp.dataaccess.logging.LoggingRoomDatabase;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.login.views.activities.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Log upload, with the driver logged in against the server stand-in: a send-immediately log line
 * and the log files that a server log request (a LogfileRequest push message) asks for reach the
 * log proxy that the login named. The lines an older install left in the log store are kept when
 * the updated app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private StandIns server;

    @Before
    public void loggedInAgainstTheServerStandIn() throws Exception {
        DeviceHost.start();
        server = StandIns.server("0");
        LoginActivity login = DeviceHost.open(LoginActivity.class, null);
        DeviceHost.await(() -> true, 0);
        DeviceHost.typeLogin(login, "anna", "truck123", "TRUCK1", server.address);
        Activity home = DeviceHost.awaitNext(login, 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void sendImmediatelyLineAndServerLogRequestReachTheLogProxy() throws Exception {
        LogUtility.log("Driver", LogLevel.LOGLEVEL_CRITICAL_SEND_IMMEDIATELY, LogType.FLEX, "tyre pressure alarm acknowledged");
        assertNotNull(server.await("/v1/device/logline", "tyre pressure alarm acknowledged", 15000));

        // The server asks for the FLEX logs over push.
        PushCommunicationControl.current().parseAndProcessMessage(null,
                "{\"Type\":\"LogfileRequest\",\"Message\":{\"FeatureTexts\":[\"F_FLEX\"]}}");
        assertNotNull(server.await("/v1/device/logfile", "F_FLEX", 15000));
    }

    @Test
    public void logLinesOfAnOlderInstallAreKeptWhenTheUpdatedAppOpensItsLogStore() throws Exception {
        // The log store as an older install left it: version 1's Logging table with an unsent line.
        Context context = RuntimeEnvironment.getApplication();
        LoggingRoomDatabase.getInstance(context).close();
        LoggingRoomDatabase.instance = null;
        context.deleteDatabase("logging_database.sqlite");
        SQLiteDatabase old = context.openOrCreateDatabase("logging_database.sqlite", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE `Logging` (`Timestamp` INTEGER NOT NULL, `Loglevel` INTEGER NOT NULL, `Type` TEXT,"
                + " `SyncstatusSky` INTEGER NOT NULL, `SyncstatusServer` INTEGER NOT NULL, `Logging` TEXT)");
        old.execSQL("INSERT INTO `Logging` VALUES (1, 2, 'FLEX', 0, 0, 'trip started')");
        old.setVersion(1);
        old.close();

        // The app reads its log store off the main thread.
        long[] lines = new long[1];
        Thread reader = new Thread(() -> lines[0] = LoggingRoomDatabase.getInstance(context).loggingDao().getCount());
        reader.start();
        reader.join();
        assertEquals(1, lines[0]);
    }
}
