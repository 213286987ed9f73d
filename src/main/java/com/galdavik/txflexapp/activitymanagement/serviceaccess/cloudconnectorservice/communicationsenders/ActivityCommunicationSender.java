/*
 * Queues the START_ACTIVITY request that tells the cloud connector an activity began. sendRequest
 * builds a StartActionSendMessage from the activity id, the selection time and the logged-in
 * vehicle, then wraps it with the caller's payload. As the extra it attaches the
 * ConsultationTrigger JSON from toTriggerJson, which ActivityReceiver reads back when the server
 * answers. The finished request is handed to the RestControl queue.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders;

import app.util.TimeUtility;

import app.planning.PlanningItemBase;
import app.planning.Trip;

import app.enums.LocationLevel;

import app.request.RestControl;

import app.request.Request;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdavik.txflexapp.activitymanagement.pojo.ConsultationTrigger;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts.StartActionSendMessage;
import com.galdavik.txflexapp.core.pojo.MessageWrapper;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import java.io.Serializable;

import app.connection.CloudRequestFactory;

import app.instructionset.InstructionSetApi;

import app.callback.RequestCallback;

import app.comm.CommunicationAdapterBase;
import app.comm.RequestSender;

public class ActivityCommunicationSender extends CommunicationAdapterBase implements RequestSender {

    public final RestControl sender;

    public final ILoginInteractor loginInteractor;

    public final CloudRequestFactory requestFactory;

    /**
     * Read only for its version, which toTriggerJson compares with the action id.
     */
    public final InstructionSetApi planning;

    public final Gson gson;

    public ActivityCommunicationSender(final RestControl sender, final CloudRequestFactory requestFactory, final ILoginInteractor loginInteractor, final InstructionSetApi planning, final Gson gson) {
        this.sender = sender;
        this.loginInteractor = loginInteractor;
        this.requestFactory = requestFactory;
        this.planning = planning;

        this.gson = gson;
    }

    /**
     * Returns null for a null item, for item types other than TRIP and PLACE, and for a trip whose
     * action id matches none of its three checks; the vehicle id comes from the current login.
     */
    public final String toTriggerJson(long actionId, long selectionTime, PlanningItemBase selectedItem) {
        if (selectedItem == null) {
            return null;
        }

        ConsultationTrigger trigger = null;
        if (LocationLevel.TRIP.equals(selectedItem.getItemType())) {
            final Trip trip = (Trip) selectedItem;
            // Example: actionId 7 on a trip with sequence 3 and priority 7 matches the priority
            // and yields a trigger; with priority 5 and a planning version other than 7 it yields
            // null.
            if ((actionId == trip.getSequence()) || (actionId == trip.getPriority()) || (actionId == planning.getVersion())) {
                trigger = new ConsultationTrigger(this.loginInteractor.getVehicle().getVehicleId(), selectedItem, actionId, selectionTime);
            }
        } else if (LocationLevel.PLACE.equals(selectedItem.getItemType())) {
            trigger = new ConsultationTrigger(this.loginInteractor.getVehicle().getVehicleId(), selectedItem, actionId, selectionTime);
        }

        // The TypeToken pins the serialized type to ConsultationTrigger, so the JSON uses its
        // SerializedName keys.
        return (trigger != null) ? this.gson.toJson(trigger, new TypeToken<ConsultationTrigger>(){}.getType()) : null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void sendRequest(final long selectionTime, final long activityId, final PlanningItemBase planningItem, final Serializable payload, final boolean connectionError, final RequestCallback callback) {
        LogUtility.log("ActivityCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("SFP() - Try send start activity message to server (activityId: %d selectionTime: %s vehicleId: %d cloudconnector url: %s endpoint: %s)", activityId, TimeUtility.formatLocalTime(selectionTime, "dd-MM-yyyy HH:mm:ss"), this.loginInteractor.getVehicle().getVehicleId(), this.loginInteractor.getLoginSession().getCloudConnectorUrl(), "api/v1/actions/create"));

        StartActionSendMessage sendMessage = new StartActionSendMessage(activityId, selectionTime, this.loginInteractor.getVehicle().getVehicleId());
        // createRequest receives the bare message, while the body is a MessageWrapper holding both
        // message and payload; the extra may be null when no trigger applies.
        Request.Builder requestBuilder = this.requestFactory.createRequest(sendMessage)
                .withMethod(Request.HttpMethod.POST)
                .withBody(new MessageWrapper(sendMessage, payload))
                .withType("START_ACTIVITY")
                .withExtra(this.toTriggerJson(activityId, selectionTime, planningItem))
                .withEndpoint("api/v1/actions/create");
        this.sender.addRequest(requestBuilder.build());
    }
}
