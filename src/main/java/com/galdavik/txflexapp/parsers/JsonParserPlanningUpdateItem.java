/*
 * Applies pushed field-level edits to planning items the repository already holds. Each entry
 * names a planning id and a list of field-id and string-value pairs. populatePlanningChanges looks
 * the item up and passes the pairs to the update method for its type. It then stamps the item with
 * the snapshot id and the synced time and adds it to the snapshot. processMessage builds that
 * snapshot keyed by the transfer id and hands it to syncItem. Entries whose id matches no item are
 * dropped, and field ids a type does not handle are logged and skipped.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;
import app.util.TimeUtility;

import app.planning.Job;
import app.planning.Place;
import app.planning.ProductPlanningItem;
import app.planning.Trip;
import app.planning.TripSnapshot;

import app.enums.RouteSource;
import app.enums.StopStatus;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.parsers.pushin.PlanningUpdateDefinition;
import com.galdavik.txflexapp.parsers.pushin.PushPlanningUpdateItem;

import java.util.ArrayList;
import java.util.List;

final public class JsonParserPlanningUpdateItem extends JsonParserPlanningBase {
	private static final String TAG = JsonParserPlanningUpdateItem.class.getSimpleName();
	/**
	 * Field ids used in update pairs; each update method accepts only a subset. UPDATE_ENDACTIONID
	 * and UPDATE_MAXDURATION appear in no switch, so for every item type they fall into the
	 * logging default.
	 */
	public static final int UPDATE_MINEXECUTIONTIME	= 1;
	public static final int UPDATE_MAXEXECUTIONTIME	= 2;
	public static final int UPDATE_ORDER            = 3;
	public static final int UPDATE_STARTACTIONID    = 4;
	public static final int UPDATE_ENDACTIONID      = 5;
	public static final int UPDATE_FLAGS            = 6;
	public static final int UPDATE_MAXDURATION      = 7;
	public static final int UPDATE_DISPLAYTEXT      = 8;
	public static final int UPDATE_COMMENT          = 9;
	public static final int UPDATE_PLANNINGCONFIG   = 10;
	public static final int UPDATE_LATITUDE         = 11;
	public static final int UPDATE_LONGITUDE        = 12;
	public static final int UPDATE_TYPE_OF_PRODUCT  = 13;
	public static final int UPDATE_STATUS           = 14;
	public static final int UPDATE_STATUS_TIMESTAMP = 15;
	public static final int UPDATE_VIAROUTE_ID      = 16;
	public static final int UPDATE_LINKPARAMETER    = 17;

    @SerializedName("TransferId")
	private String transferId = null;	
	@SerializedName("DriverId")
	private long driverId = 0;	
	/**
	 * All four lists hold the same PushPlanningUpdateItem type, so the list an entry arrives in,
	 * not the entry itself, decides which lookup and update method are used.
	 */
	@SerializedName("Trips")
	private ArrayList<PushPlanningUpdateItem> trips = new ArrayList<>();
	@SerializedName("Places")
	private ArrayList<PushPlanningUpdateItem> places = new ArrayList<>();
	@SerializedName("Jobs")
	private ArrayList<PushPlanningUpdateItem> jobs = new ArrayList<>();
	@SerializedName("Products")
	private ArrayList<PushPlanningUpdateItem> products = new ArrayList<>();

    /**
     * Applies pairs in list order, so when a field id repeats the later value wins; for example,
     * ORDER "3" followed by ORDER "5" leaves the order at 5.
     */
    private void updateTrip(Trip trip, final List<PlanningUpdateDefinition> list)
    {
	    for( PlanningUpdateDefinition item : list){
		    switch(item.getFieldId())
		    {
			    case UPDATE_MINEXECUTIONTIME:
				    trip.setStartDate(NumberParser.parseUnsignedLongOrZero(item.getValue()));
				    break;
			    case UPDATE_MAXEXECUTIONTIME:
				    trip.setEndDate(NumberParser.parseUnsignedLongOrZero(item.getValue()));
				    break;
			    case UPDATE_ORDER:
				    trip.setOrderId(NumberParser.parseUnsignedIntOrZero(item.getValue()));
				    break;
			    case UPDATE_FLAGS:
				    trip.setFlags(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    case UPDATE_DISPLAYTEXT:
				    trip.setDisplayText(item.getValue());
				    break;
			    case UPDATE_COMMENT:
				    trip.setComment(item.getValue());
				    break;
			    case UPDATE_PLANNINGCONFIG:
				    trip.setPlanningConfig(item.getValue());
				    break;
			    // The status arrives as a numeric string mapped through StopStatus.fromCode, while
			    // its timestamp is a separate pair, so either can be updated without the other.
			    case UPDATE_STATUS:
			    	trip.setExternalStatus(StopStatus.fromCode(NumberParser.parseIntOrZero(item.getValue())));
				    break;
			    case UPDATE_STATUS_TIMESTAMP:
				    trip.setExternalStatusTime(NumberParser.parseUnsignedIntOrZero(item.getValue()));
				    break;
			    // Unhandled ids, including UPDATE_STARTACTIONID, UPDATE_LATITUDE and
			    // UPDATE_LONGITUDE for trips, are only logged, and the rest of the list is still
			    // applied.
			    default:
				    Log.e(TAG, "updatePlanningFields Id for Trip we don't handle: " + item.getFieldId());
		    }		    
	    }
    }

	/**
	 * Handles the widest set of fields: besides the shared ones it accepts the start action id,
	 * latitude and longitude parsed as ints, the route id and the link parameter.
	 */
	private void updatePlace(Place place, final List<PlanningUpdateDefinition> list)
    {
	    for( PlanningUpdateDefinition item : list){
		    switch(item.getFieldId())
		    {
			    case UPDATE_MINEXECUTIONTIME:
				    place.setStartExDate(NumberParser.parseUnsignedLongOrZero(item.getValue()));
				    break;
			    case UPDATE_MAXEXECUTIONTIME:
				    place.setEndExDate(NumberParser.parseUnsignedLongOrZero(item.getValue()));
				    break;
			    case UPDATE_ORDER:
				    place.setOrderId(NumberParser.parseUnsignedIntOrZero(item.getValue()));
				    break;
			    case UPDATE_FLAGS:
				    place.setFlags(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    case UPDATE_STARTACTIONID:
				    place.setPlannedActionId(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    case UPDATE_DISPLAYTEXT:
				    place.setDisplayText(item.getValue());
				    break;
			    case UPDATE_COMMENT:
				    place.setComment(item.getValue());
				    break;
			    case UPDATE_PLANNINGCONFIG:
				    place.setPlanningConfig(item.getValue());
				    break;
			    case UPDATE_LATITUDE:
				    place.setLatitude(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    case UPDATE_LONGITUDE:
				    place.setLongitude(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    case UPDATE_STATUS:
				    place.setExternalStatus(StopStatus.fromCode(NumberParser.parseIntOrZero(item.getValue())));
				    break;
			    case UPDATE_STATUS_TIMESTAMP:
				    place.setExternalStatusTime(NumberParser.parseUnsignedIntOrZero(item.getValue()));
				    break;
			    case UPDATE_VIAROUTE_ID:
				    // This is the only field parsed with the signed long parser; the execution
				    // times use the unsigned one.
				    place.setRouteId(NumberParser.parseLongOrZero(item.getValue()));
				    break;
			    case UPDATE_LINKPARAMETER:
				    place.setRouteLinkParameter(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    default:
				    Log.e(TAG, "updatePlanningFields Id for Place we don't handle: " + item.getFieldId());
		    }		    
	    }
    }

	/**
	 * Jobs and products have no execution-time cases, so a MIN or MAX execution time pair sent for
	 * a job is logged and ignored.
	 */
	private void updateJob(Job job, final List<PlanningUpdateDefinition> list)
    {
	    for( PlanningUpdateDefinition item : list){
		    switch(item.getFieldId())
		    {
			    case UPDATE_ORDER:
				    job.setOrderId(NumberParser.parseUnsignedIntOrZero(item.getValue()));
				    break;
			    case UPDATE_FLAGS:
				    job.setFlags(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    case UPDATE_DISPLAYTEXT:
				    job.setDisplayText(item.getValue());
				    break;
			    case UPDATE_COMMENT:
				    job.setComment(item.getValue());
				    break;
			    case UPDATE_PLANNINGCONFIG:
				    job.setPlanningConfig(item.getValue());
				    break;
			    case UPDATE_STATUS:
				    job.setExternalStatus(StopStatus.fromCode(NumberParser.parseIntOrZero(item.getValue())));
				    break;
			    case UPDATE_STATUS_TIMESTAMP:
				    job.setExternalStatusTime(NumberParser.parseUnsignedIntOrZero(item.getValue()));
				    break;
			    default:
				    Log.e(TAG, "updatePlanningFields Id for Job we don't handle: " + item.getFieldId());
		    }
	    }		    
    }

    private void updateProduct(ProductPlanningItem product, final List<PlanningUpdateDefinition> list)
    {
	    for( PlanningUpdateDefinition item : list){
		    switch(item.getFieldId())
		    {
			    case UPDATE_ORDER:
				    product.setOrderId(NumberParser.parseUnsignedIntOrZero(item.getValue()));
				    break;
			    case UPDATE_FLAGS:
				    product.setFlags(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    case UPDATE_DISPLAYTEXT:
				    product.setDisplayText(item.getValue());
				    break;
			    case UPDATE_COMMENT:
				    product.setComment(item.getValue());
				    break;
			    case UPDATE_PLANNINGCONFIG:
				    product.setPlanningConfig(item.getValue());
				    break;
			    // Field id 13 is stored through setSequence.
			    case UPDATE_TYPE_OF_PRODUCT:
				    product.setSequence(NumberParser.parseIntOrZero(item.getValue()));
				    break;
			    case UPDATE_STATUS:
				    product.setExternalStatus(StopStatus.fromCode(NumberParser.parseIntOrZero(item.getValue())));
				    break;
			    case UPDATE_STATUS_TIMESTAMP:
				    product.setExternalStatusTime(NumberParser.parseUnsignedIntOrZero(item.getValue()));
				    break;
			    default:
				    Log.e(TAG, "updatePlanningFields Id for Product we don't handle: " + item.getFieldId());
		    }		    
	    }
    }
	
	/**
	 * Builds the snapshot from the transfer id, fills it, and syncs it with DIRECT_COMM. It
	 * returns true whatever number of entries matched an item, including none.
	 */
	@Override
	public boolean processMessage(){

        long planningId = NumberParser.parseUnsignedLongToLong(transferId);
        TripSnapshot snapshot = new TripSnapshot(planningId);

        populatePlanningChanges(snapshot);

        planningSyncController.syncItem(snapshot, RouteSource.DIRECT_COMM);
		return true;
	}

    @Override
    public void populatePlanningChanges(TripSnapshot snapshot) {
		// The time is read once, so every item touched by this message gets the same updated time.
		long currentTime = TimeUtility.getSecondsSince2000Synced();

		for ( PushPlanningUpdateItem item : trips){
			// Each type uses its own repository lookup, and the returned object is edited in place
			// before it is added, so the changes land on the instance the repository returned.
			Trip trip = planningController.getTripById(NumberParser.parseUnsignedLongToLong(item.getPlanningId()));
			
			// A null lookup, for example an id the repository does not hold, skips the entry
			// without logging, so the snapshot can hold fewer items than were pushed.
			if (trip != null) {
				updateTrip(trip, item.getUpdatePlanningFields());

                trip.setPlanningTransferId(snapshot.getId());
				trip.setUpdatedTime(currentTime);
                snapshot.getTrips().add(trip);
			}
		}

		// Places follow the same lookup, update, stamp and add order as trips, using
		// findPlanningById.
		for ( PushPlanningUpdateItem item : places){
			Place place = planningController.findPlanningById(NumberParser.parseUnsignedLongToLong(item.getPlanningId()));
			
			if (place != null){
				updatePlace(place, item.getUpdatePlanningFields());

                place.setPlanningTransferId(snapshot.getId());
				place.setUpdatedTime(currentTime);
                snapshot.getPlaces().add(place);
			}
		}
		
		// Jobs are looked up with getItemByPlanning; a missing job is skipped like a missing trip.
		for ( PushPlanningUpdateItem item : jobs){
			Job job = planningController.getItemByPlanning(NumberParser.parseUnsignedLongToLong(item.getPlanningId()));

			if (job != null){
				updateJob(job, item.getUpdatePlanningFields());

                job.setPlanningTransferId(snapshot.getId());
                job.setUpdatedTime(currentTime);
                snapshot.getJobs().add(job);
			}
		}
		
		// Products are looked up with getItemById and receive the same transfer id and time as the
		// other three types.
		for ( PushPlanningUpdateItem item : products){
			ProductPlanningItem product = planningController.getItemById(NumberParser.parseUnsignedLongToLong(item.getPlanningId()));

			if (product != null){
				updateProduct(product, item.getUpdatePlanningFields());

                product.setPlanningTransferId(snapshot.getId());
				product.setUpdatedTime(currentTime);
                snapshot.getProducts().add(product);
			}
		}
    }
}
