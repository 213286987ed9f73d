/*
 * Carries one received via point as values fixed in the constructor. The full constructor takes
 * the deleted flag first, and the shorter one delegates to it with deleted set to false. Unlike
 * RoutePoint, the getters return the raw integer and high-precision values separately, so the
 * caller chooses between them.
 */
package app.routedata;

/**
 * One via point of a route as received from the server: id, order in the route, position
 * (longitude and latitude in 1/100000 degree, plus the high-precision degree values) and the
 * radius within which it counts as reached. A point received with Clean set is to be deleted.
 */
public class Viapoint {
    private final boolean deleted;
    private final long id;
    private final long sequence;
    private final long longitude;
    /**
     * Kept alongside the 1/100000 integer; either may carry the position, and nothing here checks
     * that the two agree.
     */
    private final double longitudeHP;
    private final long latitude;
    private final double latitudeHP;
    /**
     * Stored as given, with no unit or range check.
     */
    private final long radius;

    public Viapoint(boolean deleted, long id, long sequence, long longitude, double longitudeHP,
                    long latitude, double latitudeHP, long radius) {
        this.deleted = deleted;
        this.id = id;
        this.sequence = sequence;
        this.longitude = longitude;
        this.longitudeHP = longitudeHP;
        this.latitude = latitude;
        this.latitudeHP = latitudeHP;
        this.radius = radius;
    }

    public Viapoint(long id, long sequence, long longitude, double longitudeHP,
                    long latitude, double latitudeHP, long radius) {
        // Same arguments in the same order, minus the leading flag.
        this(false, id, sequence, longitude, longitudeHP, latitude, latitudeHP, radius);
    }

    public boolean isDeleted() {
        return deleted;
    }

    public long getId() {
        return id;
    }

    public long getSequence() {
        return sequence;
    }

    public long getLongitude() {
        return longitude;
    }

    public double getLongitudeHP() {
        return longitudeHP;
    }

    public long getLatitude() {
        return latitude;
    }

    public double getLatitudeHP() {
        return latitudeHP;
    }

    public long getRadius() {
        return radius;
    }
}
