/*
 * Static wrappers for commands sent to the connected service whose replies carry no result. Each
 * call only checks the reply for an exception key and raises GeneralException or
 * NavigationException from it, the same type it uses for a RemoteException.
 */
package navigation.remote;

import android.os.Bundle;
import android.os.RemoteException;

import com.brilabex.sdk.remoteapi.exception.GeneralException;
import com.brilabex.sdk.remoteapi.exception.NavigationException;

public class ServiceCalls {

    public static void executeCommand(String first, String second, int i) throws GeneralException {
        Bundle bundle;
        try {
            bundle = NavigationServiceClient.getInstance().requireService().findRoute(first, second, i);
        } catch (RemoteException e) {
            throw new GeneralException(e);
        }
        // Here a null reply bundle counts as success, whereas the other two calls read the bundle
        // without a null check.
        if (bundle != null && bundle.containsKey("exception")) {
            throw new GeneralException(bundle);
        }
    }

    public static void executeRequest(String value, int i) throws GeneralException {
        new Bundle();
        Bundle bundle;
        try {
            bundle = NavigationServiceClient.getInstance().requireService().getDetails(value, i);
        } catch (RemoteException e) {
            throw new GeneralException(e);
        }
        if (bundle.containsKey("exception")) {
            throw new GeneralException(bundle);
        }
    }



    /**
     * Uses NavigationException for both remote failures and exception replies, unlike the other
     * two calls.
     */
    public static void startNavigation(String value, int first, int second) throws NavigationException {
        new Bundle();
        Bundle bundle;
        try {
            bundle = NavigationServiceClient.getInstance().requireService().requestData(value, first, second);
        } catch (RemoteException e) {
            throw new NavigationException(e);
        }
        if (bundle.containsKey("exception")) {
            throw new NavigationException(bundle);
        }
    }
}
