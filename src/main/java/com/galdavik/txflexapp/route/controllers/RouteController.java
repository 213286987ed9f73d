/*
 * Declares the route operations the app uses. These cover looking up stored routes, optionally
 * filtered against visit history, evicting them and recording visited points. They also cover
 * reacting to route event codes and requesting, syncing, updating, restoring and downloading
 * routes. RouteControllerImpl implements it.
 */
package com.galdavik.txflexapp.route.controllers;

import com.galdavik.txflexapp.parsers.pushin.PushRouteUpdate;

import java.util.List;

import app.routedata.Route;
import app.routedata.StoredRoute;
import app.routedata.RoutePoint;

public interface RouteController {

    StoredRoute getRoute(Long routeId);

    StoredRoute getFilteredRoute(Long routeId, boolean withSubRoutes, boolean shortPathActive);

    void evictRoute(long routeId);

    StoredRoute getCachedRoute(Long routeId);

    void recordVisit(StoredRoute route, RoutePoint point, boolean isFirstOfSubRoute);

    void onRouteEvent(int eventCode, Long routeTransferId);

    void fetchRoute(Long routeTransferId, boolean forceRefresh);

    void updateRoutes(List<PushRouteUpdate> updates, boolean hasNewPush);

    void syncRoutes(List<Route> list, boolean isFullSync, boolean isFirstSync);

    void restoreLastRoute();

    void downloadRoute(StoredRoute route, boolean force);

}
