/*
 * Tracks which cellular, Wi-Fi or Ethernet networks are up and publishes connection changes on the
 * default EventBus as ConnectionStatus events. The constructor registers the instance with
 * ConnectivityManager, so callbacks can arrive as soon as it is built. onAvailable adds the
 * network to a shared set and posts CONNECTED. onLost removes the network and posts NONE only when
 * the set becomes empty, and onUnavailable posts NONE without touching the set. Capability changes
 * are only logged.
 */
package app.receivers;

import app.util.NetworkStatusHelper;

import app.context.FlexApplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.connection.ConnectionState;

import app.uievent.ConnectionStatus;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * A NetworkCallback class for monitoring changes in network connectivity.
 * </p>
*/
public final class NetworkStateMonitor extends  ConnectivityManager.NetworkCallback {

    private static final String TAG = "NetworkStateMonitor";

    /**
     * Holds the networks reported available and not yet lost, so onLost can tell whether another
     * network remains; it is synchronized because the callbacks and this object may be used from
     * different threads.
     */
    private final Set<Network> mAvailableNetworks = Collections.synchronizedSet(new HashSet<Network>());

    /**
     * Registration happens on construction with a request for any of the three transports; each
     * new instance registers one more callback.
     */
    public NetworkStateMonitor() {
        ((ConnectivityManager) FlexApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).registerNetworkCallback(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build(), this);
    }
    @Override
    public void onAvailable(Network network) {

        super.onAvailable(network);

        mAvailableNetworks.add(network);

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onAvailable()");
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, NetworkStatusHelper.describeNetworkState(FlexApplication.getAppContext()));

        // Posted once for every network that comes up, so two networks coming up give two
        // CONNECTED events.
        EventBus.getDefault().post(new ConnectionStatus(ConnectionState.CONNECTED.getCode()));
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {

        super.onCapabilitiesChanged(network, networkCapabilities);

        // The two checks are independent, so a network reporting both transports is logged twice.
        if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {

            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Network connectivity change detected. Network: " + networkCapabilities.toString());
        }
        if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {

            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Network connectivity change detected. Network: " + networkCapabilities.toString());
        }
    }

    /**
     * Posts NONE when a lost network leaves no other available network; onUnavailable posts the
     * same code, so subscribers cannot tell the two apart.
     */
    @Override
    public void onLost(Network network) {

        super.onLost(network);

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onLost()");

        mAvailableNetworks.remove(network);
        // Example: if Wi-Fi and cellular are both available and Wi-Fi is lost, cellular is still
        // in the set, so the method returns without posting. Losing cellular afterwards empties
        // the set and NONE is posted.
        if (!mAvailableNetworks.isEmpty()) {
            return;
        }

        EventBus.getDefault().post(new ConnectionStatus(ConnectionState.NONE.getCode()));
    }

    @Override
    public void onUnavailable() {

        super.onUnavailable();

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "onUnavailable()");

        EventBus.getDefault().post(new ConnectionStatus(ConnectionState.NONE.getCode()));
    }
}
