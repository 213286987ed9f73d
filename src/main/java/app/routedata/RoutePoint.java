/*
 * Holds one via point in mutable fields that are set one by one after the no-argument constructor.
 * Each axis has a coarse integer and a high-precision double, and the getters prefer the double
 * over the integer divided by 100000. A single shared instance serves as the finish point marker
 * and is recognized by identity in isInvalid.
 */
package app.routedata;

/**
 * One stored via point of a route: route id, point id, order, position and radius. Positions are
 * stored in 1/100000 degree with an optional high-precision value in degrees; getLatitude and
 * getLongitude give degrees, the high-precision value when there is one.
 */
public class RoutePoint {

    /** Stands for the route's finish point when the navigation rejects it; see isInvalid. */
    private static final RoutePoint FINISH_POINT = new RoutePoint();

    /**
     * Boxed, so it stays null until setRouteId is called; the other fields start at 0.
     */
    private Long routeId;
    private long id;
    private long sequence;
    private long longitude;
    private double longitudeHP;
    private long latitude;
    private double latitudeHP;
    private long radius;

    public static RoutePoint getFinishPoint() {
        return FINISH_POINT;
    }

    /** True for the finish point marker, which is no via point that can be left out. */
    public static boolean isInvalid(RoutePoint point) {
        // Compares references, so a new point with the same field values is never taken for the
        // marker.
        return point == FINISH_POINT;
    }

    public Long getRouteId() {
        return routeId;
    }

    public void setRouteId(Long routeId) {
        this.routeId = routeId;
    }

    public long getId() {
        return id;
    }

    public long getPointId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public void setLongitudeHP(double longitudeHP) {
        this.longitudeHP = longitudeHP;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public void setLatitudeHP(double latitudeHP) {
        this.latitudeHP = latitudeHP;
    }

    public double getLongitude() {
        // A high-precision value of exactly 0 counts as absent; e.g. longitude 1234567 with no
        // high-precision value gives 12.34567.
        return longitudeHP != 0 ? longitudeHP : longitude / 100000.0;
    }

    public double getLatitude() {
        // Same rule as getLongitude: latitude -500000 with a high-precision value of 0 gives -5.0.
        return latitudeHP != 0 ? latitudeHP : latitude / 100000.0;
    }

    public long getRadius() {
        return radius;
    }

    public void setRadius(long radius) {
        this.radius = radius;
    }
}
