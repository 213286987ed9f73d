/*
 * Applies a pushed batch of routes. Each pushed route and its via points are rebuilt as Route and
 * Viapoint objects, flagged as synchronized, and handed to the route controller in one sync call,
 * after which a UI event is posted. A gate over two shared-preference keys, LAST_ROUTETRANSFERID
 * and LAST_ROUTETRANSFERID_JSON, decides whether the message runs, and both keys take the incoming
 * id before the sync. The Clean flag chooses whether that sync erases existing routes.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.parsers.pushin.PushRoute;
import com.galdavik.txflexapp.parsers.pushin.PushViapoint;
import com.galdavik.txflexapp.route.controllers.RouteController;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.List;

import app.routedata.Route;

import app.routedata.Viapoint;

public final class JsonParserRoutesInsert extends BaseMessagePush
{
    RouteController routeController;

    //*******************
    // json settings
    //*******************
    @SerializedName("CurrentSequence")
    private long currentSequence = 1;

    /**
     * Only the value 1 turns on erasing in the sync below. Any other value, including 0 (the
     * default when the field is absent), keeps the existing routes.
     */
    @SerializedName("Clean")
    private long clean = 0;
    
    @SerializedName("TransferId")
    private long transferId = 0;

    @SerializedName("Routes")
    private ArrayList<PushRoute> routes;

    public JsonParserRoutesInsert()
    {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }
    
    private void addViapoints(Route r, List<PushViapoint> viapoints)
    {
        // With null via points the route gets none; otherwise they are added in list order.
        if (viapoints == null) return;
        for (PushViapoint v : viapoints) {
            r.addViapoint(parseViapoint(v));
        }
    }

    private Route parseRoute(PushRoute r)
    {
        Route result = new Route(r.getRouteId(), r.getName(), r.getComment(),
                                 r.getFlags(), r.getCorridorRadius(), r.getStatus(), false);
        // Routes built from a push are marked synchronized before they ever reach the controller.
        result.getSyncState().setSynchronized(true);
        addViapoints(result, r.getViaPoints());
        return result;
    }
    
    private Viapoint parseViapoint(PushViapoint v)
    {
        return new Viapoint( v.getId(), v.getSequence(), v.getLongitude(), v.getLongitudeHP(),
                v.getLatitude(), v.getLatitudeHP(), v.getRadius());
    }

    @Override
    public boolean processMessage()
    {
    	SharedPreferencesWrapper w = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        
    	String transferIdStr = w.readString("LAST_ROUTETRANSFERID", "0");
    	Long lastRouteTransferRead = Long.valueOf(transferIdStr);
    	String fallbackStr = w.readString("LAST_ROUTETRANSFERID_JSON", "0");
    	// The JSON key is written only by this handler, while the update handler writes only
    	// LAST_ROUTETRANSFERID, so the two values can differ. Example with both at 7: TransferId 8
    	// is newer and runs; 7 with CurrentSequence 2 runs as a continuation of that transfer; 7
    	// with CurrentSequence 1 is skipped; -1 always runs.
    	long lastTransIdJson = Long.parseLong(fallbackStr);
    	
		// never process a transferid lower than the current transferid
		if ( transferId>lastRouteTransferRead ||              // process if tranferid is larger then last transferid
			 (currentSequence!=1 && lastTransIdJson==transferId)       ||  // process if not starting a new sequence but the previous transferid was the same
			 transferId==-1)                                            // process if a transferid of -1
		{		
			// store transfer id
			w.writeString("LAST_ROUTETRANSFERID", String.valueOf(transferId));
			// Both ids are stored before the routes are built, so they are already recorded even
			// if parsing or syncing fails afterwards.
			w.writeString("LAST_ROUTETRANSFERID_JSON", String.valueOf(transferId));

	        // Build the route list and save it using the route controller
	        ArrayList<Route> rr = new ArrayList<>();
	
	        for (PushRoute pr : routes)
	        {
				Route r = parseRoute(pr);
				rr.add(r);
	        }
	        
	        
	    	boolean erase = clean == 1;
	        routeController.syncRoutes(rr, erase, true);            
	
			UiEventQueue.getInstance().postEventCode( 11134 );
		}

        // Returns true whether the batch was applied or skipped by the gate.
        return true;
    }
}
