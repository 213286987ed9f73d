/*
 * Takes a one-time snapshot of the Bluetooth, Wi-Fi and mobile-data switches at construction,
 * storing each as 1 for on and 0 for off or unknown; Gson writes them under Bluetooth, Wifi and
 * MobileData, and the getters never refresh, so a new instance is needed to see later changes.
 */
package com.galdavik.txflexapp.jsonmessages;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HardwareDetails implements Serializable {

    @SerializedName("Bluetooth") private int bluetoothState;
    @SerializedName("Wifi") private int wifiState;
    @SerializedName("MobileData") private int mobileDataState;

    public HardwareDetails(Context context) {

        // Starting at 0 makes a missing manager or adapter report Bluetooth as off.
        bluetoothState = 0;

        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                bluetoothState = bluetoothAdapter.isEnabled() ? 1 : 0;
            }
        }

        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            wifiState = wifi.isWifiEnabled() ? 1 : 0;
        } else {
            wifiState = 0;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Mobile data is read only when the SIM is ready; otherwise, or with no telephony service,
        // it is 0.
        if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            // An absent mobile_data setting defaults to 1, so it counts as on; any stored value
            // other than 1 maps to 0.
            mobileDataState = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1) == 1 ? 1 : 0;
        } else {
            mobileDataState = 0;
        }
    }

    public int getBluetoothState() {
        return bluetoothState;
    }

    public int getMobileDataState() {
        return mobileDataState;
    }

    public int getWifiState() {
        return wifiState;
    }
}
