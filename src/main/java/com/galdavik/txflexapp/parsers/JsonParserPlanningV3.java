/*
 * Turns a version 3 planning push message, which Gson fills from the JSON keys named on the
 * fields, into a TripSnapshot and passes it to the planning sync controller. processMessage parses
 * the transfer id into the snapshot's id. populatePlanningChanges then normalises the driver id
 * and marks the snapshot dirty when Clean is 1. It converts each trip, place, job and product into
 * a PlanningItemBase stamped with the driver, one shared timestamp and the snapshot id. The
 * snapshot is synced with route source DIRECT_COMM, and the call always reports success.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;
import app.util.TimeUtility;

import app.planning.TripSnapshot;
import app.planning.PlanningItemBase;

import app.enums.RouteSource;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.PushJob;
import com.galdavik.txflexapp.parsers.pushin.PushPlaceV2;
import com.galdavik.txflexapp.parsers.pushin.PushProduct;
import com.galdavik.txflexapp.parsers.pushin.PushTrip;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to take care of the JSON parser class needed for planning messages (version 3).
 */
public final class JsonParserPlanningV3 extends JsonParserPlanningBase {

    @SerializedName("TransferId")
    private String transferId;
    @SerializedName("DriverId")
    private long driverId;
    @SerializedName("Trips")
    private List<PushTrip> trips;
    @SerializedName("Places")
    private List<PushPlaceV2> places;
    @SerializedName("Jobs")
    private List<PushJob> jobs;
    @SerializedName("Products")
    private List<PushProduct> products;
    @SerializedName("CurrentSequence")
    private long currentSequence;

    @SerializedName("TotalSequence")
    private long totalSequence;

    @SerializedName("Clean")
    private long clean;

    /**
     * These defaults stay in place for any key the JSON omits, so an absent list iterates as empty
     * and an absent DriverId stays -1.
     */
    public JsonParserPlanningV3() {
        transferId = null;
        trips = new ArrayList<>();
        places = new ArrayList<>();
        jobs = new ArrayList<>();
        products = new ArrayList<>();
        currentSequence = 0;
        totalSequence = 0;
        clean = 0;
        driverId = -1;
    }

    // A driver id of 0xFFFFFFFF (unsigned -1) means no driver.
    private void checkOnCorrectDriverId() {
        // The field is a long, so an all-ones 32-bit value arrives as 4294967295 rather than -1;
        // only that exact value is rewritten.
        if (driverId == 0xFFFFFFFFL) {
            driverId = -1;
        }
    }

    public List<PushJob> getJobs() {
        return jobs;
    }

    public List<PushPlaceV2> getPlaces() {
        return places;
    }

    public List<PushProduct> getProducts() {
        return products;
    }

    public String getTransferId() {
        return transferId;
    }

    public List<PushTrip> getTrips() {
        return trips;
    }

    /**
     * Converts the received trips, places, jobs and products and adds them to the given changes.
     */
    @Override
    public void populatePlanningChanges(TripSnapshot changes) {
        // Read once so that every item converted in this call carries the same updated time.
        long currentTimeStamp = TimeUtility.getSecondsSince2000Synced();
        // Must run before the loops, which copy driverId into each item.
        checkOnCorrectDriverId();
        // Only the value 1 marks the snapshot dirty; 0 or any other value leaves it as it was.
        if (clean == 1) {
            changes.setDirty(true);
        }

        for (PushTrip trip : trips) {
            PlanningItemBase transferredTrip = trip.convert();
            transferredTrip.setDriverId(driverId);
            transferredTrip.setUpdatedTime(currentTimeStamp);
            // changes.getId() is the transfer id the snapshot was built with in processMessage, so
            // every item is tied back to this transfer.
            transferredTrip.setPlanningTransferId(changes.getId());
            ((List) changes.getTrips()).add(transferredTrip);
        }
        for (PushPlaceV2 place : places) {
            PlanningItemBase transferredPlace = place.convert();
            transferredPlace.setDriverId(driverId);
            transferredPlace.setUpdatedTime(currentTimeStamp);
            transferredPlace.setPlanningTransferId(changes.getId());
            ((List) changes.getPlaces()).add(transferredPlace);
        }
        for (PushJob job : jobs) {
            PlanningItemBase transferredJob = job.convert();
            transferredJob.setDriverId(driverId);
            transferredJob.setUpdatedTime(currentTimeStamp);
            transferredJob.setPlanningTransferId(changes.getId());
            ((List) changes.getJobs()).add(transferredJob);
        }
        for (PushProduct product : products) {
            PlanningItemBase transferredProduct = product.convert();
            transferredProduct.setDriverId(driverId);
            transferredProduct.setUpdatedTime(currentTimeStamp);
            transferredProduct.setPlanningTransferId(changes.getId());
            ((List) changes.getProducts()).add(transferredProduct);
        }
    }

    @Override
    public boolean processMessage() {
        long transferIdn = NumberParser.parseUnsignedLongToLong(transferId);
        TripSnapshot changes = new TripSnapshot(transferIdn);
        populatePlanningChanges(changes);
        // Sync happens only after all four lists have been added, so the controller receives the
        // complete snapshot.
        planningSyncController.syncItem(changes, RouteSource.DIRECT_COMM);
        return true;
    }
}
