/*
 * Holds a stored route's header and via point list, filled through setters and then reshaped for
 * navigation. setStartPosition, clearDestination and addPoint edit the one point list in place, so
 * they change what getPoints and getRoutePoints return, and each call works on the result of the
 * earlier ones. getPointById and getPointsToMarkVisited search that same list. Whether a route
 * counts as downloaded is not stored but is checked against the file system on each call.
 */
package app.routedata;

import app.context.FlexApplication;
import app.files.AppDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored route as read back for use: the header (id, name, comment, flags, corridor radius,
 * status, last update in seconds since 2000) and, for a full read, its via points in route order.
 * A route whose flags have bit 0 set is a high-precision (precomputed) route: its computed
 * itinerary is downloaded to a file of its own (getRouteFile).
 */
public class StoredRoute {
    /**
     * Only bit 0 is tested; e.g. flags 5 is precomputed and flags 4 is not.
     */
    private static final long FLAG_PRECOMPUTED = 1L;

    private long id;
    private String name;
    private String comment;
    private long flags;
    private long corridorRadius;
    private long status;
    private long lastUpdate;
    /**
     * Starts empty; setViapoints stores the caller's list itself, so later edits here also change
     * that list.
     */
    private List<RoutePoint> points = new ArrayList<>();

    /** The file a precomputed route's itinerary is downloaded to. */
    public static File getRouteFile(long routeId) {
        // The name is the route id plus .json, e.g. 42.json, inside the app's precomputed routes
        // directory; nothing here requires the file to exist.
        return new File(AppDirectories.getPrecomputedRoutesDir(FlexApplication.getAppContext()), routeId + ".json");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void setCorridorRadius(long corridorRadius) {
        this.corridorRadius = corridorRadius;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /** A route the server reports with a status other than 0 has been started. */
    public boolean isStarted() {
        return status != 0;
    }

    public long getLastUpdateTime() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public boolean isPrecomputed() {
        return (flags & FLAG_PRECOMPUTED) != 0;
    }

    public boolean isHpRoute() {
        return isPrecomputed();
    }

    public File getRouteFile() {
        return getRouteFile(id);
    }

    public boolean hasRouteFile() {
        // Asks the disk on every call, so the answer changes as soon as the file is written or
        // removed.
        return getRouteFile().exists();
    }

    public boolean isDownloaded() {
        return hasRouteFile();
    }

    public void setViapoints(List<RoutePoint> points) {
        this.points = points;
    }

    /** The via points in route order; callers may change this list. */
    public List<RoutePoint> getPoints() {
        return points;
    }

    public List<RoutePoint> getRoutePoints() {
        return points;
    }

    public RoutePoint getPointById(long pointId) {
        // Linear scan that returns the first point with this id, or null when none has it.
        for (RoutePoint point : points) {
            if (point.getPointId() == pointId) {
                return point;
            }
        }
        return null;
    }

    /**
     * The points that count as visited once the given point is reached: the point itself and,
     * when it is the first of its group, every point before it.
     */
    public List<RoutePoint> getPointsToMarkVisited(RoutePoint point, boolean isFirstOfGroup) {
        List<RoutePoint> result = new ArrayList<>();
        // RoutePoint does not override equals, so only the very same object is found; a point not
        // in this list gives an empty result.
        int index = points.indexOf(point);
        if (index < 0) {
            return result;
        }
        // Example: with points A, B, C, D and C given, first of group yields A, B, C; otherwise
        // only C.
        int from = isFirstOfGroup ? 0 : index;
        for (int i = from; i <= index; i++) {
            result.add(points.get(i));
        }
        return result;
    }

    /** Makes the route start at the given position (degrees) instead of its first via point. */
    public void setStartPosition(double longitude, double latitude) {
        // The new point gets only high-precision values and integer fields of 0, so its getters
        // return exactly the given degrees.
        RoutePoint start = new RoutePoint();
        start.setRouteId(id);
        start.setLongitudeHP(longitude);
        start.setLatitudeHP(latitude);
        // Inserting at index 0 shifts every existing point one place, and their sequence values
        // are left as they were.
        points.add(0, start);
    }

    /** Drops the route's destination, its last via point. */
    public void clearDestination() {
        // An empty list is left as it is.
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
        }
    }

    /**
     * Appends a destination at a place's position, in the 1/10000 degree that the planning stores
     * (see NavigationParser); via points keep 1/100000 degree.
     */
    public void addPoint(int latitude, int longitude) {
        RoutePoint point = new RoutePoint();
        point.setRouteId(id);
        // Multiplying by 10 turns 1/10000 degree into 1/100000; e.g. 523456 becomes 5234560 and
        // reads back as 52.3456. The long factor keeps the product from overflowing int.
        point.setLatitude(latitude * 10L);
        point.setLongitude(longitude * 10L);
        points.add(point);
    }
}
