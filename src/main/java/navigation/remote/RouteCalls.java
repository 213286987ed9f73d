/*
 * Static wrappers that send route and GPS requests to the connected service through the singleton
 * client and unpack its reply bundles. Each one turns a RemoteException, or a reply that carries
 * an exception key, into that call's checked exception type; an uninitialized or unconnected
 * client throws IllegalStateException instead.
 */
package navigation.remote;

import android.os.Bundle;
import android.os.RemoteException;

import com.brilabex.sdk.remoteapi.exception.GeneralException;
import com.brilabex.sdk.remoteapi.exception.GpsException;
import com.brilabex.sdk.remoteapi.exception.LoadRouteException;

import model.GpsInfo;

public class RouteCalls {

    public static GpsInfo getGpsStatus(boolean flag, int i) throws GpsException {
        new Bundle();
        Bundle bundle;
        try {
            bundle = NavigationServiceClient.getInstance().requireService().getStatus(flag, i);
        } catch (RemoteException e) {
            throw new GpsException(e);
        }
        if (bundle.containsKey("exception")) {
            throw new GpsException(bundle);
        }
        // The result is a nested bundle under value, converted by GpsInfo.fromBundle.
        return GpsInfo.fromBundle(bundle.getBundle("value"));
    }

    public static String getRoute(String value, int i) throws LoadRouteException {
        // Same request as loadRoute, with 0 passed as the middle argument.
        return loadRoute(value, 0, i);
    }

    public static String loadRoute(String value, int first, int second) throws LoadRouteException {
        new Bundle();
        Bundle bundle;
        try {
            bundle = NavigationServiceClient.getInstance().requireService().queryInfo(value, first, second);
        } catch (RemoteException e) {
            throw new LoadRouteException(e);
        }
        if (bundle.containsKey("exception")) {
            throw new LoadRouteException(bundle);
        }
        // A reply without a value key gives null.
        return bundle.getString("value");
    }

    /**
     * Returns nothing; the reply is only checked for an exception key.
     */
    public static void applyOption(int i) throws GeneralException {
        new Bundle();
        Bundle bundle;
        try {
            bundle = NavigationServiceClient.getInstance().requireService().getItem(i);
        } catch (RemoteException e) {
            throw new GeneralException(e);
        }
        if (bundle.containsKey("exception")) {
            throw new GeneralException(bundle);
        }
    }
}
