// Stand-in for the route options model of the Brilabex navigation app's remote SDK (not served by
// any registry); only what RouteNavigation and RouteRequestHelper use.
package model;

import android.os.Bundle;

public class RouteOptions {

    /** Route option J (0 or 1), as RouteNavigation sets it. */
    public int J = 1;

    public static Bundle toBundle(RouteOptions options) {
        Bundle bundle = new Bundle();
        bundle.putInt("J", options.J);
        return bundle;
    }

    public static RouteOptions fromBundle(Bundle bundle) {
        RouteOptions options = new RouteOptions();
        if (bundle != null) {
            options.J = bundle.getInt("J", options.J);
        }
        return options;
    }
}
