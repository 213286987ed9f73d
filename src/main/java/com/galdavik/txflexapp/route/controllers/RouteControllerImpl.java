/*
 * Implements route handling on top of the RouteRepositoryImpl singleton and a lazily obtained
 * RouteSender. Two inner stores keep CachedRoute entries per route. RouteHistory persists visited
 * points in shared preferences and is used to strip visited points in getFilteredRoute, while
 * RouteCache throttles fetchRoute requests in memory. Sync and push updates save routes and then
 * pass through refreshRoute and downloadRoute, which hands HP routes to RouteDownloader. Push
 * updates also post a UI event and show a toast naming the changed routes.
 */
package com.galdavik.txflexapp.route.controllers;

import app.context.FlexApplication;
import app.settings.PageLimit;
import app.util.NotificationSoundPlayer;
import app.util.SharedPreferencesUtility;
import app.util.ToastUtility;
import app.route.RouteRepositoryImpl;

import android.os.Handler;
import android.os.Looper;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.PushRouteUpdate;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.routedata.Route;
import app.routedata.StoredRoute;
import app.routedata.RoutePoint;

import app.comm.RouteSender;

import popup.PopupHandler;

public class RouteControllerImpl implements RouteController {

    /**
     * notifyRoutesUpdated posts calls to this onto the main looper.
     */
    public static void showToast(final String text) {
        ToastUtility.showToastTextWithDuration(FlexApplication.getAppContext(), text, 20);
    }

    public PopupHandler popupHandler;

    /**
     * Both stores are created with the controller, and the RouteHistory constructor reads the
     * saved history from shared preferences at that point.
     */
    public final RouteCache routeCache = new RouteCache();
    public final RouteHistory routeHistory = new RouteHistory();
    public final dagger.Lazy<RouteSender> routeRepository;

    public RouteControllerImpl(dagger.Lazy<RouteSender> rr) {
        routeRepository = rr;
    }

    @Override
    public StoredRoute getRoute(Long routeId) {
        // Without subroute filtering, this returns the repository's route as stored and ignores
        // visit history.
        return getFilteredRoute(routeId, false, false);
    }

    @Override
    public void evictRoute(long routeId) {
        RouteRepositoryImpl.getInstance().deleteRoute(routeId);
    }

    @Override
    public StoredRoute getCachedRoute(Long routeId) {
        return RouteRepositoryImpl.getInstance().findRouteHeader(routeId);
    }

    @Override
    public void recordVisit(StoredRoute route, RoutePoint point, boolean isFirstOfGroup) {

        if (route == null || point == null) {
            return;
        }

        // An unknown route first gets a fresh history entry; adding it may also purge day-old
        // entries of other routes.
        if (!routeHistory.hasRoute(route.getId())) {
            RouteHistory.addRouteToHistory(routeHistory, route.getId());
        }

        CachedRoute cache = routeHistory.getHistoryEntry(route.getId());
        if (cache == null) {
            return;
        }
        // The route decides which points count as visited along with this one. Each such point is
        // stored by id with its coordinates, replacing any earlier entry for that id.
        List<RoutePoint> points = route.getPointsToMarkVisited(point, isFirstOfGroup);
        if (points != null) {

            for (int i = 0; i < points.size(); i++) {
                // Coordinate takes longitude before latitude, matching the argument order here.
                Coordinate coordinate = new Coordinate(points.get(i).getLongitude(), points.get(i).getLatitude());
                cache.visitedViaPoints.put(points.get(i).getId(), coordinate);
            }

        }
        // The whole history map is written back, even when no points were added.
        routeHistory.saveHistory();

    }

    @Override
    public void onRouteEvent(int eventCode, Long routeTransferId) {
        long routeStatus;

        // Each known event code maps to a status number, so 1101 gives 6, while unknown codes give
        // 0 after an error log; the status is only logged.
        switch (eventCode) {
            case 1100:
                routeStatus = 7L;
                break;
            case 1101:
                routeStatus = 6L;
                break;
            case 1102:
                routeStatus = 8L;
                break;
            case 1103:
                routeStatus = 5L;
                break;
            case 1195:
                routeStatus = 9L;
                break;
            default:
                Log.e("RouteController", "Route Event we don't handle: " + eventCode);
                routeStatus = 0;
                break;
        }

        Log.d("RouteController", "routeEvent " + eventCode + " (" + routeStatus + ") for route with id " + routeTransferId);
    }

