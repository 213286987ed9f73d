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

/**
 * Parses a pushed planning transfer and turns every trip, place, job and product into a new
 * planning item tagged with the transfer id, then hands the snapshot to the sync controller.
 */
final public class JsonParserPlanning extends JsonParserPlanningBase {
	@SerializedName("TransferId")
	private String transferId = null;	
	@SerializedName("DriverId")
	private long driverId = 0;	
	@SerializedName("Trips")
	private ArrayList<PushTrip> trips = new ArrayList<>();
	@SerializedName("Places")
	private ArrayList<PushPlace> places = new ArrayList<>();
	@SerializedName("Jobs")
	private ArrayList<PushJob> jobs = new ArrayList<>();
	@SerializedName("Products")
	private ArrayList<PushProduct> products = new ArrayList<>();
	
	public JsonParserPlanning(){
			
		}

    @Override
    public void populatePlanningChanges(TripSnapshot snapshot){
		// One timestamp is taken up front so every item created by this transfer carries the same
		// updated time.
		long currentTime = TimeUtility.getSecondsSince2000Synced();

		for ( PushTrip trip : trips){
			PlanningItemBase newTrip = trip.convert();
			// every pushed item is converted into a new one, so it is always a "create"
			newTrip.setUpdatedTime(currentTime);
			newTrip.setPlanningTransferId(snapshot.getId());
			((List) snapshot.getTrips()).add(newTrip);
		}

		for ( PushPlace place : places){		
			PlanningItemBase newPlace = place.convert();
			// every pushed item is converted into a new one, so it is always a "create"
			newPlace.setUpdatedTime(currentTime);
			newPlace.setPlanningTransferId(snapshot.getId());
			((List) snapshot.getPlaces()).add(newPlace);
		}
		
		for ( PushJob job : jobs){		
			PlanningItemBase newJob = job.convert();
			// every pushed item is converted into a new one, so it is always a "create"
			newJob.setUpdatedTime(currentTime);
			newJob.setPlanningTransferId(snapshot.getId());
			((List) snapshot.getJobs()).add(newJob);
		}
		
		for ( PushProduct product : products){
			PlanningItemBase newProduct = product. convert();

			// every pushed item is converted into a new one, so it is always a "create"
			newProduct.setUpdatedTime(currentTime);
			newProduct.setPlanningTransferId(snapshot.getId());
			((List) snapshot.getProducts()).add(newProduct);
		}
	}
	
	@Override
	public boolean processMessage(){
		// The transfer id arrives as an unsigned decimal string and becomes the snapshot id, which
		// each item then copies as its planning transfer id.
		long planningId = NumberParser.parseUnsignedLongToLong(transferId);
		TripSnapshot snapshot = new TripSnapshot(planningId);

        populatePlanningChanges(snapshot);

        planningSyncController.syncItem(snapshot, RouteSource.DIRECT_COMM);
		return true;
	}

}
