/*
 * Handles a push message that lists planning items to remove. processMessage queues one sync per
 * item with the sync controller; it decodes each id as unsigned, takes the level from its offset
 * code, and tags each item with the message's transfer id. populatePlanningChanges instead records
 * each item as a PlanItem alert in a snapshot it is given. Neither path calls the other.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;

import app.planning.PlanItem;
import app.planning.TripSnapshot;

import app.enums.LocationLevel;
import app.enums.RouteSource;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.PushPlanningDeleteItem;

import java.util.ArrayList;

final public class JsonParserPlanningDelete extends JsonParserPlanningBase {
	@SerializedName("TransferId")
	private String transferId = null;	
	@SerializedName("DriverId")
	private long driverId;	
	@SerializedName("Items")
	private ArrayList<PushPlanningDeleteItem> items = new ArrayList<>();
	
	@Override
	public boolean processMessage() {
		for ( PushPlanningDeleteItem item : items){
			long planningId = NumberParser.parseUnsignedLongToLong(item.getPlanningId());
			LocationLevel level = LocationLevel.fromOffsetCode(item.getPlanningLevelId());
            // The transfer id belongs to the whole message, so every queued sync carries the same
            // value. An empty items list queues nothing, and the method still returns true.
            long planningTransferId = NumberParser.parseUnsignedLongToLong(transferId);

			planningSyncController.queueSync(planningId, level, planningTransferId, RouteSource.DIRECT_COMM);
		}
		
		return true;
	}

    @Override
    public void populatePlanningChanges(TripSnapshot snapshot) {
        for ( PushPlanningDeleteItem item : items){
            long planningId = NumberParser.parseUnsignedLongToLong(item.getPlanningId());
            LocationLevel location = LocationLevel.fromOffsetCode(item.getPlanningLevelId());

            PlanItem alert = new PlanItem(planningId, location);
            snapshot.getAlerts().add(alert);
        }
    }
}
