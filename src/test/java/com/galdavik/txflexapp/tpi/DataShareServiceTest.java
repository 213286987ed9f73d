/*
 * Tests DataShareService the way a client app uses it: the service is built with its manifest bind
 * action, and IFlexService.Stub.asInterface wraps its binder. For a binder in the same process,
 * asInterface returns the local object, so each call and its callback run synchronously on the
 * test thread. Each test stores the interface permission string under interfacePermissions and
 * sets the on-board computer connection, then reads the outcome from a callback that records what
 * the service reported. The planning test also drains the service's executor, where the work of
 * that registration runs.
 */
package com.galdavik.txflexapp.tpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.tpi.callbacks.IDriverDataCallback;
import com.galdavik.txflexapp.tpi.callbacks.IGetPlanningStatusUpdatesCallback;
import com.galdavik.txflexapp.tpi.dto.DriverData;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.dto.TPIPlanningStatus;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.connection.ObcCommunicationControl;
import app.control.LanguageRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The service for other apps: DataShareService, bound through its manifest action as a client
 * app binds it, answers IFlexService calls after checking the caller's interface permissions
 * (stored from the server's settings) and the connection to the on-board computer.
 */
@RunWith(RobolectricTestRunner.class)
public class DataShareServiceTest {

    private DataShareService service;
    private IFlexService flexService;

    /** Records what the service reports to the client app. */
    private static class DriverDataAnswer extends IDriverDataCallback.Stub {
        /**
         * All three stay null until the service calls back, so a null error with a filled
         * driverData means onSuccess ran.
         */
        String connectionStatus;
        DriverData driverData;
        RemoteError error;

        @Override
        public void onSuccess(String infoConnectionStatus, DriverData data) {
            connectionStatus = infoConnectionStatus;
            driverData = data;
        }

        @Override
        public void onError(RemoteError remoteError) {
            error = remoteError;
        }
    }

    @Before
    public void bindService() throws Exception {
        ManifestProviders.start();
        Intent intent = new Intent("com.galdavik.txflexapp.FlexServiceConnector.ACTION_BIND");
        service = Robolectric.buildService(DataShareService.class, intent).create().get();
        flexService = IFlexService.Stub.asInterface(service.onBind(intent));
    }

    /**
     * A semicolon-separated string of flags read by position: "1;0;0" lets getDriverData through
     * and "0;1;1" is refused, so the first flag governs that call.
     */
    private static void storePermissions(String permissions) {
        SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication()).writeString("interfacePermissions", permissions);
    }

    /** The on-board computer's "Connect" message, which puts the connection state to CONNECTED. */
    private static void connectObc() {
        ObcCommunicationControl.getInstance().onPairingChanged(true, ObcCommunicationControl.PairingTrigger.PAIR_CONNECT);
    }

    @Test
    public void connectedClientWithPermissionReadsTheLoggedInDriver() throws Exception {
        storePermissions("1;0;0");
        connectObc();
        // Names set directly on the service's driver controller come back unchanged in DriverData.
        service.driverController.setDriverName("Jan Peeters");
        service.driverController.setCoDriverName("Piet Janssens");

        DriverDataAnswer answer = new DriverDataAnswer();
        flexService.getDriverData(answer);

        assertNull(answer.error);
        assertEquals(service.getString(R.string.info_connection_ok), answer.connectionStatus);
        assertEquals("Jan Peeters", answer.driverData.getDriverName());
        assertEquals("Piet Janssens", answer.driverData.getCoDriverName());
        assertEquals(LanguageRegistry.getInstance().getPrimaryLanguageCode(), answer.driverData.getDriverLanguageISO3());
    }

    @Test
    public void callIsRefusedWithoutItsPermissionOrWithoutConnection() throws Exception {
        storePermissions("0;1;1");
        connectObc();
        DriverDataAnswer noPermission = new DriverDataAnswer();
        flexService.getDriverData(noPermission);
        assertEquals(service.getString(R.string.no_permission), noPermission.error.getDescription());
        assertNull(noPermission.driverData);

        // A single flag "1" is enough for getDriverData, so the refusal below comes from the
        // stopped connection and is reported as not_connected.
        storePermissions("1");
        ObcCommunicationControl.getInstance().stopConnection(false, false);
        DriverDataAnswer notConnected = new DriverDataAnswer();
        flexService.getDriverData(notConnected);
        assertEquals(service.getString(R.string.not_connected), notConnected.error.getDescription());
    }

    @Test
    public void clientWithThePlanningPermissionGetsThePlanningStatusBroadcast() throws Exception {
        // Permission 9 (planning) without 17 (planning items).
        storePermissions("1;0;0;0;0;0;0;0;1");
        connectObc();
        RemoteError[] error = new RemoteError[1];
        flexService.registerForPlanningStatusUpdates("com.example.client", new IGetPlanningStatusUpdatesCallback.Stub() {
            @Override
            public void onPlanningStatusUpdate(TPIPlanningStatus planningStatus) {
            }

            @Override
            public void onError(RemoteError remoteError) {
                error[0] = remoteError;
            }
        });
        // shutdown lets tasks already submitted finish but accepts no new ones; awaitTermination
        // waits up to 10 seconds for them, so the broadcast and any onError have happened before
        // the asserts, and this service's executor cannot be used again afterwards.
        DataShareService.getExecutorService(service).shutdown();
        assertTrue(DataShareService.getExecutorService(service).awaitTermination(10, TimeUnit.SECONDS));

        assertNull(error[0]);
        // The planning status broadcast has action tpiPlanningStatusAction and is addressed to the
        // package given at registration.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "tpiPlanningStatusAction".equals(sent.getAction()) && "com.example.client".equals(sent.getPackage())));
    }
}
