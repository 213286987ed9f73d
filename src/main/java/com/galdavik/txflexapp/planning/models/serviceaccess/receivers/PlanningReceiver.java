/*
 * Receives planning push messages and routes each one by its type label to a handler that
 * validates the JSON, builds an object from it with Gson, and then either acts on it or adds it to
 * a TripSnapshot. Messages enter through parseMessage, which calls dispatchMessage to look up
 * messageHandlers. Multi-part pieces are parked in a MultiPartBuffer; assembleMultiPart, given to
 * that buffer as its callback, joins, decodes and inflates them. A decoded array is unwrapped
 * element by element into one TripSnapshot for changeDispatcher, while a decoded object is
 * dispatched directly. Status replies move items out of temporary started states and report each
 * change to statusStore, and the dispatchers log handler failures instead of throwing them.
 */
package com.galdavik.txflexapp.planning.models.serviceaccess.receivers;

import app.planning.PlanningRepository;
import app.planning.SyncClock;
import app.planning.TaskStatusHandler;

import app.util.TextUtility;
import app.util.Utility;

import app.planning.PlanningItemBase;
import app.planning.TripSnapshot;

import multipart.MultiPartBuffer;
import multipart.PartSequenceComparator;

import io.reactivex.functions.BiFunction;

import json.JsonMessageUtil;
import json.ValidationResult;

import app.cloudpush.PushEndpoint;
import app.contact.EntrySource;
import app.enums.RouteSource;
import app.enums.StopStatus;
import app.flexconfig.AtWorkConfig;
import app.util.CompressionUtils;

