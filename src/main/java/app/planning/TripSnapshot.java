/*
 * Holds a planning state as separate flat lists of trips, places, jobs, products and alerts, plus
 * an id, a meta value and three flags. Nothing here links the lists to one another or fills them;
 * callers add to the lists that the getters return.
 */
package app.planning;

import app.enums.RouteSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Flat snapshot of a planning state; every list starts empty, never null.
 */
public final class TripSnapshot {

    public long id;
    /**
     * No setters exist for the lists, so these instances are the ones every getter returns, and
     * callers change the snapshot by adding to them.
     */
    public List<Trip>                                           trips = new ArrayList<>();
    public List<Place>                                          places = new ArrayList<>();
    public List<Job>                                            jobs = new ArrayList<>();
    public List<ProductPlanningItem>                            products = new ArrayList<>();

    /**
     * dirty starts false, and synced and locked default to false as well.
     */
    public boolean                                     dirty = false;
    public boolean                                     synced;
    public boolean                                                  locked;
    /**
     * Stays null until setMeta is called.
     */
    public RouteSource          meta;
    public List<PlanItem>                                       alerts = new ArrayList<>();


    /**
     * Leaves id at 0; use the other constructor to set it.
     */
    public TripSnapshot () {
    }

    public TripSnapshot (long id) {
        this.id = id;
    }

    public List<PlanItem> getAlerts () {
        return alerts;
    }

    public List<Job> getJobs () {
        return jobs;
    }

    public List<Place> getPlaces () {
        return places;
    }

    public RouteSource getMeta () {
        return meta;
    }

    public List<ProductPlanningItem> getProducts () {
        return products;
    }

    public long getId () {
        return id;
    }

    public List<Trip> getTrips () {
        return trips;
    }

    public boolean isDirty () {
        return dirty;
    }

    public boolean isLocked () {
        return locked;
    }

    public boolean isSynced () {
        return synced;
    }

    public void setDirty (boolean dirty) {
        this.dirty = dirty;
    }

    public void setLocked (boolean locked) {
        this.locked = locked;
    }

    public void setSynced (boolean synced) {
        this.synced = synced;
    }

    public void setMeta (RouteSource meta) {
        this.meta = meta;
    }


}
