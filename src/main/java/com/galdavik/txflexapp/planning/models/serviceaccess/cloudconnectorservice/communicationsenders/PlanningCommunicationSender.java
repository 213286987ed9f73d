/*
 * Turns planning events on the vehicle into POST requests for the cloud connector. Each method
 * reads the current vehicle id (and, for sync, the driver id) from the login interactor and fills
 * a data-contract message. It then passes that message to a CloudRequestFactory builder, sets the
 * method, a type tag and an endpoint, and queues the result on RestControl with addRequest. Status
 * requests also attach the Gson-serialised status list as an extra. Every collaborator is a Dagger
 * Lazy, resolved with get() on each call, so none is created until a method first needs it.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders;

import app.callback.RequestCallback;
import app.comm.CommunicationAdapterBase;
import app.connection.CloudRequestFactory;
import app.enums.StopStatus;
import dagger.Lazy;
import mapping.PlanningItemMapper;
import app.message.PlanningMessage;
import app.planning.SyncClock;
import app.planning.Job;
import app.planning.Place;
import app.planning.PlanningItemBase;
import app.planning.ProductPlanningItem;
import app.request.Request;
import app.request.RestControl;
import app.util.TimeUtility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.CreatePlanningItemMessage;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.CreatePlanningStatusMessage;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.DevicePlanningStatus;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.ReplyOnSynchronizationMessage;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.RequestPlanningMessage;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.StartConsultationMessage;
import com.galdavik.txflexapp.planning.models.serviceaccess.receivers.PlanningMessageReceiver;

import java.lang.reflect.Type;
import java.util.List;

public final class PlanningCommunicationSender extends CommunicationAdapterBase implements PlanningCommunicationPort {

    public final Gson gson;
    /**
     * Dagger Lazy holders: get() creates the dependency on first use and returns that same
     * instance on later calls.
     */
    public final Lazy<CloudRequestFactory> requestBuilderFactory;
    public final Lazy<PlanningMessageReceiver> planningReceiver;
    public final Lazy<SyncClock> transferIdProvider;
    public final Lazy<RestControl> serviceClient;
    public final Lazy<ILoginInteractor> loginInteractor;

    public PlanningCommunicationSender(Lazy<RestControl> serviceClient,
                                       Lazy<CloudRequestFactory> requestBuilderFactory,
                                       Lazy<ILoginInteractor> loginInteractor,
                                       Lazy<PlanningMessageReceiver> planningReceiver,
                                       Lazy<SyncClock> transferIdProvider,
                                       Gson gson) {
        this.serviceClient = serviceClient;
        this.requestBuilderFactory = requestBuilderFactory;
        this.loginInteractor = loginInteractor;
        this.planningReceiver = planningReceiver;
        this.transferIdProvider = transferIdProvider;
        this.gson = gson;
    }

    @Override
    public void onPlanningEvent(long id, String action, String content, String message, RequestCallback callback) {
    }

    @Override
    public void sendPlanningStatuses(List<PlanningItemBase> planningItems) {
        CreatePlanningStatusMessage statusMessage = new CreatePlanningStatusMessage();
        statusMessage.setVehicleId(loginInteractor.get().getVehicle().getVehicleId());
        // The transfer id is the wall-clock time in milliseconds when the message is built.
        statusMessage.setVehicleTransferId(System.currentTimeMillis());

        for (PlanningItemBase planningItem : planningItems) {
            final long planningId;
            final byte planningIdType;

            // A positive server id wins and is tagged as a server id; otherwise the mobile id is
            // sent with the vehicle tag. Example: server id 0 and mobile id 57 give planningId 57
            // with type 2.
            if(planningItem.getServerPlanningId() > 0) {
                planningId = planningItem.getServerPlanningId();
                planningIdType = DevicePlanningStatus.PLANNING_ID_TYPE_SERVER;
            }else{
                planningId = planningItem.getMobilePlanningId();
                planningIdType = DevicePlanningStatus.PLANNING_ID_TYPE_VEHICLE;
            }

            // Every item in the batch is reported with the CANCELED status code and the synced
            // seconds-since-2000 clock. The item type fills the level slot, which is transient and
            // so stays out of the JSON.
            DevicePlanningStatus devicePlanningStatus = new DevicePlanningStatus(
                    planningId,
                    planningIdType,
                    planningItem.getItemType(),
                    StopStatus.CANCELED.getCode(),
                    TimeUtility.getSecondsSince2000Synced()
            );

            statusMessage.addPlanningStatus(devicePlanningStatus);
        }

        // The TypeToken keeps the generic element type, so Gson writes the list as
        // DevicePlanningStatus objects. The resulting JSON travels as the request extra alongside
        // the message itself.
        Type type = new TypeToken<List<DevicePlanningStatus>>(){}.getType();
        String buffer = gson.toJson(statusMessage.getPlanningStatusList(), type);

        Request.Builder requestBuilder = requestBuilderFactory.get()
                .createRequest(statusMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("CREATE_PLANNING_STATUS")
                .withExtra(buffer)
                .withEndpoint("api/v1/planning/createplanningstatus")
                ;

        // The request is only queued here; this method reads no response.
        serviceClient.get().addRequest(requestBuilder.build());
    }

    @Override
    public void onPlanningMessage(PlanningMessage treeItem, String branchName, int count, int level, long itemId, RequestCallback callback) {
        // The vehicle id is read before the status check, so the login interactor is queried even
        // when nothing is sent.
        final int vehicleId = loginInteractor.get().getVehicle().getVehicleId();

        // Only messages that carry a status produce a request; any other message is ignored.
        if (treeItem.hasStatus()) {
            sendPlanningStatus(vehicleId, treeItem.getStatus());
        }
    }

    /**
     * Maps a planning level to an id-type code: 1 gives 1, 2 gives 2, and any other value falls
     * back to 1 (for example 5 gives 1).
     */
    public final int toPlanningIdType(final int planningIdType) {
        switch(planningIdType) {
            case DevicePlanningStatus.PLANNING_ID_TYPE_SERVER:
                return 1;
            case DevicePlanningStatus.PLANNING_ID_TYPE_VEHICLE:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Single-status form of sendPlanningStatuses. It uses the same type tag and endpoint, and its
     * extra holds a one-element list with the caller's status unchanged.
     */
    public final void sendPlanningStatus(final int vehicleId, final DevicePlanningStatus planningStatus) {
        CreatePlanningStatusMessage statusMessage = new CreatePlanningStatusMessage();
        statusMessage.setVehicleId(vehicleId);
        statusMessage.setVehicleTransferId(System.currentTimeMillis());
        statusMessage.addPlanningStatus(planningStatus);

        Type type = new TypeToken<List<DevicePlanningStatus>>() {
        }.getType();
        String buffer = gson.toJson(statusMessage.getPlanningStatusList(), type);

        Request.Builder requestBuilder = requestBuilderFactory.get()
            .createRequest(statusMessage)
            .withMethod(Request.HttpMethod.POST)
            .withType("CREATE_PLANNING_STATUS")
            .withExtra(buffer)
            .withEndpoint("api/v1/planning/createplanningstatus")
            ;

        serviceClient.get().addRequest(requestBuilder.build());
    }

    @Override
    public void onStatusChanged(PlanningMessage item, String error, long status, RequestCallback callback) {
        if(item.hasStatus()) {
            final int vehicleId = loginInteractor.get().getVehicle().getVehicleId();

            sendPlanningStatus(vehicleId, item.getStatus());
        }
    }

    @Override
    public void createItemFromVehicle(Job job, int planningLevel, RequestCallback callback) {
        // The mapper receives the job, the current vehicle id and the level converted by
        // toPlanningIdType.
        final CreatePlanningItemMessage createPlanningItemMessage = PlanningItemMapper.toVehicleItemMessage(
            job,
            loginInteractor.get().getVehicle().getVehicleId(),
            toPlanningIdType(planningLevel)
            );

        Request.Builder builder = requestBuilderFactory.get().createRequest(createPlanningItemMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("CREATE_PLANNING_ITEM")
                .withEndpoint("api/v1/planning/createitemfromvehicle")
                ;

        serviceClient.get().addRequest(builder.build());
    }

    @Override
    public void createItemFromDevice(Place place, int planningLevel, RequestCallback callback) {
        final CreatePlanningItemMessage createPlanningItemMessage = PlanningItemMapper.toDeviceItemMessage(
            place,
            loginInteractor.get().getVehicle().getVehicleId(),
            toPlanningIdType(planningLevel)
        );

        // Uses the same type tag and endpoint as createItemFromVehicle; only the mapper call that
        // builds the message differs.
        Request.Builder builder = requestBuilderFactory.get().createRequest(createPlanningItemMessage)
            .withMethod(Request.HttpMethod.POST)
            .withType("CREATE_PLANNING_ITEM")
            .withEndpoint("api/v1/planning/createitemfromvehicle")
            ;

        serviceClient.get().addRequest(builder.build());
    }

    @Override
    public void requestPlanningSync() {
        // The receiver's pending parts are cleared first, so the new sync starts without parts
        // kept from an earlier one.
        planningReceiver.get().clearPendingParts();

        // The window runs from SyncClock's last sync time to its next sync time.
        // RequestPlanningMessage leaves a zero in either bound at its default.
        final long firstTransferId = transferIdProvider.get().getLastSyncTime();
        final long lastTransferId = transferIdProvider.get().getNextSyncTime();

        RequestPlanningMessage requestPlanningMessage = new RequestPlanningMessage(
                loginInteractor.get().getVehicle().getVehicleId(),
                loginInteractor.get().getUser().getDriverId(),
                firstTransferId,
                lastTransferId
        );

        LogUtility.log("PlanningCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, String.format("SendSyncPlanningRequest(vehicleId: %d, driverId: %d, firstTransferId: %d, lastTransferId: %d", requestPlanningMessage.getVehicleId(), requestPlanningMessage.getDriverId(), requestPlanningMessage.getFirstTransferId(), requestPlanningMessage.getLastTransferId()));

        Request.Builder requestBuilder = requestBuilderFactory.get()
                .createRequest(requestPlanningMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("REQUEST_PLANNING")
                .withEndpoint("api/v1/planning/planningsyncrequestfromvehicle")
                ;

        serviceClient.get().addRequest(requestBuilder.build());
    }

    @Override
    public void startConsultation(final int vehicleId,
                                  final long planningId,
                                  final byte planningIdType,
                                  final long actionId,
                                  final long actionUtcTime) {
        // The incoming time is converted before it is stored, so the message field holds the
        // TimeUtility.toUnixUtcMillis result.
        final long actionUnixTime = TimeUtility.toUnixUtcMillis(actionUtcTime);

        StartConsultationMessage message = new StartConsultationMessage();
        message.setVehicleId(vehicleId);
        message.setPlanningId(planningId);
        message.setPlanningIdType(planningIdType);
        message.setActionId(actionId);
        message.setActionUnixTime(actionUnixTime);

        Request.Builder requestBuilder = requestBuilderFactory.get()
                .createRequest(message)
                .withMethod(Request.HttpMethod.POST)
                .withType("CREATE_PLANNING_CONSULTATION")
                .withEndpoint("api/v1/planning/startconsultation")
                ;

        serviceClient.get().addRequest(requestBuilder.build());

    }

    @Override
    public void createItemFromTemplate(final ProductPlanningItem planningTemplate, final long planningId, final int levelId, final RequestCallback callback) {
        // The target planningId parameter does not reach the mapper; only the template, the
        // vehicle id and the converted level do.
        final CreatePlanningItemMessage createPlanningItemMessage = PlanningItemMapper.toTemplateItemMessage(
            planningTemplate,
            loginInteractor.get().getVehicle().getVehicleId(),
            toPlanningIdType(levelId)
        );

        Request.Builder builder = requestBuilderFactory.get().createRequest(createPlanningItemMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("CREATE_PLANNING_ITEM")
                .withEndpoint("api/v1/planning/createitemfromvehicle")
                ;

        serviceClient.get().addRequest(builder.build());
    }

    @Override
    public void replyOnSynchronization(final long transferId, boolean isRejected, RequestCallback callback) {
        final int vehicleId = loginInteractor.get().getVehicle().getVehicleId();

        // The status byte inverts the flag: a rejected sync sends 0 and an accepted one sends 1.
        ReplyOnSynchronizationMessage replyOnSynchronizationMessage = new ReplyOnSynchronizationMessage(
                vehicleId,
                transferId,
                isRejected ?  (byte) 0 : (byte) 1
        );

        Request.Builder requestBuilder = requestBuilderFactory.get()
                .createRequest(replyOnSynchronizationMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("REPLY_ON_SYNC")
                .withEndpoint("api/v1/planning/replyonsynchronization")
                ;

        serviceClient.get().addRequest(requestBuilder.build());
    }
}
