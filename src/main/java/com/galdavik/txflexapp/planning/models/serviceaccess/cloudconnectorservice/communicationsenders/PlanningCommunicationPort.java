/*
 * Defines the outgoing planning operations a vehicle sends to the cloud service: status updates,
 * item creation from a job, place or template, sync requests and replies, and consultation starts.
 * PlanningCommunicationSender implements each of these by building a data-contract message and
 * queuing a POST request. The methods return nothing, so any result has to come back through the
 * receiver side or a callback.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders;

import app.callback.RequestCallback;
import app.message.PlanningMessage;
import app.planning.Job;
import app.planning.Place;
import app.planning.PlanningItemBase;
import app.planning.ProductPlanningItem;

import java.util.List;

public interface PlanningCommunicationPort {

    void onPlanningEvent(long id, String action, String content, String message, RequestCallback callback);
    void sendPlanningStatuses(List<PlanningItemBase> planningItems);
    void onPlanningMessage(PlanningMessage treeItem, String branchName, int count, int level, long itemId, RequestCallback callback);
    void onStatusChanged(PlanningMessage item, String error, long status, RequestCallback callback);
    void createItemFromVehicle(Job job, int planningLevel, RequestCallback callback);
    void createItemFromDevice(Place place, int planningLevel, RequestCallback callback);
    void requestPlanningSync();
    /**
     * The last argument is a time value; the sender converts it with TimeUtility.toUnixUtcMillis
     * before putting it in the message.
     */
    void startConsultation(final int vehicleId,
                           final long planningId,
                           final byte planningIdType,
                           final long actionId,
                           final long actionUnixTime);
    void createItemFromTemplate(final ProductPlanningItem planningTemplate, final long planningId, final int levelId, final RequestCallback callback);
    void replyOnSynchronization(final long lastTransferId, final boolean isRejected, RequestCallback callback);
}
