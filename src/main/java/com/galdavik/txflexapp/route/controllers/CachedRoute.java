/*
 * Holds one route's history entry: its id, the time the entry was made and the via points marked
 * visited, keyed by point id. The history and request cache in RouteControllerImpl create these
 * entries, and isPointVisited tells whether a route point is already covered.
 */
package com.galdavik.txflexapp.route.controllers;

import java.util.Collection;
import java.util.HashMap;

import app.routedata.RoutePoint;

public class CachedRoute {
    public long routeId;
    public long timestamp;
    public HashMap<Long, RouteControllerImpl.Coordinate> visitedViaPoints = new HashMap<>();

    public CachedRoute() {
    }

    public CachedRoute(long id, long time) {
        routeId = id;
        timestamp = time;
    }
    public CachedRoute(final long calculationRef,
                       final long currentTimeMillis,
                       final HashMap<Long, RouteControllerImpl.Coordinate> visitedViaPoints) {
        routeId = calculationRef;
        timestamp = currentTimeMillis;
        this.visitedViaPoints = visitedViaPoints;
    }

    public static boolean isSameCoordinate(double a, double b) {
        // Values match when they round to the same integer after scaling by 10^5. For example,
        // 52.123454 and 52.123449 both become 5212345.
        double precision = Math.pow(10, 5);
        return Math.round(a * precision) == Math.round(b * precision);
    }

    public boolean isPointVisited(RoutePoint point) {

        if (visitedViaPoints == null || visitedViaPoints.isEmpty()) {
            return false;

        }
        // The id lookup comes first; the coordinate scan below also catches a visited point that
        // is stored under a different id.
        if (visitedViaPoints.containsKey(point.getId())) {
            return true;
        }

        Collection<RouteControllerImpl.Coordinate> coordinates = visitedViaPoints.values();

        for (RouteControllerImpl.Coordinate coord : coordinates) {
            if (isSameCoordinate(coord.latitude, point.getLatitude()) && isSameCoordinate(coord.longitude, point.getLongitude())) {
                return true;
            }
        }

        return false;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