    @Override
    public synchronized void fetchRoute(Long routeTransferId, boolean makeRequest) {

        // The method holds the controller's lock, so this check and the cache write cannot
        // interleave with another fetchRoute call. The timestamp is recorded before the request is
        // sent.
        if (routeCache.needsRefresh(routeTransferId, makeRequest)) {
            routeCache.cacheRoute(routeTransferId);
            routeRepository.get().sendRouteRequest(routeTransferId);
        }

    }

    @Override
    public void updateRoutes(List<PushRouteUpdate> updates, boolean hasHP) {
        // Without HP support the whole batch is dropped after an always-level log.
        if (!hasHP) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "UpdateRoutes is only usable when HP capable!");
            return;
        }

        List<Long> routesToUpdate = new ArrayList<>();
        for (PushRouteUpdate update: updates) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Update routes is called for the route. Route id: " + update.getRouteId());

            RouteRepositoryImpl.getInstance().applyUpdate(update);

            routesToUpdate.add(update.getRouteId());
            refreshRoute(update.getRouteId(), false);
        }

        // The UI event and the toast fire once per batch, and only when the list held at least one
        // update.
        if (routesToUpdate.size() > 0) {
            UiEventQueue.getInstance().postEventCode(11134);
            notifyRoutesUpdated(routesToUpdate);
        }
    }

    /**
     * Stores the given routes in the repository and refreshes them.
     * A full sync clears the repository first; an incremental sync skips routes that are already started.
     */
    @Override
    public synchronized void syncRoutes(List<Route> routes, boolean isFullSync, boolean isFirstSync) {
        // Incremental sync: a route already in the repository that has started is left untouched;
        // new routes and routes not yet started are saved and refreshed.
        if (!isFullSync && !isFirstSync) {
            for (Route route : routes) {
                StoredRoute cachedRoute = RouteRepositoryImpl.getInstance().findRouteHeader(route.getRouteTransferId());

                boolean needsFurtherShopHandling = true;
                if (cachedRoute != null) {
                    needsFurtherShopHandling = !(cachedRoute.isStarted());
                }

                if (needsFurtherShopHandling) {
                    RouteRepositoryImpl.getInstance().saveRoute(route);
                    refreshRoute(route.getRouteTransferId(), false);
                }
            }
        } else {
            // A first sync that is not full skips both the clear and the started check, so every
            // received route is saved.
            if(isFullSync) {
                RouteRepositoryImpl.getInstance().clearAll();
            }
            for (Route route : routes) {
                RouteRepositoryImpl.getInstance().saveRoute(route);
                refreshRoute(route.getRouteTransferId(), false);
            }
        }
    }

    @Override
    public void restoreLastRoute() {
        SharedPreferencesWrapper sharedPref = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // The stored last route id is read and its request cancelled only when the page limit
        // check passes for 6 and the device check is true; a missing preference gives id 0.
        if (PageLimit.isAtLeastLimit(6) && SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true)) {
            long lastRouteTransferId = Long.parseLong(sharedPref.readString("LAST_ROUTETRANSFERID", "0"));

            routeRepository.get().cancelRouteRequest(lastRouteTransferId);
        }
    }

    public final void refreshRoute(long routeId, boolean makeRequest) {
        // Non-positive ids and routes missing from the repository are skipped silently.
        if (routeId <= 0) {
            return;
        }

        StoredRoute route = getCachedRoute(routeId);
        if (route == null) {
            return;
        }
        downloadRoute(route, makeRequest);
    }

    @Override
    public void downloadRoute(StoredRoute route, boolean makeRequest) {
        if (route == null) {
            return;
        }
        // Only HP routes are downloaded, and any exception from the downloader is logged with the
        // route id and name instead of being thrown.
        if (!route.isHpRoute()) {
            return;
        }
        try {
            RouteDownloader.getInstance().download(route, makeRequest);
        } catch (Exception e) {
            LogUtility.logException(
                    "RouteController",
                    com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_ALWAYS,
                    com.galdavik.txflexapp.logging.LogType.FLEX,
                    "Unexpected exception that causes route to not be fetched."
                            + "Route with route id=: "
                            + route.getId() + "(route name: " + route.getName() + ")"
                            + " - Exception message: " + e.getMessage(),
                    e);
        }
    }

    @Override
    public StoredRoute getFilteredRoute(Long routeTransferId, boolean useSubroutes, boolean autoActionsFromRoute) {
        StoredRoute path = RouteRepositoryImpl.getInstance().findRoute(routeTransferId);
        // Only filtering requests for a found route go on to the history check, and a route with
        // no history entry is returned unfiltered.
        if (!useSubroutes || path == null) {
            return path;
        }

        if (routeHistory.hasRoute(routeTransferId)) {
            CachedRoute cache = routeHistory.getHistoryEntry(routeTransferId);
            // Visited points are removed directly from the list that getRoutePoints returns.
            List<RoutePoint> points = path.getRoutePoints();
            int i = 0;
            while (i < points.size()) {
                RoutePoint point = points.get(i);
                if (cache.isPointVisited(point)) {
                    // With autoActionsFromRoute, a visited point stays but drops everything before
                    // it; without it, the point is removed and i stays put so the next point is
                    // checked. For example, with A,B,C,D and C visited, A and B go and C,D remain.
                    // If D is also visited, C goes next, so only the last visited point and those
                    // after it survive.
                    if (autoActionsFromRoute) {
                        if (i != 0) {
                            // drop every point before the visited one
                            for (int c = i - 1; c >= 0; c--) {
                                points.remove(c);
                            }
                            // After removing the leading points the visited one is at index 0, so
                            // scanning resumes at index 1.
                            i = 0;
                        }
                        i++;
                    } else {
                        points.remove(i);
                    }
                    continue;
                }
                i++;
            }
        }

        return path;
    }

    /**
     * Keeps visit history per route id, loaded from shared preferences on construction and saved
     * back after purges and recorded visits.
     */
    public class RouteHistory {
        public Map<Long, CachedRoute> routeHistoryMap = null;
        public final long maxAgeMs = 24 * 60 * 60 * 1000;//1 day
        public long lastPurgeTime = 0;
        public final long purgeIntervalMs = 5 * 60 * 1000; // only purge every 5 minutes

        public static void addRouteToHistory(RouteHistory routeHistory, long routeTransferId) {
            routeHistory.addRoute(routeTransferId);
        }

        public RouteHistory() {
            try {
                // Any exception while reading the stored history falls back to an empty map.
                routeHistoryMap = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getRouteHistory();
            } catch (Exception e) {
                Log.e("RouteController", "Deserialization failed so let's start with an empty history of routes.");
                routeHistoryMap = new HashMap<>();
            }
        }

        //add the route, then purge old entries from the route history
        public final void addRoute(final long routeTransferId) {

            long currentTime = System.currentTimeMillis();
            // Adding replaces any existing entry for the id with one that has an empty visited map
            // and the current time.
            routeHistoryMap.put(routeTransferId, new CachedRoute(routeTransferId, currentTime));

            purgeOldRoutes(routeTransferId);
        }

        public final void purgeOldRoutes(final long newRouteId) {
            long currentTime = System.currentTimeMillis();

            // don't purge every time
            if (currentTime - lastPurgeTime < purgeIntervalMs) {
                return;
            }
            lastPurgeTime = currentTime;

            Iterator<Map.Entry<Long, CachedRoute>> iterator = routeHistoryMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, CachedRoute> long2LongEntry = iterator.next();
                // The id just added is exempt. Any other entry older than maxAgeMs is removed, so
                // an entry 25 hours old is dropped under the 24-hour limit.
                if (long2LongEntry.getKey() != newRouteId && (currentTime - long2LongEntry.getValue().getTimestamp()) > maxAgeMs) {
                    iterator.remove();
                }
            }

            // Saving happens only when a purge ran; otherwise addRoute leaves saving to its
            // caller, as recordVisit does.
            saveHistory();
        }

        public void saveHistory() {
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).putRouteHistory(routeHistoryMap);
        }

        public boolean hasRoute(long routeTransferId) {
            return routeHistoryMap.containsKey(routeTransferId);
        }

        public CachedRoute getHistoryEntry(long routeTransferId) {

            return routeHistoryMap.get(routeTransferId);

        }

    }

    /**
     * In-memory record of when each route was last requested, used by fetchRoute to skip repeated
     * requests; it is not persisted.
     */
    public class RouteCache {
        public final ConcurrentHashMap<Long, CachedRoute> routes = new ConcurrentHashMap<>();
        // cleanup runs at most every 10 minutes
        public final long cleanupIntervalMs = 10 * 60 * 1000;
        // default cache timeout is 1 minute
        public final long defaultMaxAgeMs = 60 * 1000;
        // cache timeout to purge old records is 12 hours
        public final long maxAgeMs = 12 * 60 * 60 * 1000;
        public long lastCleanupTime = 0;

        public final void purgeExpired() {
            long currentTime = System.currentTimeMillis();

            // lastCleanupTime starts at 0, so the first call always runs the cleanup.
            if ((currentTime - lastCleanupTime) < cleanupIntervalMs) {
                return;
            }

            lastCleanupTime = currentTime;

            Iterator<Map.Entry<Long, CachedRoute>> iterator = routes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, CachedRoute> long2LongEntry = iterator.next();
                // Only the long limit applies here. Entries past defaultMaxAgeMs but under 12
                // hours stay, so needsRefresh can still time them.
                if ((currentTime - long2LongEntry.getValue().getTimestamp()) > maxAgeMs) {
                    iterator.remove();
                }
            }
        }

        public void cacheRoute(long routeTransferId) {
            long now = System.currentTimeMillis();
            // This replaces any earlier timestamp for the id and restarts its refresh interval.
            routes.put(routeTransferId, new CachedRoute(routeTransferId, now));

            purgeExpired();
        }

        public boolean needsRefresh(long routeTransferId, boolean makeRequest) {
            CachedRoute cachedRoute = routes.get(routeTransferId);

            if (cachedRoute == null) {
                // not requested before -> refresh
                purgeExpired();
                return true;
            }

            // Uses the outer controller's getCachedRoute, which reads the route header from the
            // repository.
            StoredRoute route2 = getCachedRoute(routeTransferId);
            // HP route that isn't downloaded yet -> refresh
            if (route2 != null) {
                if (route2.isHpRoute()) {
                    if (!route2.isDownloaded()) {
                        purgeExpired();
                        return true;
                    }
                }
            } else {
                // route unknown to the repository -> refresh
                purgeExpired();
                return true;
            }

            long now = System.currentTimeMillis();

            long interval;
            // makeRequest selects the 12-hour limit; otherwise 1 minute applies. For an entry 5
            // minutes old, true gives no refresh and false gives a refresh.
            if (makeRequest) {
                interval = maxAgeMs;
            } else {
                interval = defaultMaxAgeMs;
            }
            if ((now - cachedRoute.getTimestamp()) > interval) {
                purgeExpired();
                return true;
            }

            purgeExpired();
            return false;
        }
    }

    /**
     * Latitude and longitude of a visited point, stored in the visited maps of CachedRoute; the
     * constructor takes longitude first.
     */
    public class Coordinate {
        public Coordinate(final double longitude, final double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;

        }
        public double longitude;
        public double latitude;

    }

    public final void notifyRoutesUpdated(List<Long> routeTransferIds) {
        // Display info to the driver

        String routeInfo = "";
        // Names are listed only for one or two routes. Routes A and B give "(A - B)", one route
        // gives "(A)", and three or more leave the text empty.
        if (routeTransferIds.size() <= 2) {
            routeInfo = "(";
            int index = 1;
            for (Long routeTransferId : routeTransferIds) {
                if (index == routeTransferIds.size()) {
                    routeInfo = routeInfo + getCachedRoute(routeTransferId).getName() + ")";
                } else {
                    routeInfo = routeInfo + getCachedRoute(routeTransferId).getName() + " - ";
                }
                index++;
            }
        }

        final String toastMessage = FlexApplication.getAppContext().getString(R.string.routes_updated_message, routeInfo);
        // The toast is posted to the main looper, while the sound below starts directly on the
        // calling thread.
        new Handler(Looper.getMainLooper()).post(() -> showToast(toastMessage));

        //play notification sound
        NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), 0);
    }
}