import android.annotation.TargetApi;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorSuccessResponse;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.JsonParserPlanningDelete;
import com.galdavik.txflexapp.parsers.JsonParserPlanningUpdateItem;
import com.galdavik.txflexapp.parsers.JsonParserPlanningV4;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.CreatePlanningItemReturnMessage;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.CreatePlanningStatusReturnMessage;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.DevicePlanningStatus;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.PlanningStatusResponse;
import com.galdavik.txflexapp.planning.models.serviceaccess.push.datacontracts.MultiPartPlanningMessage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.zip.DataFormatException;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlanningReceiver implements PlanningMessageReceiver {

    public final Gson gson;
    /**
     * Used for item lookups by planning id, for id registration after item creation, for applying
     * newer transfer results and, when multi-part assembly fails, for setTripRead(correlationId,
     * false).
     */
    public final PlanningRepository planningService;
    /**
     * Receives the single TripSnapshot built from a decoded multi-part array, through syncItem
     * with DIRECT_COMM.
     */
    public final SyncClock changeDispatcher;
    /**
     * Told about each status change made by resetTemporaryStart and markStarted, keyed by planning
     * id and item type.
     */
    public final TaskStatusHandler statusStore;
    /**
     * Holds multi-part pieces between calls; it is built in the constructor with assembleMultiPart
     * as its callback and emptied by clearPendingParts.
     */
    public final MultiPartBuffer multiPartBuffer;

    private final static String TAG = "PlanningReceiver";

    /**
     * Maps a push type label to a handler that takes the message text and a second string.
     * dispatchMessage logs a false result or a thrown exception, and getMessageTypes reports this
     * map's key set.
     */
    public HashMap<String, BiFunction<String, String, Boolean>> messageHandlers = new HashMap<>();
    /**
     * Handlers used while unwrapping a decoded multi-part array: instead of applying a message,
     * they add its effect to the TripSnapshot passed in, and only these three labels are accepted
     * there.
     */
    public HashMap<String, BiFunction<String, TripSnapshot, Boolean>> planningChangeHandlers = new HashMap<>();

    public PlanningReceiver(Gson gson, PlanningRepository planningService, TaskStatusHandler statusStore, SyncClock changeDispatcher) {
        this.gson = gson;
        this.planningService = planningService;
        this.statusStore = statusStore;
        this.changeDispatcher = changeDispatcher;

        // assembleMultiPart is handed to the buffer as the callback that takes a list of collected
        // parts.
        this.multiPartBuffer = new MultiPartBuffer(this::assembleMultiPart);

        messageHandlers.put("REQUEST_PLANNING", (s, destination) -> handleRequestPlanning(s, destination));

        messageHandlers.put("CREATE_PLANNING_ITEM", (s, destination) -> handleCreatePlanningItem(s, destination));

        // Unlike the other entries, this one forwards the second argument, which
        // parseCreatePlanningStatus reads as a JSON list of DevicePlanningStatus.
        messageHandlers.put("CREATE_PLANNING_STATUS", (s, destination) -> parseCreatePlanningStatus(s, destination));

        messageHandlers.put("CREATE_PLANNING_CONSULTATION", (s, destination) -> handleCreateConsultation(s, destination));

        messageHandlers.put("REPLY_ON_SYNC", (s, destination) -> handleReplyOnSync(s, destination));

        messageHandlers.put("MultiPartPlanning", (s, destination) -> handleMultiPartMessage(s, destination));

        messageHandlers.put("PlanningV4", (s, destination) -> handlePlanningV4(s, destination));

        messageHandlers.put("PlanningDelete", (s, destination) -> handlePlanningDelete(s, destination));

        messageHandlers.put("PlanningUpdateItem", (s, destination) -> handleUpdateItem(s, destination));

        planningChangeHandlers.put("PlanningV4", (s, destination) -> parsePlanningV4Changes(s, destination));

        planningChangeHandlers.put("PlanningUpdateItem", (s, destination) -> populateUpdateItemChanges(s, destination));

        planningChangeHandlers.put("PlanningDelete", (s, destination) -> parsePlanningDeleteChanges(s, destination));
    }

    /**
     * Validates the JSON first and, on an error, only logs it and returns false. Otherwise the
     * JsonParserPlanningUpdateItem built by Gson applies itself through processMessage, and that
     * result is returned.
     */
    public boolean processUpdateItem(String messageText)
    {
        boolean success = false;
        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);
        if (jsonResult.hasError()) {
            String logMsg = String.format("UpdatePlanningMessage contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);
        } else {
            JsonParserPlanningUpdateItem msg = this.gson.fromJson(messageText, JsonParserPlanningUpdateItem.class);
            if (msg != null) {
                success = msg.processMessage();
            }
        }

        return success;
    }

    /**
     * Used when unwrapping a multi-part array: the check goes through containsError and logs
     * nothing. The parsed update is added to destination rather than applied, so true only means
     * it was parsed.
     */
    public boolean populateUpdateItemChanges(String messageText, TripSnapshot destination)
    {
        boolean success = false;
        if (!JsonMessageUtil.containsError( messageText))
        {
            JsonParserPlanningUpdateItem msg = this.gson.fromJson(messageText, JsonParserPlanningUpdateItem.class);
            if (msg != null)
            {
                msg.populatePlanningChanges( destination );
                success = true;
            }
        }
        return success;
    }

    /**
     * These handle adapters give the parse methods the BiFunction shape that messageHandlers
     * needs, and each one ignores destination.
     */
    public Boolean handleRequestPlanning(String s, String destination) throws Exception{
        return parseRequestPlanningResponse(s);
    }

    public Boolean handleCreatePlanningItem(String s, String destination) throws Exception{
        return parseCreatePlanningItemResponse(s);
    }

    public Boolean handleCreateConsultation(String s, String destination) throws Exception{
        return parseCreateConsultationResponse(s);
    }

    public Boolean handleReplyOnSync(String s, String destination) throws Exception{
        return parseReplyOnSyncResponse(s);
    }

    public Boolean handleMultiPartMessage(String s, String destination) throws Exception{
        return parseMultiPartMessage(s);
    }

    public Boolean handlePlanningV4(String s, String destination) throws Exception{
        return parsePlanningV4(s);
    }

    public Boolean handlePlanningDelete(String s, String destination) throws Exception
    {
        return parsePlanningDelete(s);
    }

    public Boolean handleUpdateItem(String s, String destination) throws Exception
    {
        return processUpdateItem( s );
    }

    /**
     * Runs the handler registered for the label. A false result is logged with the first 200
     * characters of the body, a thrown exception is logged with its message as well, and an
     * unknown label is logged as not supported. Nothing is rethrown, so the caller gets no signal
     * of failure.
     */
    public void dispatchMessage(String messageTypeLabel, String messageText, String destination) {
        String logMsg;

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("parseMessage(Type: %s). Processing...", messageTypeLabel));

        if (this.messageHandlers.containsKey(messageTypeLabel)) {
            try {
                if (!this.messageHandlers.get(messageTypeLabel).apply(messageText, destination)) {
                    logMsg = String.format("parseMessage(Type: %s) failed. Body: %s.", messageTypeLabel, TextUtility.safeSubstring(messageText, 0, 200));
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, logMsg);
                }
            } catch (Exception ex) {
                logMsg = String.format("parseMessage(Type: %s) failed. Reason: %s. Body: %s", messageTypeLabel, ex.getMessage(), TextUtility.safeSubstring(messageText, 0, 200));
                LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, logMsg);
            }
        } else {
            logMsg = String.format("parseMessage(Type: %s) failed. Reason: Type not supported!", messageTypeLabel);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, logMsg);
        }

    }

    /**
     * Same flow as dispatchMessage, but it uses planningChangeHandlers and passes a TripSnapshot,
     * so only PlanningV4, PlanningUpdateItem and PlanningDelete are accepted.
     */
    public void dispatchMessageWithChanges(String messageTypeLabel, String messageText, TripSnapshot destination) {
        String logMsg;

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("parseMessage(Type: %s). Processing...", messageTypeLabel));

        if (this.planningChangeHandlers.containsKey(messageTypeLabel)) {
            try {
                if (!this.planningChangeHandlers.get(messageTypeLabel).apply(messageText, destination)) {
                    logMsg = String.format("parseMessage(Type: %s) failed. Body: %s.", messageTypeLabel, TextUtility.safeSubstring(messageText, 0, 200));
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, logMsg);
                }
            } catch (Exception ex) {
                logMsg = String.format("parseMessage(Type: %s) failed. Reason: %s. Body: %s", messageTypeLabel, ex.getMessage(), TextUtility.safeSubstring(messageText, 0, 200));
                LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, logMsg);
            }
        } else {
            logMsg = String.format("parseMessage(Type: %s) failed. Reason: Type not supported!", messageTypeLabel);
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, logMsg);
        }
    }

    /**
     * Unwraps an envelope such as {"Type": label, "Message": {...}} and dispatches the inner
     * object's text under that label with a null destination. It returns false only when reading
     * either field throws, for example when a field is absent or Message is not an object. A
     * failure inside dispatch is logged but still yields true.
     */
    public boolean parseRootMessage(JSONObject jsonObject) {
        String type;
        JSONObject content;

        try {
            type = jsonObject.getString("Type");
            content = jsonObject.getJSONObject("Message");

            try {
                if (type == null) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, "parseRootMessage() failed with error: field Type not found!");
                }
                else if (content == null) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, String.format("parseRootMessage(type: %s) failed with error: field Message not found!", type));
                } else {
                    dispatchMessage(type, content.toString(), null);
                }
            } catch (Exception ex) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, String.format("parseRootMessage(type: %s, message: %s) failed with error: %s", type, content, ex.getMessage()));
            }
        } catch (Exception ex) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, String.format("parseRootMessage() failed with error: %s", ex.getMessage()));
            return false;
        }

        return type != null && content != null;
    }

    /**
     * Same unwrapping as parseRootMessage, adding the result to the shared snapshot.
     */
    public boolean parseRootMessageWithChanges(JSONObject jsonObject, TripSnapshot destination) {
        String type;
        JSONObject content;

        try {
            type = jsonObject.getString("Type");
            content = jsonObject.getJSONObject("Message");

            try {
                if (type == null) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, "parseRootMessage() failed with error: field Type not found!");
                }
                else if (content == null) {
                    LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, String.format("parseRootMessage(type: %s) failed with error: field Message not found!", type));
                } else {
                    dispatchMessageWithChanges(type, content.toString(), destination);
                }
            } catch (Exception ex) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, String.format("parseRootMessage(type: %s, message: %s) failed with error: %s", type, content, ex.getMessage()));
            }
        } catch (Exception ex) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, String.format("parseRootMessage() failed with error: %s", ex.getMessage()));
            return false;
        }

        return type != null && content != null;
    }

    /**
     * Rolls a temporary started state back to its plain state: FLEX_TEMPORARY_STARTED_NOT_STARTED
     * becomes NOT_STARTED and FLEX_TEMPORARY_STARTED_PAUSED becomes PAUSED. Each change is set on
     * the item and reported to statusStore, and any other status is left unchanged.
     */
    public void resetTemporaryStart(PlanningItemBase item) {
        if (item.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED) {
            item.setExternalStatus(StopStatus.NOT_STARTED);
            statusStore.handleTaskStatusById(item.getPlanningId(), item.getItemType(), StopStatus.NOT_STARTED);
        } else if (item.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED) {
            item.setExternalStatus(StopStatus.PAUSED);
            statusStore.handleTaskStatusById(item.getPlanningId(), item.getItemType(), StopStatus.PAUSED);
        }
    }

    /**
     * Commits either temporary started state to STARTED, on the item and in statusStore. Items in
     * any other status are untouched, so a repeated reply does nothing further.
     */
    public void markStarted(PlanningItemBase item) {
        if (item.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_NOT_STARTED || item.getExternalStatus() == StopStatus.FLEX_TEMPORARY_STARTED_PAUSED) {
            item.setExternalStatus(StopStatus.STARTED);
            statusStore.handleTaskStatusById(item.getPlanningId(), item.getItemType(), StopStatus.STARTED);
        }
    }

    /**
     * Returns true after logging when validation reports an error, and false when the reply or its
     * return value is missing. Otherwise it returns the reply's own success flag;
     * parseReplyOnSyncResponse and parseRequestPlanningResponse follow the same pattern.
     */
    public boolean parseCreateConsultationResponse(String messageText) {
        CloudConnectorSuccessResponse reply;
        String logMsg;

        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);

        if (jsonResult.hasError()) {
            logMsg = String.format("CreatePlanningConsultationMessage contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);
        } else {
            reply = this.gson.fromJson(messageText, CloudConnectorSuccessResponse.class);
            if (reply != null && reply.getReturnValue() != null) {
                return reply.getReturnValue().isSuccess();
            }

            return false;
        }
        return true;
    }

    @Override
    public void parseMessage(PushEndpoint messageType, String content, String destination) {
        dispatchMessage(messageType.getLabel(), content, destination);
    }

    public boolean parseCreatePlanningItemResponse(String messageText) {

        String logMsg;

        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);
        if (jsonResult.hasError()) {
            logMsg = String.format("CreatePlanningItemMessage contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);
        } else {
            CreatePlanningItemReturnMessage reply = this.gson.fromJson( messageText, CreatePlanningItemReturnMessage.class);
            if(reply != null && reply.getReturnValue() != null && reply.getReturnValue().getResponse() != null)
            {
                long negVehPlanningId = reply.getReturnValue().getResponse().getVehiclePlanningId();
                long serverPlanningId = reply.getReturnValue().getResponse().getServerPlanningId();

                // The vehicle id is passed through Utility.toNegative before being paired with the
                // server id in isRegistered.
                negVehPlanningId = Utility.toNegative( negVehPlanningId );
                planningService.isRegistered( negVehPlanningId, serverPlanningId);
            } else {
                return false;
            }
        }
        // True follows both a logged validation error and a registration; only a reply missing its
        // return value or its response gives false.
        return true;
    }

    /**
     * Validation covers messageText only. statusBody, the handler's second argument, is parsed
     * before the branch as a list of DevicePlanningStatus and is used only when validation fails.
     */
    public boolean parseCreatePlanningStatus(String messageText, String statusBody) {
        String logMsg;

        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);
        List<DevicePlanningStatus> devicePlanningStatuses = this.gson.fromJson(statusBody, new TypeToken<List<DevicePlanningStatus>>(){}.getType());
        if (jsonResult.hasError()) {
            logMsg = String.format("CreatePlanningStatusMessage contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);

            // On a failed reply, the listed items are taken back out of their temporary started
            // states.
            if ( devicePlanningStatuses != null )
                markPlanningStatuses( devicePlanningStatuses );
        } else {
            CreatePlanningStatusReturnMessage reply = this.gson.fromJson( messageText, CreatePlanningStatusReturnMessage.class);

            if(reply != null && reply.getReturnValue() != null && reply.getReturnValue().getResponse() != null) {
                for (PlanningStatusResponse s : reply.getReturnValue().getResponse()) {
                    // A PlanningIdType of 1 means a server id; any other value, for example 0 or
                    // 2, is looked up as a vehicle id.
                    EntrySource st = (s.getPlanningIdType() == 1) ? EntrySource.SERVER : EntrySource.VEHICLE;

                    PlanningItemBase item = planningService.getActivityByPlanning(s.getPlanningId(), st);

                    if (item == null)
                        continue;

                    // The item is marked started whether or not the transfer id below is newer.
                    markStarted(item);

                    // Only a newer server transfer id is stored and applied. With the item at 5, a
                    // response of 7 sets 7 and calls applyActivityResult, while a response of 5 or
                    // 4 leaves the item's data as it was.
                    if (s.getServerTransferId() > item.getPlanningTransferId()) {
                        item.setPlanningTransferId(s.getServerTransferId());

                        planningService.applyActivityResult(item, RouteSource.DIRECT_COMM);
                    }
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Looks up each listed item by id and id kind, as the reply loop does, skips ids with no local
     * item, and rolls back any temporary started state.
     */
    public void markPlanningStatuses( List<DevicePlanningStatus> planningStatuses )
    {
        for(DevicePlanningStatus status: planningStatuses)
        {
            EntrySource st = ( status.getPlanningIdType() == 1 ) ? EntrySource.SERVER : EntrySource.VEHICLE;
            PlanningItemBase item = planningService.getActivityByPlanning( status.getPlanningId(), st);
            if( item != null )
            {
                resetTemporaryStart( item );
            }
        }
    }

    /**
     * Logs the counts of trips, places, jobs and products, then returns the message's own
     * processMessage result; a validation error or a null parse gives false.
     */
    public boolean parsePlanningV4(String messageText) {
        String logMsg;
        boolean success = false;

        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);
        if (jsonResult.hasError()) {
            logMsg = String.format("CreatePlanningV4Message contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);
        } else {
            JsonParserPlanningV4 planningV4Message = this.gson.fromJson(messageText, JsonParserPlanningV4.class);
            if (planningV4Message != null) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("PlanningV4 message received with transferId: %s, %d trips, %d places, %d jobs, %d products", planningV4Message.getTransferId(), planningV4Message.getTrips().size(), planningV4Message.getPlaces().size(), planningV4Message.getJobs().size(), planningV4Message.getProducts().size()));
                success = planningV4Message.processMessage();
            }
        }
        return success;
    }

    /**
     * Adds a PlanningV4 message to destination instead of applying it. A message flagged by
     * containsError is skipped without logging and gives false.
     */
    public boolean parsePlanningV4Changes(String messageText, TripSnapshot destination) {
        boolean success = false;

        if (!JsonMessageUtil.containsError( messageText))
        {
            JsonParserPlanningV4 planningV4Message = this.gson.fromJson(messageText, JsonParserPlanningV4.class);
            if (planningV4Message != null) {
                LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("PlanningV4 message received with transferId: %s, %d trips, %d places, %d jobs, %d products", planningV4Message.getTransferId(), planningV4Message.getTrips().size(), planningV4Message.getPlaces().size(), planningV4Message.getJobs().size(), planningV4Message.getProducts().size()));
                planningV4Message.populatePlanningChanges( destination );
                success = true;
            }
        }
        return success;
    }

    /**
     * Same validate, parse and processMessage sequence as processUpdateItem, applied to deletions.
     */
    public boolean parsePlanningDelete(String messageText) {
        boolean success = false;
        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);

        if (jsonResult.hasError()) {
            String logMsg = String.format("DeletePlanningMessage contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);
        } else {
            JsonParserPlanningDelete planningDeleteMessage = this.gson.fromJson(messageText, JsonParserPlanningDelete.class);
            if (planningDeleteMessage != null) {
                success = planningDeleteMessage.processMessage();
            }
        }
        return success;
    }

    /**
     * Delete counterpart of parsePlanningV4Changes: it adds the deletions to destination and
     * returns true once they are parsed.
     */
    public boolean parsePlanningDeleteChanges(String messageText, TripSnapshot destination) {
        boolean success = false;

        if (!JsonMessageUtil.containsError( messageText))
        {
            JsonParserPlanningDelete planningDeleteMessage = this.gson.fromJson(messageText, JsonParserPlanningDelete.class);
            if (planningDeleteMessage != null) {
                planningDeleteMessage.populatePlanningChanges( destination );
                success = true;
            }
        }
        return success;
    }

    /**
     * Stores one piece in multiPartBuffer. True means the piece was accepted, not that a whole
     * message was assembled or processed; that happens later in assembleMultiPart.
     */
    public boolean parseMultiPartMessage(String messageText) {
        String logMsg;
        boolean success = false;

        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);

        if (jsonResult.hasError()) {
            logMsg = String.format("MultipartPlanningMessage contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);
        } else {
            MultiPartPlanningMessage msg = this.gson.fromJson(messageText, MultiPartPlanningMessage.class);

            if (msg != null)
            {
                multiPartBuffer.addPart( msg );

                success = true;
            }
        }

        return success;
    }

    @TargetApi(21)
    public String decompressData( String compressedData ) throws IOException, DataFormatException {

        String messageJson;

        byte[] bytes = Base64.decode(compressedData, Base64.DEFAULT);
        bytes = CompressionUtils.inflate(bytes);

        messageJson = new String(bytes, StandardCharsets.UTF_8 );

        return messageJson;
    }

    /**
     * Parts are sorted in place with PartSequenceComparator, and their CompressedData strings are
     * joined before any decoding, so the order set by the sort decides the decoded bytes.
     */
    public void assembleMultiPart( List<MultiPartPlanningMessage> parts )
    {
        String messageJson;

        StringBuilder sb = new StringBuilder();
        Collections.sort(parts, new PartSequenceComparator());
        for (MultiPartPlanningMessage part : parts)
            sb.append(part.getCompressedData());

        // The correlation id comes from the first part after sorting; an empty list throws here,
        // outside the try below.
        long correlationId = parts.get(0).getCorrelationId();

        try {
            messageJson = decompressData(sb.toString());

            // The first character picks the path: "[" for an array of envelopes, "{" for a single
            // message. Anything else, including leading whitespace, is only logged.
            if( messageJson.startsWith( "[" ) )
            {
                // An array holds several planning messages that are collected into one change set
                TripSnapshot planningChanges  = new TripSnapshot( correlationId );

                JSONArray jsonArray = new JSONArray(messageJson);

                // Each element must be a JSON object. An envelope with an unsupported type is
                // logged and skipped, but an element that is not an object throws to the catch
                // below, and then the snapshot is never synced.
                for (int i = 0; i < jsonArray.length(); i++) {
                    parseRootMessageWithChanges( jsonArray.getJSONObject(i), planningChanges );
                }

                // All changes collected from the array are handed over together in one syncItem
                // call.
                changeDispatcher.syncItem( planningChanges, RouteSource.DIRECT_COMM );

            } else if( messageJson.startsWith( "{" )) {
                // If the first part has no MessageType, the object is read as a Type/Message
                // envelope. Otherwise the whole object is the message body and is dispatched under
                // that type with an empty destination.
                if ( parts.get( 0 ).getMessageType() == null )
                    parseRootMessage( new JSONObject( messageJson ) );
                else
                    dispatchMessage(parts.get(0).getMessageType(), messageJson, "");
            } else {
                String logMsg = String.format("Parsed multipart message does not contain any objects: %s.", messageJson);
                LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, logMsg);
            }

        }
        catch (Exception err) {
            String logMsg = String.format("Parsing multipart message failed. Reason: %s", err.getMessage());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.FLEX, logMsg);

            // Failures in decoding, JSON parsing or the sync call land here; they are logged and
            // the trip for this correlation id is passed to setTripRead with false.
            planningService.setTripRead( correlationId, false );
        }
    }

    @Override
    public void clearPendingParts()
    {
        multiPartBuffer.clear();
    }

    public boolean parseReplyOnSyncResponse(String messageText) {

        String logMsg;

        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);

        if (jsonResult.hasError()) {
            logMsg = String.format("ReplyOnSyncResponse contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);
        } else {
            CloudConnectorSuccessResponse reply = this.gson.fromJson(messageText, CloudConnectorSuccessResponse.class);

            if (reply != null && reply.getReturnValue() != null) {
                return reply.getReturnValue().isSuccess();
            }else{
                return false;
            }
        }

        return true;
    }

    @Override
    public Set<String> getMessageTypes() {
        return this.messageHandlers.keySet();
    }

    public boolean parseRequestPlanningResponse(String messageText) {

        String logMsg;

        ValidationResult jsonResult = JsonMessageUtil.validate(messageText);

        if (jsonResult.hasError()) {
            logMsg = String.format("RequestPlanningResponse contains error: %s", jsonResult.toString());
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.PLAN, logMsg);
        } else {
            CloudConnectorSuccessResponse reply = this.gson.fromJson(messageText, CloudConnectorSuccessResponse.class);

            if (reply != null && reply.getReturnValue() != null) {
                return reply.getReturnValue().isSuccess();
            }else{
                return false;
            }
        }

        return true;
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {

        List<CloudConnectorPushFeature> connectorPushFeatures = new ArrayList<>();

        if (AtWorkConfig.getInstance().hasFlags2And7()) {
            CloudConnectorPushFeature feature = new CloudConnectorPushFeature("ToVehiclePlanning", "Default");
            connectorPushFeatures.add(feature);
        }

        return connectorPushFeatures;
    }
}
