/*
 * Declares route persistence: saving, loading with or without viapoints, deleting one route or
 * all, and applying pushed route updates.
 */
package app.route;

import com.galdavik.txflexapp.parsers.pushin.PushRouteUpdate;

import app.routedata.Route;
import app.routedata.StoredRoute;

public interface RouteRepository
{
    void applyUpdate(PushRouteUpdate update);

    void clearAll();

    void deleteRoute(long id);

    StoredRoute findRoute(Long id);// full data

    StoredRoute findRouteHeader(Long id); // without viapoints

    void saveRoute(Route route);
}
