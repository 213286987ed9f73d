/*
 * Handles the server's reply to planning status feedback, which carries the device's transfer id
 * and the id the server assigned to it. processMessage parses both as unsigned numbers and, when
 * both are non-zero, asks the injected PlanningRepository to swap the one for the other with route
 * source DIRECT_COMM, then logs the change.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningRepository;

import app.util.NumberParser;

import app.context.FlexApplication;

import app.enums.RouteSource;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.BaseMessagePush;

/**
 * A class to take care of the JSON parser class needed for the reply on planning status feedback,
 * which maps the local transfer id to the one of the server.
 */
public final class JsonParserProcessPlanningStatusFeedbackReply extends BaseMessagePush {
    static final String TAG = "JsonParserProcessPlanningStatusFeedbackReply";
    /**
     * Set by the app component's injection in the constructor; processMessage relies on it being
     * non-null.
     */
    PlanningRepository planningController;
    @SerializedName("TransferId")
    private String transferId;
    @SerializedName("TransferIdFromServer")
    private String transferIdFromServer;

    public JsonParserProcessPlanningStatusFeedbackReply() {
        super();
        transferId = null;
        transferIdFromServer = null;
        // Injection runs in the constructor, so the repository is in place before processMessage
        // is called on the parsed instance.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public boolean processMessage() {
        long transferIdFromOBC = NumberParser.parseUnsignedLongToLong(transferId);
        long transferIdFromServer = NumberParser.parseUnsignedLongToLong(this.transferIdFromServer);
        // A zero in either id, for example a TransferIdFromServer parsing to 0, returns false and
        // leaves the planning data unchanged.
        if ((transferIdFromOBC == 0) || (transferIdFromServer == 0)) {
            return false;
        }
        planningController.updateAction(transferIdFromOBC, transferIdFromServer, RouteSource.DIRECT_COMM);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "JsonParserProcessPlanningStatusFeedbackReply: change transferId " + transferIdFromOBC + " to " + transferIdFromServer);
        return true;
    }
}
