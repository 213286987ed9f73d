package app.planning;

import app.enums.LocationLevel;

import java.util.List;

/**
 * Read-only planning queries; the Dutch notes say trips and plannings are returned from their own
 * level only.
 */
public interface PlanningReader {
    //TODO hier moet hij eigenlijk geen rekening meer houden met status

    /**
     * retourneert een lijst met trips
     */
    List<Trip> getTripList();

    /**
     * als de lijst met trips wijzigt dan wordt die ge-notified
     */
    io.reactivex.Observable<List<Trip>> observeTrips();

    /**
     * retourneert lijst met planningen
     */
    List<Place> getPlanningsByTrip(long tripId);

    /**
     * alleen planning uit trip
     */
    Trip getTripById(long tripId);

    //TODO get TripItem zou nooit op trip mogen zijn ?

    /**
     * alleen planningitem uit planning
     */
    Place getPlanningById(long planningId);

    /**
     * Looks an item up by its registration number.
     */
    ProductPlanningItem getItemById(long registrationNumber);

    List<Place> getFilteredPlannings();

    Job getItemByPlanning(long planningId);

    List<Place> getUnfinishedPlannings();

    Job getItemForTrip(long tripId);

    /**
     * Marks a trip or planning as read at the given level.
     */
    void markAsRead(LocationLevel planningLevel, long planningId);
}
