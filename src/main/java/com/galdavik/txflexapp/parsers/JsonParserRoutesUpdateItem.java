/*
 * Applies pushed route updates. When TransferId is newer than the id stored under
 * LAST_ROUTETRANSFERID, or is -1, the update list goes to the route controller and the id is
 * stored afterwards. Older or equal ids are logged and ignored.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.parsers.pushin.PushRouteUpdate;
import com.galdavik.txflexapp.route.controllers.RouteController;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.List;

public final class JsonParserRoutesUpdateItem extends BaseMessagePush
{
    RouteController routeController;
    
    //*******************
    // json settings
    //*******************
    @SerializedName("TransferId")
    public long transferId = 0;

    @SerializedName("Routes")
    public List<PushRouteUpdate> routes;

    public JsonParserRoutesUpdateItem()
    {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }
    
    @Override
    public boolean processMessage()
    {
    	final SharedPreferencesWrapper w = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        
        // never process a transferid lower than the current transferid
		Long lastRouteTransferRead = Long.valueOf( w.readString("LAST_ROUTETRANSFERID", "0") );
		
		// Example with 10 stored: 10 is ignored and 11 is applied. -1 is applied and then stored,
		// which lets any later non-negative id pass. Unlike the insert handler,
		// LAST_ROUTETRANSFERID_JSON is left untouched here.
		if ( transferId<=lastRouteTransferRead &&  transferId!=-1)
		{
			Log.d("JsonParserRoutesUpdateItem", "not the newest transferid so don't process the message");
			return true;
		}
		
        routeController.updateRoutes(routes,true);

        // store transfer id
		w.writeString("LAST_ROUTETRANSFERID", String.valueOf(transferId));

        return true;
    }
}
