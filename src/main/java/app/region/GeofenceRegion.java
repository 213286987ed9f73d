/*
 * Keeps the id, centre and radius of a circular area, and turns them into a location-library
 * Geofence on request.
 */
package app.region;

import com.google.android.gms.location.Geofence;

/**
 * A circular area around a planned place, registered as a geofence that reports entering and
 * leaving. The id is the geofence request id.
 */
public class GeofenceRegion {
    private final String geoId;
    private final double latitude;
    private final double longitude;
    private final int radius;

    public GeofenceRegion(String geoId, double latitude, double longitude, int radius) {
        this.geoId = geoId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public String getGeoId() {
        return geoId;
    }

    /**
     * Builds a new Geofence on every call. For example, radius 150 gives a circle of 150 meters
     * around the latitude and longitude; it never expires and fires on entering and on leaving,
     * but not on dwelling.
     */
    public Geofence getGeofence() {
        return new Geofence.Builder()
                .setRequestId(geoId)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    @Override
    public String toString() {
        return "GeofenceRegion{geoId='" + geoId + "', latitude=" + latitude + ", longitude=" + longitude
                + ", radius=" + radius + "}";
    }
}
