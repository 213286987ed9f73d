/*
 * Holds one process-wide client, created by initialize and fetched by getInstance under a shared
 * lock, which binds to a remote service through an explicit intent. After connect, the platform
 * calls onServiceConnected, which stores the binder proxy, registers callback when a listener
 * exists and marks the client bound, while disconnect unregisters and unbinds. Remote events flow
 * back through callback, which hands most of them to the listener. Calls into the service go
 * through requireService, which throws until a connection has arrived, so the order is initialize,
 * connect, wait for onConnected, then call.
 */
package navigation.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.brilabex.sdk.remoteapi.exception.GeneralException;

import logging.MessageLogger;
import brilabex.remote.RemoteBrilabexService;
import brilabex.remote.RemoteServiceCallback;

/**
 * Singleton that manages the connection to the remote navigation service and registers a callback with it.
 * <p>
 * Calls are delegated to the connected service.
 */

public class NavigationServiceClient {

    public final static String logTag = "E6.a";
    /**
     * Guards reads and writes of instance in getInstance and initialize; no other field is
     * protected by it.
     */
    public static final Object lock = new Object();
    public final Context context;
    public final Intent serviceIntent;
    /**
     * May be null; each use checks for null first, so a client without a listener still binds but
     * never registers callback.
     */
    public NavigationListener listener;
    /**
     * Set only by initialize; stays null until then, which makes getInstance throw.
     */
    public static NavigationServiceClient instance;
    /**
     * A remote object of the connected service.
     */
    public RemoteBrilabexService service = null;

    /**
     * A flag that notes if the service is not bound, either never bound or called to disconnect.
     * Avoids repeatedly asking to unbind.
     */
    public boolean unbound = true;
    /**
     * The connection to the remote service.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.d(NavigationServiceClient.getLogTag(), "The service is now connected!");
            // asInterface wraps the binder in a proxy; the null check below covers a null binder,
            // for which it returns null.
            NavigationServiceClient.setService(NavigationServiceClient.this, RemoteBrilabexService.Stub.asInterface(iBinder));
            if (NavigationServiceClient.getService(NavigationServiceClient.this) != null && NavigationServiceClient.getListener(NavigationServiceClient.this) != null) {
                try {
                    // A RemoteException here is only printed, and the listener is still told it is
                    // connected even if registration failed.
                    NavigationServiceClient.getService(NavigationServiceClient.this).registerCallback(NavigationServiceClient.getCallback(NavigationServiceClient.this));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                NavigationServiceClient.getListener(NavigationServiceClient.this).onConnected();
            }
            // Marked bound even when no listener was present, so a later disconnect still unbinds.
            setUnbound(NavigationServiceClient.this, false);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(NavigationServiceClient.getLogTag(), "The connection to the service got disconnected unexpectedly!");
            if (NavigationServiceClient.getListener(NavigationServiceClient.this) != null)
                NavigationServiceClient.getListener(NavigationServiceClient.this).onDisconnected();
            // Only the service reference is cleared; unbound stays false, so disconnect still
            // unbinds afterwards.
            setService(NavigationServiceClient.this, null);
        }
    };

    /**
     * The callback registered with the remote service.
     */
    public RemoteServiceCallback callback = new RemoteServiceCallback.Stub() {

        @Override
        public void onStateChanged(boolean b) throws RemoteException {
            // The boolean argument is not passed on; onFlagChanged receives only this client and
            // returns null.
            NavigationServiceClient.onFlagChanged(NavigationServiceClient.this);
        }

        @Override
        public void onMessage(String message) throws RemoteException {
            // The message text is not passed on; the static onMessage receives only this client.
            NavigationServiceClient.onMessage(NavigationServiceClient.this);
        }

        @Override
        public void onEvent(int eventType, String jsonData) throws RemoteException {
            // events of type 2000 go to the message logger instead of the listener
            if (eventType == 2000)
                MessageLogger.getInstance().log(jsonData);
            else if (NavigationServiceClient.getListener(NavigationServiceClient.this) != null)
                NavigationServiceClient.getListener(NavigationServiceClient.this).onEvent(eventType, jsonData);
        }
    };

