/*
 * Builds a snapshot of new planning items from a pushed message. Each item is also stamped with
 * the driver id, and the snapshot can be marked dirty. processMessage derives the snapshot id from
 * TransferId, calls populatePlanningChanges, and hands the result to syncItem with DIRECT_COMM.
 * populatePlanningChanges first normalizes the driver id and sets dirty when Clean is 1. It then
 * converts the four lists in order, setting the driver id, synced time and transfer id on each
 * converted item.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;
import app.util.TimeUtility;

import app.planning.PlanningItemBase;
import app.planning.TripSnapshot;

import app.enums.RouteSource;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.PushJob;
import com.galdavik.txflexapp.parsers.pushin.PushPlace;
import com.galdavik.txflexapp.parsers.pushin.PushProduct;
import com.galdavik.txflexapp.parsers.pushin.PushTrip;

import java.util.ArrayList;
import java.util.List;

public final class JsonParserPlanningV2 extends JsonParserPlanningBase {
    @SerializedName("TransferId")
    private String transferId = null;
    /**
     * -1 is kept when DriverId is absent from the JSON; an explicit 4294967295 is mapped to the
     * same -1 by checkOnCorrectDriverId.
     */
    @SerializedName("DriverId")
    private long driverId = -1;
    @SerializedName("Trips")
    private ArrayList<PushTrip> trips = new ArrayList<>();
    @SerializedName("Places")
    private ArrayList<PushPlace> places = new ArrayList<>();
    @SerializedName("Jobs")
    private ArrayList<PushJob> jobs = new ArrayList<>();
    @SerializedName("Products")
    private ArrayList<PushProduct> products = new ArrayList<>();
    @SerializedName("CurrentSequence")
    private long currentSequence = 0;
    @SerializedName("TotalSequence")
    private long totalSequence = 0;
    /**
     * Only the exact value 1 marks the snapshot dirty; 0, 2 or any other value leaves the dirty
     * state as the TripSnapshot constructor set it.
     */
    @SerializedName("Clean")
    public long clean = 0;

    // an unsigned 32-bit -1 is mapped back to -1
    private void checkOnCorrectDriverId() {
        // Example: a DriverId of 4294967295 becomes -1, the same as a missing DriverId; any other
        // value, including 0, is kept as is.
        if (driverId == 0xFFFFFFFFL) {
            driverId = -1;
        }
    }

    @Override
    public void populatePlanningChanges(TripSnapshot snapshot){
        long currentTime = TimeUtility.getSecondsSince2000Synced();

        // Runs before the loops so every item receives the normalized id; running it twice changes
        // nothing, since -1 is left alone.
        checkOnCorrectDriverId();
        if( clean == 1) {
            snapshot.setDirty(true);
        }

        for ( PushTrip trip : trips){

            PlanningItemBase newTrip = trip.convert();
            // Every converted item of all four types carries the message's driver id, set right
            // after conversion.
            newTrip.setDriverId(driverId);
            // every pushed item is converted into a new one, so it is always a "create"
            newTrip.setUpdatedTime(currentTime);
            newTrip.setPlanningTransferId(snapshot.getId());
            ((List) snapshot.getTrips()).add(newTrip);
        }

        for ( PushPlace place : places){
            PlanningItemBase newPlace = place.convert();
            newPlace.setDriverId(driverId);
            // every pushed item is converted into a new one, so it is always a "create"
            newPlace.setUpdatedTime(currentTime);
            newPlace.setPlanningTransferId(snapshot.getId());
            ((List) snapshot.getPlaces()).add(newPlace);
        }

        for ( PushJob job : jobs){
            PlanningItemBase newJob = job.convert();
            newJob.setDriverId(driverId);

            // every pushed item is converted into a new one, so it is always a "create"
            newJob.setUpdatedTime(currentTime);
            newJob.setPlanningTransferId(snapshot.getId());
            ((List) snapshot.getJobs()).add(newJob);
        }

        for ( PushProduct product : products){
            PlanningItemBase newProduct = product.convert();
            newProduct.setDriverId(driverId);

            // every pushed item is converted into a new one, so it is always a "create"
            newProduct.setUpdatedTime(currentTime);
            newProduct.setPlanningTransferId(snapshot.getId());
            ((List) snapshot.getProducts()).add(newProduct);
        }


    }

    @Override
    public boolean processMessage(){
        // The unsigned TransferId string becomes the snapshot id, which each item then receives as
        // its planning transfer id.
        long planningId = NumberParser.parseUnsignedLongToLong(transferId);
        TripSnapshot snapshot = new TripSnapshot(planningId);

        populatePlanningChanges(snapshot);

        planningSyncController.syncItem(snapshot, RouteSource.DIRECT_COMM);
        return true;
    }
}
