/*
 * Builds the home screen with Bluetooth and location permissions granted, then changes device
 * state through Robolectric shadows and system broadcasts and checks which status screen home
 * starts. The opened helper waits for home's next started activity that names a component, builds
 * it and runs it through setup, so each test can then drive the status screen's own lifecycle and
 * watch it finish once the state is restored.
 */
package com.galdavik.txflexapp.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.activities.BluetoothOffActivity;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.login.models.pojo.User;
import com.galdavik.txflexapp.login.models.pojo.events.LoginEvent;
import com.galdavik.txflexapp.triptracking.views.activities.GpsOffActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import database.AppDatabaseHelper;

/**
 * The status screens open from the state the device reports and close when it returns: Bluetooth
 * switched off while the OBC link is set up opens the Bluetooth-off screen, location switched off
 * while a driver is logged in opens the GPS-off block.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusScreensTest {

    /**
     * Home screen whose started activities the tests inspect; built anew before each test.
     */
    private Activity home;

    @Before
    public void driversHomeScreen() throws Exception {
        // The preference wrapper is dropped so it binds to this test's application when DeviceHost
        // starts.
        SharedPreferencesWrapper.instance = null;
        DeviceHost.start();
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The screen that home opened next (permission requests of other apps skipped), opened. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> opened(Class<T> type) throws Exception {
        // Polls for up to 5 seconds; within a pass, intents without a component, such as another
        // app's permission screen, are discarded and the first with one is returned.
        Intent next = DeviceHost.await(() -> {
            Intent intent;
            do {
                intent = shadowOf(home).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
            return intent;
        }, 5000);
        assertNotNull(type.getSimpleName() + " not opened", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup runs create, start and resume, and the controller is returned so a test can pause
        // and resume the screen later.
        return Robolectric.buildActivity(type, next).setup();
    }

    @Test
    public void bluetoothOffScreenOpensWhenBluetoothGoesOffAndClosesWhenItIsBack() throws Exception {
        // The OBC link is set up (pairing code of an OBC on this machine).
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), MainService.class)
                .setAction("com.galdavik.txflexapp.mainservice.action.pairing")
                .putExtra("com.galdavik.txflexapp.mainservice.extra.barcode", "127.0.0.1:1"));
        DeviceHost.runStartedServices();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter is switched off before the broadcast, so anything that queries it
        // while handling STATE_OFF also sees Bluetooth off.
        shadowOf(adapter).setEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        ActivityController<BluetoothOffActivity> off = opened(BluetoothOffActivity.class);
        assertFalse(off.get().isFinishing());

        // The driver switches Bluetooth on in the system settings and comes back.
        shadowOf(adapter).setEnabled(true);
        // Pausing and resuming the screen is what returning from the system settings does; on
        // resume it sees Bluetooth on and finishes.
        off.pause().resume();
        assertTrue(off.get().isFinishing());
    }

    @Test
    public void gpsOffBlockOpensWhenLocationGoesOffAndClosesWhenItIsBack() throws Exception {
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), MainService.class));
        DeviceHost.runStartedServices();
        // Trip tracking has started and the driver logs in.
        DeviceHost.await(() -> EventBus.getDefault().isRegistered(DeviceHost.service(MainService.class).tripTrackingService), 5000);
        EventBus.getDefault().postSticky(new LoginEvent(new User(), false, false, true));

        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Both location as a whole and the GPS provider are switched off before
        // PROVIDERS_CHANGED_ACTION is broadcast, and both are switched back on below.
        shadowOf(location).setLocationEnabled(false);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        GpsOffActivity off = opened(GpsOffActivity.class).get();
        assertFalse(off.isFinishing());

        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The block may finish asynchronously, so the test waits up to 2 seconds before checking
        // that it finished with RESULT_OK.
        DeviceHost.await(off::isFinishing, 2000);
        assertTrue(off.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(off).getResultCode());
    }
}
