// Stand-in for the download of precomputed (high-precision) route files: the service that serves
// these files, and its address, are not part of this tree. The stand-in fetches nothing, so a
// precomputed route keeps no route file (StoredRoute.getRouteFile) and RouteNavigation falls back to
// the itinerary built from the route's via points, as it does when a download failed.
package com.galdavik.txflexapp.route.controllers;

import app.routedata.StoredRoute;

public final class RouteDownloader {

    private static final RouteDownloader instance = new RouteDownloader();

    private RouteDownloader() {
    }

    public static RouteDownloader getInstance() {
        return instance;
    }

    /**
     * Would fetch the route's computed itinerary into its route file; makeRequest asks for a fresh
     * copy even when the file is there.
     */
    public void download(StoredRoute route, boolean makeRequest) {
    }
}
