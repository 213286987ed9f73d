/*
 * Turns a version 4 planning push message, filled by Gson from the annotated JSON keys, into a
 * TripSnapshot that is synced with route source DIRECT_COMM. processMessage builds the snapshot
 * from the parsed transfer id and calls populatePlanningChanges. That method normalises the driver
 * id, marks the snapshot dirty when Clean is 1, and converts each trip, place, job and product
 * into a PlanningItemBase. Each item is stamped with the driver, one shared timestamp and the
 * snapshot id, and is logged. The method always returns true once syncItem returns.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;
import app.util.TimeUtility;

import app.planning.TripSnapshot;
import app.planning.PlanningItemBase;

import app.enums.RouteSource;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.PushJobV2;
import com.galdavik.txflexapp.parsers.pushin.PushPlaceV3;
import com.galdavik.txflexapp.parsers.pushin.PushProductV2;
import com.galdavik.txflexapp.parsers.pushin.PushTripV2;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to take care of the JSON parser class needed for planning messages (version 4).
 */
public final class JsonParserPlanningV4 extends JsonParserPlanningBase {
    @SerializedName("TransferId")
    private String transferId;
    @SerializedName("DriverId")
    private long driverId;
    @SerializedName("Trips")
    private List<PushTripV2> trips;
    @SerializedName("Places")
    private List<PushPlaceV3> places;
    @SerializedName("Jobs")
    private List<PushJobV2> jobs;
    @SerializedName("Products")
    private List<PushProductV2> products;
    @SerializedName("CurrentSequence")
    private long currentSequence;
    @SerializedName("Clean")
    private long clean;

    /**
     * Defaults remain for keys missing from the JSON: empty lists produce no items and a missing
     * DriverId stays -1.
     */
    public JsonParserPlanningV4() {
        transferId = null;
        trips = new ArrayList<>();
        places = new ArrayList<>();
        jobs = new ArrayList<>();
        products = new ArrayList<>();
        currentSequence = 0;
        clean = 0;
        driverId = -1;
    }

    // A driver id of 0xFFFFFFFF (unsigned -1) means no driver.
    private void checkOnCorrectDriverId() {
        // driverId is a long, so an unsigned 32-bit all-ones value arrives as 4294967295; only
        // that value is turned into -1.
        if (driverId == 0xFFFFFFFFL) {
            driverId = -1;
        }
    }

    public List<PushJobV2> getJobs() {
        return jobs;
    }

    public List<PushPlaceV3> getPlaces() {
        return places;
    }

    public List<PushProductV2> getProducts() {
        return products;
    }

    public String getTransferId() {
        return transferId;
    }

    public List<PushTripV2> getTrips() {
        return trips;
    }

    @Override
    public void populatePlanningChanges(TripSnapshot changes) {
        // Taken once so all items of this message share one updated time.
        long currentTimeStamp = TimeUtility.getSecondsSince2000Synced();
        // Has to precede the loops, because each loop writes driverId into the converted items.
        checkOnCorrectDriverId();
        // Any Clean value other than 1 leaves the snapshot's dirty flag untouched.
        if (clean == 1) {
            changes.setDirty(true);
        }

        for (PushTripV2 trip : trips) {
            PlanningItemBase transferredTrip = trip.convert();
            transferredTrip.setDriverId(driverId);
            transferredTrip.setUpdatedTime(currentTimeStamp);
            // Links the item to the transfer id the snapshot was constructed with.
            transferredTrip.setPlanningTransferId(changes.getId());
            // Each converted item is written to the log by its string form at normal level under
            // the FLEX type before it is added, so every item of the message shows up in the log.
            LogUtility.log("JsonParserPlanningV4", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "getUnplannedProductTag205 uncompressed trip: " + transferredTrip);
            ((List) changes.getTrips()).add(transferredTrip);
        }
        for (PushPlaceV3 place : places) {
            PlanningItemBase transferredPlace = place.convert();
            transferredPlace.setDriverId(driverId);
            transferredPlace.setUpdatedTime(currentTimeStamp);
            transferredPlace.setPlanningTransferId(changes.getId());
            LogUtility.log("JsonParserPlanningV4", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "getUnplannedProductTag205 uncompressed place: " + transferredPlace);
            ((List) changes.getPlaces()).add(transferredPlace);
        }
        for (PushJobV2 job : jobs) {
            PlanningItemBase transferredJob = job.convert();
            transferredJob.setDriverId(driverId);
            transferredJob.setUpdatedTime(currentTimeStamp);
            transferredJob.setPlanningTransferId(changes.getId());
            LogUtility.log("JsonParserPlanningV4", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "getUnplannedProductTag205 uncompressed job: " + transferredJob);
            ((List) changes.getJobs()).add(transferredJob);
        }
        for (PushProductV2 product : products) {
            PlanningItemBase transferredProduct = product.convert();
            transferredProduct.setDriverId(driverId);
            transferredProduct.setUpdatedTime(currentTimeStamp);
            transferredProduct.setPlanningTransferId(changes.getId());
            LogUtility.log("JsonParserPlanningV4", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "getUnplannedProductTag205 uncompressed product: " + transferredProduct);
            ((List) changes.getProducts()).add(transferredProduct);
        }
    }

    @Override
    public boolean processMessage() {
        long transferIdn = NumberParser.parseUnsignedLongToLong(transferId);
        TripSnapshot changes = new TripSnapshot(transferIdn);
        populatePlanningChanges(changes);
        // Called only after all four lists are filled, so the controller gets the whole message at
        // once.
        planningSyncController.syncItem(changes, RouteSource.DIRECT_COMM);
        return true;
    }
}