    /**
     * Builds an explicit intent from the package and class names so bindService targets one
     * component; nothing is bound until connect.
     */
    public NavigationServiceClient(Context context, String serviceClassPackage, String serviceClass, NavigationListener listener) {
        this.context = context;
        this.serviceIntent = new Intent("com.brilabex.intent.action.bindRemoteService");
        this.serviceIntent.setClassName(serviceClassPackage, serviceClass);
        this.listener = listener;
    }

    /**
     * Throws IllegalStateException when initialize has not run yet.
     */
    public static NavigationServiceClient getInstance() {
        synchronized (lock) {
            NavigationServiceClient current = instance;
            if (current != null) {
                return current;
            }
            throw new IllegalStateException("Api class was not instanciated, call init(..) first");
        }
    }

    /**
     * Each call replaces the previous instance without disconnecting it; the new client starts
     * unbound with no service and no callback registered.
     */
    public static NavigationServiceClient initialize(Context context, String serviceClassPackage, String serviceClass, NavigationListener navigationListener) {
        NavigationServiceClient client;
        synchronized (lock) {
            instance = new NavigationServiceClient(context, serviceClassPackage, serviceClass, navigationListener);
            client = instance;
        }
        return client;
    }


    /**
     * Returns null when the remote call fails, but still throws IllegalStateException when
     * uninitialized or not connected, since only RemoteException is caught.
     */
    public static String fetchString(String first, String second, boolean flag) {
        try {
            return getInstance().requireService().fetchString(first, second, flag);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getLogTag() {
        return logTag;
    }

    /**
     * Static accessors that the anonymous connection and callback use to reach this client's
     * fields.
     */
    public static RemoteBrilabexService getService(NavigationServiceClient client) {
        return client.service;
    }

    /**
     * Returns the value it stored so it can be used inline.
     */
    public static RemoteBrilabexService setService(NavigationServiceClient client, RemoteBrilabexService remoteService) {
        client.service = remoteService;
        return remoteService;
    }

    public static NavigationListener getListener(NavigationServiceClient client) {
        return client.listener;
    }

    public static RemoteServiceCallback getCallback(NavigationServiceClient client) {
        return client.callback;
    }

    public static boolean setUnbound(NavigationServiceClient client, boolean unbound) {
        client.unbound = unbound;
        return unbound;
    }

    public static StateListener onFlagChanged(NavigationServiceClient client) {
        return null;
    }

    public static Feature onMessage(NavigationServiceClient client) {
        return null;
    }


    public void connect() {
        // Cleared before binding so that a disconnect arriving before onServiceConnected still
        // unbinds; with no service yet, it just skips unregistering.
        unbound = false;
        context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
    }
    /**
     * Unregisters the callback and unbinds from the service, at most once per connection.
     */
    public void disconnect() {
        RemoteBrilabexService current = this.service;
        // Guards against unbinding twice, which the platform rejects with an
        // IllegalArgumentException, and against unbinding before connect() was ever called.
        if (!unbound) {
            if (current != null) {
                try {
                    // A failure to unregister is only printed and does not stop the unbind below.
                    current.unregisterCallback(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            this.context.unbindService(connection);
            unbound = true;
            service = null;
        }
    }

    /*Returns the connected service or throws if not connected*/
    public RemoteBrilabexService requireService() {
        RemoteBrilabexService current = this.service;
        if (current != null)
            return current;
        throw new IllegalStateException("You are not connected to service, call connect() first.");
    }

    /**
     * Goes through the singleton rather than this object, which differ if initialize has since
     * replaced the instance.
     */
    public boolean isAvailable() throws RemoteException {
        return getInstance().requireService().isReady();
    }

    public void setEnabled(boolean enabled) throws RemoteException {
        getInstance().requireService().setEnabled(enabled);
    }

    /**
     * Replies follow one bundle convention: an exception key raises a GeneralException built from
     * the bundle, otherwise the result sits under value, and a missing value reads as false.
     */
    public static boolean checkFlag(int id) throws GeneralException {
        new Bundle();
        Bundle bundle;
        try {
            bundle = getInstance().requireService().getInfo(id);
        } catch (RemoteException e) {
            throw new GeneralException(e);
        }
        if (bundle.containsKey("exception")) {
            throw new GeneralException(bundle);
        }
        return bundle.getBoolean("value");
    }

}
