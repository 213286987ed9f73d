package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import app.enums.RouteSource;

import app.planning.PlanningRepository;

import app.util.NumberParser;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;
import com.galdavik.txflexapp.parsers.pushin.PushPlanningStatusItem;

import java.util.ArrayList;

/**
 *
 * Parse status records from the JSONParser and store them in the planning.
 */
public final class JsonParserStatusSynchronization extends BaseMessagePush
{
    
    private static final String TAG = "JsonParserStatusSynchronization";
    
    PlanningRepository planningController;

    /**
     * The transfer id is received as a string and converted with
     * NumberParser.parseUnsignedLongToLong.
     */
    @SerializedName( "TransferId" )
    private String transferId = null;

    @SerializedName( "StatusRecords" )
    private ArrayList< PushPlanningStatusItem > statusRecords = new ArrayList<>();

    @SerializedName( "DriverId" )
    private long driverId;

    public JsonParserStatusSynchronization()
    {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    // -------------------------------------------------//
    // -------  process message -----------------------//
    // -------------------------------------------------//

    @Override
    public boolean processMessage()
    {
        Log.d(TAG, "Processing message StatusSynchronization");
        
        // ==========> deserialize
        long transferIdLong = NumberParser.parseUnsignedLongToLong( transferId );

        // get all route planning ids and store the status in the database
        boolean success = true;
        // Counts only the records with a nonzero planning id; those with id 0 are skipped and do
        // not affect the result.
        int receivedStatuses = 0;
        for ( PushPlanningStatusItem deserializedStatus : statusRecords )
        {
            // ==========> deserialize
            final long planningIdData = NumberParser.parseUnsignedLongToLong( deserializedStatus.getPlanningId() );
            if (planningIdData != 0)
            {
                receivedStatuses++;
                // Once storing a status has failed, the result stays "false" and the remaining statuses are not stored.
                success = success && planningController.updateStatus( planningIdData, transferIdLong, deserializedStatus.getStatus(), deserializedStatus.getStatusTime(), RouteSource.DIRECT_COMM );
            }
        }
        // Example: 5 records, 1 with planning id 0, gives "receive 5, change 4".
        LogUtility.log( LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, 
                        TAG + ": receive " + statusRecords.size() + ", change " + receivedStatuses + " items for transferId " + transferIdLong + ", result is" + success );

        // Mark the transfer as read with the overall result
        planningController.setTripRead( transferIdLong, success );

        // The message is marked as read with the result even when success is false; the same
        // result is then returned to the caller.
        return success;
    }

}
