/*
 * Turns connectivity broadcasts into sticky EventBus ConnectionStatus events, posting the
 * CONNECTED or NONE code only when the state changes. The constructor seeds connected from a
 * logged availability check. onReceive logs a description of the network state and derives the
 * current flag from the active network. updateConnectionState then compares that flag with the
 * stored fields before posting.
 */
package com.galdavik.txflexapp.receivers;

import app.context.FlexApplication;
import app.connection.ConnectionState;
import app.uievent.ConnectionStatus;
import app.util.NetworkStatusHelper;
import app.util.NetworkUtility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    public boolean connected;
    public boolean initialized;

    public NetworkChangeReceiver() {
        boolean networkAvailable = NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext());
        connected = networkAvailable;
        initialized = false;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        try {
            LogUtility.log("NetworkChangeReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, NetworkStatusHelper.describeNetworkState(FlexApplication.getAppContext()));

            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager or no active network counts as disconnected.
            NetworkInfo info = (connMgr != null) ? connMgr.getActiveNetworkInfo() : null;

            updateConnectionState(info != null && info.isConnectedOrConnecting());
        } catch (Exception e) {
            Log.e("NetworkChangeReceiver",
                    "Exception while logging network state changes: " + e.getMessage(), e);
        }
    }

    public final void updateConnectionState(boolean nowConnected) {
        // The first call always posts because initialized starts false, even if it matches the
        // constructor's guess; later calls post only on a flip, so true then true posts once.
        if (connected == nowConnected && initialized) {
            return;
        }

        initialized = true;
        connected = nowConnected;

        if (nowConnected) {
            // Sticky posting keeps the latest status for subscribers that register later.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ConnectionStatus(ConnectionState.CONNECTED.getCode()));
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ConnectionStatus(ConnectionState.NONE.getCode()));
        }
    }
}
