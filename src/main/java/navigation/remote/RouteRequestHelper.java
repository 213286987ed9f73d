/*
 * Sends route options to the connected service and returns the options it sends back, turning
 * remote failures and exception replies into GeneralException.
 */
package navigation.remote;

import android.os.Bundle;
import android.os.RemoteException;

import com.brilabex.sdk.remoteapi.exception.GeneralException;

import model.RouteOptions;

public class RouteRequestHelper {


    public static RouteOptions computeRoute(RouteOptions routeOptions, int i) throws GeneralException {
        new Bundle();
        Bundle bundle;

        try {
            // a missing options object is replaced by default options
            if (routeOptions == null) {
                routeOptions = new RouteOptions();
            }
            // Options travel as a bundle both ways: toBundle on the way out, and the reply's
            // nested value bundle through fromBundle on the way back.
            bundle = NavigationServiceClient.getInstance().requireService().applyOptions(RouteOptions.toBundle(routeOptions), i);
        } catch (RemoteException e) {
            throw new GeneralException(e);
        }

        if (bundle.containsKey("exception")) {
            throw new GeneralException(bundle);
        }
        return RouteOptions.fromBundle(bundle.getBundle("value"));
    }

}
