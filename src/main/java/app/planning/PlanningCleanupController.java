package app.planning;

import app.util.TimeUtility;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.picture.PictureController;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller that cleans up old trips and places, both based on the related item's status, last update
 * and start date.
 */
public final class PlanningCleanupController implements Refreshable, Runnable {

    public final PlanningRepository planningService;
    public final PlanningCommunicationPort cloudSender;

    /**
     * The lock is static but the flag is per instance, so separate controllers can each start a
     * cleanup.
     */
    public final static Object cleanupLock = new Object();
    public boolean cleanupRunning;

    public final PictureController scheduler;

    public PlanningCleanupController(PlanningRepository planningService, PictureController scheduler, PlanningCommunicationPort cloudSender) {
        this.planningService = planningService;
        this.scheduler = scheduler;
        this.cloudSender = cloudSender;
    }

    /**
     * Trigger method for cleaning up old plannings on a background thread.
     * Does nothing when a cleanup is already running.
     */
    @Override
    public void refresh() {
        // Checking and setting the flag under the lock keeps two refresh calls from starting two
        // threads.
        synchronized (cleanupLock) {
            if (cleanupRunning) {
                Log.d("PlanningCleanupController", "Cleanup busy, so not triggering a new cleanup.");
            } else {
                cleanupRunning = true;
                new Thread(this, "PlanningCleanupThread").start();
            }
        }
    }

    /**
     * Int arithmetic: 172,800,000 fits in an int, so no overflow, but larger multiples would need
     * a long literal.
     */
    private final static long TWO_DAYS_IN_MILLISECONDS = 2 * 24 * 60 * 60 * 1000; // 2 days
    /**
     * This range is in seconds because it is compared against the seconds-since-2000 clock, not
     * wall-clock milliseconds.
     */
    private final static long THIRTY_DAYS_IN_SECONDS = 30 * 24 * 60 * 60; // 30 days

    /**
     * Removes all places with a finished and last update value older than {@code TWO_DAYS_IN_MILLISECONDS}.
     */
    public final void cleanPlaces() {
        long finishedPlacesTimeRange = System.currentTimeMillis() - TWO_DAYS_IN_MILLISECONDS;
        Log.d("PlanningCleanupController", "Cleaning finished/canceled places with a last update before: " + finishedPlacesTimeRange);

        List<Place> finishedPlaces = PlanningDatabaseHelper.getInstance().getFinishedPlacesBefore(finishedPlacesTimeRange);
        if (!finishedPlaces.isEmpty()) {
            int removedItemCount = this.deletePlaces(finishedPlaces);
            LogUtility.log("PlanningCleanupController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Deleted " + finishedPlaces.size() + " finished/canceled places (#deleted=" + removedItemCount + ")");
        }
    }

    /**
     * Removes all trips with a finished and last update value older than {@code TWO_DAYS_IN_MILLISECONDS}
     */
    public final void cleanTrips() {
        long finishedTripsTimeRange = System.currentTimeMillis() - TWO_DAYS_IN_MILLISECONDS;
        Log.d("PlanningCleanupController", "Cleaning finished/canceled trips with a last update before: " + finishedTripsTimeRange);

        List<Trip> finishedTrips = PlanningDatabaseHelper.getInstance().getFinishedTripsBefore(finishedTripsTimeRange);
        if (!finishedTrips.isEmpty()) {
            int removedItemCount = this.deleteTrips(finishedTrips);
            LogUtility.log("PlanningCleanupController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Deleted " + finishedTrips.size() + " finished/canceled trips (#deleted=" + removedItemCount + ")");
        }
    }

    /**
     * Removes all trips and places of a planning with a start in the execution plan,
     * older than {@code THIRTY_DAYS_IN_SECONDS}.
     */
    public final void cleanPlanningItems() {
        // Uses the synced device clock in seconds, unlike the millisecond cutoffs in cleanTrips
        // and cleanPlaces.
        long planningTimeRange = TimeUtility.getSecondsSince2000Synced() - THIRTY_DAYS_IN_SECONDS;
        Log.d("PlanningCleanupController", "Cleaning planning items with a start execution before: " + planningTimeRange);

        List<Trip> tripsToRemove = PlanningDatabaseHelper.getInstance().getTripsStartedBefore(planningTimeRange);
        List<Place> placesToRemove = PlanningDatabaseHelper.getInstance().getPlacesStartedBefore(planningTimeRange);

        // Deletion runs even for empty lists; these loops simply return 0.
        int tripRemoveCount = this.deleteTrips(tripsToRemove);
        int placeRemoveCount = this.deletePlaces(placesToRemove);
        if (!tripsToRemove.isEmpty() || !placesToRemove.isEmpty()) {
            final String logMsg = "Removed " + tripsToRemove.size() + " (#deleted=" + tripRemoveCount + ") trips and " + placesToRemove.size() + " (#deleted=" + placeRemoveCount + ") standalone places with a timestamp before: " + planningTimeRange;
            LogUtility.log("PlanningCleanupController", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, logMsg);

            // Post event 11112 and pass the removed items to the cloud sender.
            UiEventQueue.getInstance().postEventCode(11112);
            List<PlanningItemBase> allPlanningItems = new ArrayList<>(tripsToRemove.size() + placesToRemove.size());
            allPlanningItems.addAll(tripsToRemove);
            allPlanningItems.addAll(placesToRemove);
            this.cloudSender.sendPlanningStatuses(allPlanningItems);
        }
    }

    /**
     * Marks a list of places for deletion
     *
     * @param items places to delete
     * @return the amount of removed items
     */
    public final int deletePlaces(List<Place> items) {
        int removedItemCount = 0;
        for (Place place : items) {
            // Sums what the repository reports per place flagged with CLEAN_UP, which can exceed
            // the list size.
            removedItemCount += this.planningService.deletePlanning(place.getPlaceId(), LocationLevel.PLACE, RouteSource.CLEAN_UP);
        }
        return removedItemCount;
    }

    /**
     * Marks a list of trips for deletion
     *
     * @param items trips to delete
     * @return the amount of removed items
     */
    public final int deleteTrips(List<Trip> items) {
        int removedItemCount = 0;
        for (Trip trip : items) {
            removedItemCount += this.planningService.deletePlanning(trip.getTripId(), LocationLevel.TRIP, RouteSource.CLEAN_UP);
        }
        return removedItemCount;
    }

    public final void finishCleanup() {
        this.scheduler.deleteAllPictures();
    }

    @Override
    public void run() {
        // Trips are cleaned before places, then planning items by start date, and pictures are
        // deleted last.
        try {
            Log.d("PlanningCleanupController", "Cleanup started.");
            this.cleanTrips();
            this.cleanPlaces();
            this.cleanPlanningItems();

            this.finishCleanup();
            Log.d("PlanningCleanupController", "Cleanup done.");
        } finally {
            synchronized (cleanupLock) {
                cleanupRunning = false;
            }
        }

    }
}
