package app.route;

import com.galdavik.txflexapp.parsers.pushin.PushRouteUpdate;

import app.routedata.Route;
import app.routedata.Route2;

/**
 * Route persistence operations; findRoute and findRouteHeader return null when no row has the id.
 */
public interface RouteRepository
{
    void applyUpdate(PushRouteUpdate update);

    void clearAll();

    void deleteRoute(long id);

    Route2 findRoute(Long id);// full data

    Route2 findRouteHeader(Long id); // without viapoints

    void saveRoute(Route route);
}
