/*
 * Turns a server reply holding trips, places, jobs and products into one TripSnapshot marked
 * dirty, and passes it to the at-home planning controller. The constructor fills the controller
 * field through the application component, and processMessage relies on that having happened.
 * processMessage first calls handleServerResponse, then converts each list into the snapshot. If
 * the snapshot holds anything it is applied with applyDriverChange; otherwise the overview is
 * refreshed. In both cases the counts are logged and the refresh flag is cleared.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.AtHomePlanningApi;

import app.context.FlexApplication;

import app.planning.TripSnapshot;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.parsers.pushin.PlanningAtHomeJob;
import com.galdavik.txflexapp.parsers.pushin.PlanningAtHomePlace;
import com.galdavik.txflexapp.parsers.pushin.PlanningAtHomeProduct;
import com.galdavik.txflexapp.parsers.pushin.PlanningAtHomeTrip;

import java.util.ArrayList;

final public class JsonParserPlanningAtHomeRequestResult extends BaseMessagePush {
	AtHomePlanningApi planningAtHomeController;

	@SerializedName("Trips")
	private ArrayList<PlanningAtHomeTrip> trips = new ArrayList<>();
	@SerializedName("Places")
	private ArrayList<PlanningAtHomePlace> places = new ArrayList<>();
	@SerializedName("Jobs")
	private ArrayList<PlanningAtHomeJob> jobs = new ArrayList<>();
	@SerializedName("Products")
	private ArrayList<PlanningAtHomeProduct> products = new ArrayList<>();

	public JsonParserPlanningAtHomeRequestResult() {
		FlexApplication.getInstance().getAppComponent().inject(this);
	}

	@Override
	public boolean processMessage() {
		planningAtHomeController.handleServerResponse(null);
		// Becomes true once any of the four snapshot lists is non-empty after conversion; for
		// example, zero trips and one job is enough for applyDriverChange to run.
		boolean anyItems = false;
		TripSnapshot snapshot = new TripSnapshot();

		snapshot.setDirty(true);
		for (PlanningAtHomeTrip trip : trips){
			snapshot.getTrips().add(trip.convert());
		}
		if (!snapshot.getTrips().isEmpty()){
			anyItems = true;
		}

		for (PlanningAtHomePlace place : places){
			snapshot.getPlaces().add(place.convert());
		}
		if (!snapshot.getPlaces().isEmpty()){
			anyItems = true;
		}

		for (PlanningAtHomeJob job : jobs){
			snapshot.getJobs().add(job.convert());
		}
		if (!snapshot.getJobs().isEmpty()){
			anyItems = true;
		}

		for (PlanningAtHomeProduct product : products){
			snapshot.getProducts().add(product.convert());
		}
		if (!snapshot.getProducts().isEmpty()){
			anyItems = true;
		}

		// With every list empty, such as a reply carrying no items, no snapshot is applied and
		// only refreshPlanningOverview runs.
		if (anyItems) {
			planningAtHomeController.applyDriverChange(snapshot);
		}
		else {
			planningAtHomeController.refreshPlanningOverview();
		}
		LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "JsonParserPlanningAtHome with #trips " + trips.size()+", #places " + places.size()+", #job " + jobs.size()+", #products " + products.size());

		// Reached on both branches, so the flag ends false whether the snapshot was applied or the
		// overview refreshed.
		planningAtHomeController.setRefreshFlag(false);
		return true;
	}
}
