/*
 * Applies a pushed route-deletion message. First a staleness check compares TransferId with the id
 * stored under LAST_ROUTETRANSFERID, then each listed route is evicted through the route
 * controller. A route is evicted a second time, and a UI event is posted, when its planning holds
 * no entry or a single NOT_EXECUTED entry. Both controllers are filled by the app component inside
 * the constructor, so they are set before processMessage runs. This handler reads the stored
 * transfer id but never writes it.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.model.enums.ActivityStatus;

import app.planning.PlanningRepository;

import app.planning.Place;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.parsers.pushin.PushRouteDelete;
import com.galdavik.txflexapp.route.controllers.RouteController;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.List;

/**
 *
 * Parse items from the JSONParser and evict the routes.
 */

public final class JsonParserRoutesDelete extends BaseMessagePush
{
    RouteController routeController;
    
    PlanningRepository planningController;
        
    //*******************
    // json settings
    //*******************
    @SerializedName("TransferId")
    public long transferId = 0;
    
    @SerializedName("Items")
    public List<PushRouteDelete> items;

    public JsonParserRoutesDelete()
    {
        // Injection has to run here, before any processMessage call, because both controller
        // fields stay null until the members injector fills them.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }
    
    @Override
    public boolean processMessage()
    {
    	// never process a transferid lower than the current transferid
		Long lastRouteTransferRead = Long.valueOf(SharedPreferencesWrapper
		        .getInstance(FlexApplication.getAppContext())
		        .readString("LAST_ROUTETRANSFERID", "0") );
		
		// Example with 5 stored: TransferId 4 or 5 is skipped, 6 is processed, and -1 is always
		// processed whatever is stored.
		if ( transferId<=lastRouteTransferRead &&  transferId!=-1)
		{
			Log.d("JsonParserRoutesDelete", "not the newest transferid so don't process the message");
			// A skipped message still reports true, the same result a processed one gives.
			return true;
		}

        for (PushRouteDelete b: items)
        {
            routeController.evictRoute(b.getRouteId());

            List<Place> planningEntries = planningController.getPlanningEntries( b.getRouteId() );
            // The planning entries decide the follow-up. A null list or one with more than one
            // entry skips it, as does a single entry in any status other than NOT_EXECUTED. An
            // empty list, or one NOT_EXECUTED entry, falls through.
            if ( planningEntries == null || planningEntries.size() > 1 || ( planningEntries.size() == 1 && planningEntries.get( 0 ).getStatusType() != ActivityStatus.NOT_EXECUTED ) ) continue;
            routeController.evictRoute(b.getRouteId());
            UiEventQueue.getInstance().postEventCode(11134);
        }

        return true;
    }
}
