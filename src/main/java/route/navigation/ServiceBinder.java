/*
 * Marks the client as bound, then binds to its service with BIND_AUTO_CREATE, so the service is
 * created if it is not already running.
 */
package route.navigation;

import android.content.Context;

import navigation.remote.NavigationServiceClient;

/**
 * Binds to the navigation app's service from Android 14 on, where a bound service may start its
 * activity only when the binding allows it; the navigation app brings itself to the front this
 * way.
 */
public final class ServiceBinder {

    public static void bind(Context context, NavigationServiceClient client) {
        client.unbound = false;
        context.bindService(client.serviceIntent, client.connection,
                Context.BIND_AUTO_CREATE | Context.BIND_ALLOW_ACTIVITY_STARTS);
    }
}
