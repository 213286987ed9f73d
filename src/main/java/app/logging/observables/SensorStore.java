/*
 * Turns the system Bluetooth ACL connect and disconnect broadcasts into two callbacks by comparing
 * each device address with the on-board computer address kept in the shared preferences.
 * startWatching builds one broadcast receiver and registers it on the application context, and
 * stopWatching unregisters it. Both methods are synchronized on the instance, and the receiver
 * field shows whether a watch is active.
 */
package app.logging.observables;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.context.FlexApplication;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Watches the Bluetooth (ACL) connections while the link to the on-board computer is up: a device
 * that connects is reported as identified when it is the stored on-board computer
 * ("ObcDeviceMacAddress"), and a disconnect of that device is reported as a lost link.
 */
public class SensorStore {

    public BroadcastReceiver receiver;

    @Inject
    public SensorStore() {
    }

    /**
     * Replaces an earlier watch; the callbacks run on the main thread.
     */
    public synchronized void startWatching(final Function1<? super Boolean, Unit> onIdentified,
                                           final Function0<Unit> onDisconnect) {
        // Unregisters any receiver left from an earlier call first, so at most one receiver is
        // registered and the old callbacks stop firing.
        stopWatching();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A broadcast without a device gives an empty address, which never matches,
                // because an empty stored address is rejected below.
                String address = device != null ? device.getAddress() : "";
                // Read on every broadcast, so a newly stored on-board computer address applies
                // from the next event on.
                String obcAddress = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                        .readString("ObcDeviceMacAddress", "");
                boolean isObc = !obcAddress.isEmpty() && obcAddress.equals(address);
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                    // Every connect is reported, with false for any other device, while a
                    // disconnect is reported only for the on-board computer.
                    onIdentified.invoke(isObc);
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction()) && isObc) {
                    onDisconnect.invoke();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        ContextCompat.registerReceiver(FlexApplication.getAppContext(), receiver, filter,
                ContextCompat.RECEIVER_EXPORTED);
    }

    public synchronized void stopWatching() {
        if (receiver != null) {
            FlexApplication.getAppContext().unregisterReceiver(receiver);
            // Cleared after unregistering, so a second stopWatching call does nothing instead of
            // unregistering a receiver that is already gone.
            receiver = null;
        }
    }
}
