/*
 * Wraps the places that belong to no trip in one labelled Trip, so the list can show them as a
 * group.
 */
package app.trips;

import app.planning.Place;
import app.planning.Trip;

import android.content.Context;

import com.galdavik.txflexapp.R;

import java.util.List;

/**
 * Builds the group that shows the places without a trip in the trip list of the planning
 * overview.
 */
public final class TripHelper {

    /**
     * The group keeps trip id 0, so the trip list shows no start button or times for it. Returns
     * null when there are no such places.
     */
    public static Trip buildTrip(Context context, List<Place> places) {
        // Null and empty lists are treated alike.
        if (places == null || places.isEmpty()) {
            return null;
        }
        Trip trip = new Trip();
        // The label comes from a string resource, so it follows the device language.
        trip.setDisplayText(context.getString(R.string.planning_places_without_trip));
        trip.setPlaces(places);
        return trip;
    }
}
