/*
 * Queues the REGISTRATION request that starts a registration on the cloud connector and logs the
 * location the request carries. sendCommand builds a StartActionSendMessage with the registration
 * id as its action id and attaches trigger JSON from toTriggerJson as the extra. It then builds
 * the request, logs its location through logLocation and adds it to RestControl. ActivityReceiver
 * later reads the extra back to start a consultation.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders;

import app.util.TimeUtility;

import app.planning.PlanningItemBase;
import app.planning.Trip;

import app.enums.LocationLevel;

import app.request.RestControl;

import app.request.Request;

import app.communication.CommunicationType;

import app.callback.RequestCallback;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdavik.txflexapp.activitymanagement.pojo.ConsultationTrigger;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts.StartActionSendMessage;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import java.util.Map;

import org.json.JSONObject;

import app.connection.CloudRequestFactory;

import app.instructionset.InstructionSetApi;

import app.comm.CommunicationAdapterBase;
import app.comm.ConfigSender;

public class RegistrationCommunicationSender extends CommunicationAdapterBase implements ConfigSender {

    public final RestControl sender;

    public final ILoginInteractor loginInteractor;

    public final CloudRequestFactory requestFactory;

    /**
     * Consulted only for its version in the trip check of toTriggerJson.
     */
    public final InstructionSetApi planning;

    public final Gson gson;

    public RegistrationCommunicationSender(final RestControl sender, final CloudRequestFactory requestFactory, final ILoginInteractor loginInteractor, InstructionSetApi planning, final Gson gson) {
        this.sender = sender;
        this.loginInteractor = loginInteractor;
        this.requestFactory = requestFactory;
        this.planning = planning;
        this.gson = gson;
    }

    /**
     * Only TRIP items can produce a trigger here; PLACE and every other type give null, whereas
     * ActivityCommunicationSender also accepts PLACE.
     */
    public final String toTriggerJson(long actionId, long selectionTime, PlanningItemBase selectedItem) {
        if (selectedItem == null) {
            return null;
        }

        if (LocationLevel.TRIP.equals(selectedItem.getItemType())) {
            final Trip trip = (Trip) selectedItem;
            // Example: registrationId 4 on a trip with sequence 4 matches at once; sequence 2,
            // priority 9 and a planning version other than 4 give null and thus no consultation
            // later.
            if ((actionId == trip.getSequence()) || (actionId == trip.getPriority()) || (actionId == planning.getVersion())) {
                ConsultationTrigger trigger = new ConsultationTrigger(this.loginInteractor.getVehicle().getVehicleId(), selectedItem, actionId, selectionTime);
                return this.gson.toJson(trigger, new TypeToken<ConsultationTrigger>() {
                }.getType());
            }
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void sendCommand(final CommunicationType commandId, final long selectionTime, final int registrationId, final PlanningItemBase planningItem, final RequestCallback callback) {
        // This log line needs a vehicle and a login session before anything is built.
        LogUtility.log("RegistrationCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("SFP() - Try send start registration message to server (registrationId: %d time: %s vehicleId: %d cloudconnector url: %s endpoint: %s)", registrationId, TimeUtility.formatLocalTime(selectionTime, "dd-MM-yyyy HH:mm:ss"), this.loginInteractor.getVehicle().getVehicleId(), this.loginInteractor.getLoginSession().getCloudConnectorUrl(), "api/v1/actions/create"));
        LogUtility.log("RegistrationCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, " sendStartRegistration : Sending : StartActionSendMessage " + selectionTime);

        // The registration id fills the action id slot of the same message type the activity
        // sender uses.
        StartActionSendMessage startActionSendMessage = new StartActionSendMessage(registrationId, selectionTime, this.loginInteractor.getVehicle().getVehicleId());
        Request.Builder requestBuilder = this.requestFactory.createRequest(startActionSendMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("REGISTRATION")
                .withExtra(this.toTriggerJson(registrationId, selectionTime, planningItem))
                .withEndpoint("api/v1/actions/create");
        // A failed build skips both location logging and queuing; once built, logLocation cannot
        // stop the add because it catches its own exceptions.
        try {
            Request request = requestBuilder.build();
            logLocation(request, registrationId, planningItem);
            this.sender.addRequest(request);
        } catch (IllegalArgumentException ex) {
            LogUtility.logException("RegistrationCommunicationSender",  LogType.PLAN, "IllegalArgumentException due to missing endpoint or base url",ex);
        }
    }

    // Logs the location carried in the request body's header
    public final void logLocation(Request request, int registrationId, PlanningItemBase planningItem) {
        try {
            // Serializes the body with a fresh Gson rather than the injected one and walks
            // header.location; a missing key or a non-object value throws and lands in the catch
            // below.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(request.getBody()));
            jsonObject = (JSONObject) jsonObject.get("header");
            jsonObject = (JSONObject) jsonObject.get("location");
            long id = 0;
            // Same id choice as ConsultationTrigger: positive server id first, otherwise the
            // mobile id; a null item logs id 0.
            if (planningItem != null) {
                id = (planningItem.getServerPlanningId() > 0) ? planningItem.getServerPlanningId() : planningItem.getMobilePlanningId();
            }
            LogUtility.log("RegistrationCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "sendRegistration() PlngId:" + id + ",ActionId:" + registrationId + ",LAT:" + jsonObject.getString("latitude") + ",LONG:" + jsonObject.getString("longitude"));
        } catch (Exception e) {
            LogUtility.log("RegistrationCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Fetch LAT-LONG failed, ActionId:" + registrationId + "," + e.getLocalizedMessage());
        }
    }

    @Override
    public void sendValues(int method, long selectionTime, Map<Short, String> valueList) {

    }
}
