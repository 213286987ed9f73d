/*
 * Builds one readable log line that describes the device's network state when connectivity
 * changes. It reads the active network, the Wi-Fi and mobile network entries, the Wi-Fi and mobile
 * data switches and the active link's bandwidth estimates. The describe helpers turn each of these
 * into a short word, and a null network info counts as not available or not connected.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.telephony.TelephonyManager

class NetworkStatusHelper {

    companion object {

        fun describeAvailability(networkInfo: NetworkInfo?): String {
            return if (networkInfo?.isAvailable == true) "available" else "not available"
        }

        fun describeConnection(networkInfo: NetworkInfo?): String {
            return when {
                // Order matters here: isConnectedOrConnecting is also true for a connected
                // network, so the connected check must come first.
                networkInfo?.isConnected == true -> "connected"
                networkInfo?.isConnectedOrConnecting == true -> "connecting"
                else -> "not connected"
            }
        }

        fun describeToggle(enabled: Boolean): String = if (enabled) "enabled" else "disabled"

        @JvmStatic
        fun describeNetworkState(context: Context): String {
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            val wifiManager = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiEnabled = wifiManager.isWifiEnabled
            val mobileDataEnabled = isMobileDataEnabled(context)
            val wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

            // Sections follow a fixed order of overall, Mobile, Wifi and speed, for example ".
            // Wifi: available, enabled, connected, SSID = name"; the SSID part appears only when a
            // Wi-Fi network entry exists.
            return buildString {
                append("Network connectivity change detected")
                append(". Network:").append(describeConnection(activeNetwork))
                append(". Mobile: ").append(describeAvailability(mobileNetworkInfo))
                    .append(", ").append(describeToggle(mobileDataEnabled))
                    .append(", ").append(describeConnection(mobileNetworkInfo))
                append(". Wifi: ").append(describeAvailability(wifiNetworkInfo))
                    .append(", ").append(describeToggle(wifiEnabled))
                    .append(", ").append(describeConnection(wifiNetworkInfo))
                if (wifiNetworkInfo != null) {
                    append(", SSID = ").append(getWifiSsid(wifiManager))
                }
                append(". Speed details : "). append(describeLinkSpeed(connectivityManager))

            }
        }

        fun describeLinkSpeed(manager:ConnectivityManager?):String{
            // Capabilities are null when there is no active network, which gives an empty string;
            // a null manager throws.
            manager!!.getNetworkCapabilities(manager.activeNetwork)?.apply {
                return "Download speed = ${this.linkDownstreamBandwidthKbps} Kbps" + ",Upload speed = ${this.linkUpstreamBandwidthKbps} Kbps"

            }
            return ""
        }

        fun getWifiSsid(wifiManager: WifiManager?): String {
            return wifiManager!!.connectionInfo.ssid
        }

        @Suppress("DEPRECATION")
        fun isMobileDataEnabled(context: Context): Boolean =
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).run {
                // Mobile data counts as enabled only when the SIM is ready and the global
                // mobile_data setting equals 1, and 1 is assumed when the setting is missing.
                simState == TelephonyManager.SIM_STATE_READY &&
                    Settings.Global.getInt(context.contentResolver, "mobile_data", 1) == 1
            }
    }
}
