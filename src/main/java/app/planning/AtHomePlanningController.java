package app.planning;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.control.DocumentControllerBase;
import app.enums.LocationLevel;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.message.PlanningMessage;
import app.model.JsonRecord;
import app.request.RequestError;
import app.util.TimeUtility;
import app.util.Utility;
import app.uievent.ModelHolder;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.DevicePlanningStatus;
import com.galdavik.txflexapp.wrappers.MainThreadBus;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * AtHome planning controller: sends planning requests and read statuses to the server and keeps
 * trips and plannings ordered for display.
 */
public final class AtHomePlanningController extends DocumentControllerBase implements AtHomePlanningApi {

 /**
 * Indicates if a refresh action has been requested.
 */
public static boolean refreshRequested = false;

/**
 * The timestamp indicating the last time the application checked the state of the planning messages on the server.
 */
public static long lastRefreshTime = 0;

/**
 * Gets the timestamp indicating the last time the application checked the state of the planning messages on the server.
 *
 * @return Timestamp value.
 */
public static long getLastRefreshTime() {
 return lastRefreshTime;
}

/**
 * Sets the value with a flag indicating if a refresh action has been requested.
 * @param pendingRefresh The pending refresh value to set.
 */
public static synchronized void setRefreshRequested(boolean pendingRefresh) {
 refreshRequested = pendingRefresh;
 // Uses wall-clock milliseconds, unlike the synced seconds-since-2000 time sent in status
 // messages.
 lastRefreshTime = System.currentTimeMillis();
}

/**
 * Gets the value with a flag indicating if a refresh action has been requested.
 *
 * @return The refresh value.
 */
public static boolean isRefreshRequested() {
 return refreshRequested;
}

/**
 * Gets the PlanningCommunicationPort which is used to call the interface of the service-layer.
 */
public final dagger.Lazy<PlanningCommunicationPort> communicationSender;

/**
 * This repository holds the local state of the planning.
 */
public final PlanningRepository planningRepository;
/**
 * Contains true if a planning update request was transmitted to the server, without receiving a reply yet.
 */
public boolean updatePending = false;

public boolean isUpdatePending() {
    return updatePending;
}

public AtHomePlanningController(dagger.Lazy<PlanningCommunicationPort> communicationSender, PlanningRepository planningRepository) {
    this.communicationSender = communicationSender;
    this.planningRepository = planningRepository;
}

@Override
public void refreshPlanningOverview() {
    TpiPlanningFacade.getInstance().clearPlannings();
    UiEventQueue uiQueue = UiEventQueue.getInstance();
    // Posts the overview refresh event only when none is queued, so repeated calls do not pile up
    // duplicates.
    if (!uiQueue.hasEventCode(11125)) {
        uiQueue.postEventCode(11125);
    }
}

@Override
public void submitPlanningRequest(JsonRecord record) {
    // The refresh flag is set before sending; a failure callback or the server response clears it.
    setRefreshFlag(true);

    // Now send the command to the server.
    communicationSender.get().onPlanningEvent(record.getId(), record.getStatus(), record.getReference(), record.getDescription(), createCallback());

    // Indicate that a planning update request is pending.
    updatePending = true;
}

/*
Marks the given planning level as read and, if the read status changed, sends it to the server.
*/
@Override
public void markAsRead(LocationLevel planningLevel, long planningId) {
    // The current place or trip is never marked read here.
    if (planningLevel == LocationLevel.PLACE) {
        Place currentPlace = this.planningRepository.getCurrentPlace();

        if (currentPlace != null && currentPlace.getPlaceId() == planningId) {
            return;
        }
    }

    if (planningLevel == LocationLevel.TRIP) {
        Trip currentTrip = this.planningRepository.getCurrentTrip();

        if (currentTrip != null && currentTrip.getTripId() == planningId) {
            return;
        }
    }

    Log.v("PlanningAtHomeController", "checkIfAlreadyRead level " + planningLevel + " for id " + planningId);

    // The status is only sent when the facade reports that the read field actually changed.
    if (!TpiPlanningFacade.getInstance().updatePlanningStatus(planningLevel, planningId, "AtHome")) {
        return;
    }

    Log.d("PlanningAtHomeController", "checkIfAlreadyRead field updated, send message to server !");

    long time = TimeUtility.getSecondsSince2000Synced();
    int _taskId;

    // The planning id is passed through Utility.absoluteValue to get the int task id for the
    // status.
    _taskId = (int) Utility.absoluteValue(planningId) ;

    DevicePlanningStatus status = new DevicePlanningStatus(_taskId, planningLevel, StopStatus.READ_BY_DRIVER.getCode(), ( time));
    PlanningMessage planningMessage = new PlanningMessage(planningId, planningLevel);
    planningMessage.setStatus(status);
    planningMessage.setSendImmediately(true);

    communicationSender.get().onStatusChanged(planningMessage, "AtHome", time, null);
}

/*
Method to return an observable.

This method will return an observable which "observes" our trip list.
*/
@Override
public io.reactivex.Observable<List<Trip>> observeTrips() {
    // Trips load lazily each time the observable runs.
    return io.reactivex.Observable.fromCallable(() -> getTripList())
                     .subscribeOn(io.reactivex.schedulers.Schedulers.io());
}

/*
Builds the AtHome planning query with the FINISHED and CANCELED statuses.
*/
public final PlanningQuery createTripFilter() {
    List<StopStatus> statuses = Arrays.asList(StopStatus.FINISHED, StopStatus.CANCELED);
    return new PlanningQuery("AtHome", true, null, statuses);
}

/**
 * Sorts the given list in place and returns it; null gives an empty list.
 */
public final List<Place> sortPlannings(List<Place> plannings) {
    if (plannings == null) {
        return Collections.emptyList();
    }

    for (Place planning : plannings) {
        // A single item with sort order zero or less (unset) switches the whole list to
        // DetailTimeComparator.
        if (planning.getSortOrder() <= 0) {
            Collections.sort(plannings, new DetailTimeComparator());
            return plannings;
        }
    }

    Collections.sort(plannings, new DetailOrderComparator());

    return plannings;
}

/*
Get the actual trip object for the given tripId.
*/
@Override
public Trip getTripById(long tripId) {
    return TpiPlanningFacade.getInstance().findTrip(tripId, "AtHome", false);
}

@Override
public Place getPlanningById(long planningId) {
    return TpiPlanningFacade.getInstance().findPlace(planningId, "AtHome", true);
}

public final List<Trip> getTripList() {
    List<Trip> tripList = TpiPlanningFacade.getInstance().findTrips(this.createTripFilter());

    if (tripList == null) {
        return Collections.emptyList();
    }

    List<Trip> priority00 = new ArrayList<>();
    List<Trip> priority01 = new ArrayList<>();
    List<Trip> allTrips = new ArrayList<>();

    // Trips with flags of zero or less come first, each group sorted on its own, so order
    // never mixes across the two groups.
    for (Trip trip : tripList) {
        if(trip.getFlags() <= 0) {
            priority00.add(trip);
        } else {
            priority01.add(trip);
        }
    }

    // Activate comparator and sort the list.
    allTrips.addAll(sortTrips(priority00));
    allTrips.addAll(sortTrips(priority01));

    return allTrips;
}

public void setRefreshFlag(boolean isRefreshing) {
    AtHomePlanningController.setRefreshRequested(isRefreshing);
}

public List<Trip> sortTrips(List<Trip> trips) {
    if (trips == null) {
        return Collections.emptyList();
    }

     for (Trip trip : trips) {
        // Same rule as for plannings: one priority of zero or less makes the whole list sort by
        // schedule time.
        if (trip.getPriority() <= 0) {
            Collections.sort(trips, new ScheduleTimeComparator());

            return trips;
        }

    }

    Collections.sort(trips, new ScheduleOrderComparator());

    return trips;
}

@Override
public ProductPlanningItem getItemById(long registrationNumber) {
    return TpiPlanningFacade.getInstance().findProduct(registrationNumber, "AtHome");
}

@Override
public List<Place> getPlanningsByTrip(long tripId) {
    List<Place> planningList = TpiPlanningFacade.getInstance().findPlacesForParent(tripId, "AtHome");

    if (planningList == null) {
        return Collections.emptyList();
    }

    List<Place> priority00 = new ArrayList<>();
    List<Place> priority01 = new ArrayList<>();
    List<Place> allPlannings = new ArrayList<>();

    for (Place planning : planningList) {
        if(planning.getFlags() <= 0) {
            priority00.add(planning);
        } else {
            priority01.add(planning);
        }
    }

    allPlannings.addAll(sortPlannings(priority00));
    allPlannings.addAll(sortPlannings(priority01));

    return allPlannings;
}

public void applyDriverChange(TripSnapshot tripSnapshot) {
    TpiPlanningFacade.getInstance().clearPlannings();

    // Update planning entries
    TpiPlanningFacade.getInstance().saveTrip(tripSnapshot, "AtHome", RouteSource.DIRECT_COMM);

    UiEventQueue uiQueue = UiEventQueue.getInstance();

    if (!uiQueue.hasEventCode(11125)) {
        Log.d("PlanningAtHomeController", "Requesting driverchange so update planningoverview");
        uiQueue.postEventCode(11125);
    } else {
        Log.d("PlanningAtHomeController", "There is still a request for ui update pending");
    }
}

public void handleServerResponse(RequestError error) {
    if(error == null) {
        // A null error means the request was accepted, so an update is still pending until a reply
        // comes in.
        updatePending = true;
    } else {
        updatePending = false;

        // On error the error is posted to the main thread and the overview is refreshed.
        MainThreadBus.getInstance().postOnMainThread(new ModelHolder(error));
        UiEventQueue.getInstance().postEventCode(11125);
    }

    // The refresh flag is cleared in both cases.
    setRefreshFlag(false);
}

@Override
public List<Place> getFilteredPlannings() {
    List<Place> planningList = TpiPlanningFacade.getInstance().findPlannings(this.createTripFilter());

    if (planningList == null) {
        return Collections.emptyList();
    }

    List<Place> priority00 = new ArrayList<>();
    List<Place> priority01 = new ArrayList<>();
    List<Place> allPlannings = new ArrayList<>();

    for (Place place : planningList) {
        if (place.getFlags() <= 0) {
            priority00.add(place);
        } else {
            priority01.add(place);
        }
    }

    allPlannings.addAll(sortPlannings(priority00));
    allPlannings.addAll(sortPlannings(priority01));

    return allPlannings;
}

public RequestCallback createCallback(){
    return new RequestCallback() {
        @Override
        public Object[] callbackArguments() {
            return null;
        }

        // On failure only the refresh flag is reset.
        @Override
        public boolean onFailure(CommunicationType communicationType, BigInteger value) {
            setRefreshFlag(false);

            return true;
        }

        @Override
        public void onSuccess(CommunicationType communicationType, BigInteger value) {
        }

        @Override
        public int uniqueFunctionCode() {
            // Function code that identifies this callback.
            return 7;
        }
    };
}

@Override
public Job getItemByPlanning(long planningId) {
    return TpiPlanningFacade.getInstance().findJob(planningId, "AtHome", false);
}

@Override
public Job getItemForTrip(long tripId) {
    return TpiPlanningFacade.getInstance().findJob(tripId, "AtHome", true);
}

@Override
public List<Place> getUnfinishedPlannings() {
    List<Place> planningList = TpiPlanningFacade.getInstance().findPlanningItems(createTripFilter());

    if (planningList == null) {
        return Collections.emptyList();
    }

    List<Place> priority00 = new ArrayList<>();
    List<Place> priority01 = new ArrayList<>();
    List<Place> allPlannings = new ArrayList<>();

    for (Place place : planningList) {
        if(place.getFlags() <= 0) {
            priority00.add(place);
        } else {
            priority01.add(place);
        }
    }

    allPlannings.addAll(sortPlannings(priority00));
    allPlannings.addAll(sortPlannings(priority01));

    return allPlannings;
    }
}
