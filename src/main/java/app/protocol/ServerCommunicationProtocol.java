/*
 * Drives the REST side of the server link: outgoing messages are wrapped in OTA and OBC headers,
 * stored in pendingRequests under a millisecond id and handed to the RestChannel, which later
 * calls dataReceived or onDataError with that id. Response bodies are sorted here: a Type field
 * goes to the server data queue, an error list may retry pairing or force a disconnect, and
 * channel or paired-status bodies update credentials, channel availability and push state. Settled
 * requests report success or failure through the callback repository built in the constructor.
 * Messages that run out of retries leave a MessageKey record that isSendAllowed uses to refuse
 * resends for a while.
 */
package app.protocol;

import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_ALWAYS;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_INCREASED;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_MAXIMUM;
import static com.galdavik.txflexapp.logging.LogLevel.LOGLEVEL_NORMAL;
import static com.galdavik.txflexapp.logging.LogType.FLEX;
import static com.galdavik.txflexapp.logging.LogType.SERVER;

import app.callback.CallbackDispatcher;
import app.callback.RequestCallback;
import app.callback.UniqueMessageIdCallbackRepository;
import app.comm.PairingAdapter;
import app.comm.PairingHandler;
import app.communication.CommunicationType;
import app.communication.RestChannel;
import app.connection.ObcCommunicationControl;
import app.connection.ServerCommunicationControl;
import app.connection.ServerDataQueue;
import app.context.FlexApplication;
import app.control.AnalyticsService;
import app.control.DataService;
import app.di.DeviceConnectionController;
import app.instructionset.InstructionSetApi;
import app.planning.AtHomePlanningApi;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.overview.ResourceReader;
import app.push.PushCommunicationControl;
import app.request.RequestError;
import app.util.AuthPrefs;
import app.util.TimeUtility;
import login.LoginSession;

import android.util.Pair;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.communicationtypes.RestService;
import com.galdavik.txflexapp.core.communication.rest.ServerSendData;
import com.galdavik.txflexapp.jsonmessages.BaseMessage;
import com.galdavik.txflexapp.jsonmessages.CompleteFlexMessage;
import com.galdavik.txflexapp.jsonmessages.ErrorMessage;
import com.galdavik.txflexapp.jsonmessages.ErrorParsing;
import com.galdavik.txflexapp.jsonmessages.IRectifyableMessage;
import com.galdavik.txflexapp.jsonmessages.OBCHeader;
import com.galdavik.txflexapp.jsonmessages.OTAHeader;
import com.galdavik.txflexapp.jsonmessages.ParentMessage;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public so ServerCommunicationProtocolMembersInjector can assign them. The
 * constructor reads the injected services as soon as injection returns.
 */
public final class ServerCommunicationProtocol implements ServerCommunicationInterface {
    public final PairingHandler pairingHandler;
    /**
     * Null until setCommunication is called, and null again after stop. isConnected only tests
     * this field, and sendData calls it without a null check, so a channel must be set before
     * sending.
     */
    public RestChannel communicationType;
    /**
     * Holds requests that still await a reply, keyed by the id sendData chose. Entries leave the
     * map through dataReceived, onDataError or removeAllMessages.
     */
    public final Map<Long, ServerSendData> pendingRequests;
    public String serverURL;
    public boolean isServerCommunicating;
    public CallbackDispatcher callbackHandler;
    /**
     * A 0/1 toggle for the unknown-exception retry in handleDataResponse. handleChannelData resets
     * it to 0 whenever channel data arrives.
     */
    public int retrySeconds;
    /**
     * Holds one record per message key for messages that were lost after their last retry.
     * onDataError writes it and isSendAllowed reads it.
     */
    public final Map<String, MessageKey> messageKeys;
    public AtHomePlanningApi planningApi;
    public ResourceReader resourceReader;
    public PlanningTaskExecutor planningService;
    public AnalyticsService analyticsService;
    public LoginSession loginSession;
    public InstructionSetApi instructionSetApi;
    public DataService dataService;
    public DeviceConnectionController connectionHandler;
    public PlanningRepository planningRepository;
    public PlanningCommunicationPort cloudSender;

    public ServerCommunicationProtocol() {
        this.pairingHandler = new PairingAdapter();
        this.communicationType = null;
        this.pendingRequests = new HashMap();
        this.isServerCommunicating = false;
        this.serverURL = "";
        this.retrySeconds = 0;
        this.messageKeys = new HashMap();
        // Injection must run before the next line. The callback repository is built from the
        // injected services, which are still null before this call.
        FlexApplication.getInstance().getAppComponent().inject(this);
        this.callbackHandler = new UniqueMessageIdCallbackRepository(this.planningService, this.dataService, this.planningApi, this.resourceReader, this.planningRepository, this.analyticsService, this.instructionSetApi, this.loginSession);
    }

    public final void setupCommunication(String address, int operation) {
        String currentThreadName = Thread.currentThread().getName();
        // The thread is renamed with a prefix so log lines show where it came from. When this
        // method is reached through setupCommunicationAsync, the thread is a fresh one.
        Thread.currentThread().setName("ServerProtSetupComm_" + currentThreadName);
        RestChannel restChannel = this.communicationType;
        // Without a channel nothing happens, and the address is not even stored.
        if (restChannel == null) {
            return;
        }
        this.serverURL = address;
        restChannel.sendRequest(address, this);
        // For operation 37 the method only stores the address and sends the request. Any other
        // value also marks communication as active and starts pairing.
        if (operation != 37) {
            this.isServerCommunicating = true;
            // For operation 9, a device that is already actively connected pairs at once;
            // otherwise only the paired status is queried. Every other operation pairs directly.
            if (operation == 9) {
                if (ObcCommunicationControl.getInstance().isActivelyConnected()) {
                    this.pairingHandler.pairDevice();
                } else {
                    this.pairingHandler.getPairedStatus();
                }
            } else {
                this.pairingHandler.pairDevice();
            }
            LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_MAXIMUM, SERVER, "setupcommunication at end");
        }
    }

    /**
     * Each pending request has its attempts set to the maximum before its failure is reported. Each
     * entry is removed from the map as it is reported.
     */
    public final void removeAllMessages() {
        LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "RemoveAllMessages");
        // Entries are removed through the iterator, which is the way to drop HashMap entries
        // during iteration without a ConcurrentModificationException. The entries are removed one
        // by one as their failure is reported.
        Iterator<ServerSendData> it = this.pendingRequests.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ServerSendData serverSendData = it.next();
            it.remove();
            serverSendData.resetAttemptsToMax();
            reportFailureMessage(serverSendData.getReportInformation(), serverSendData.getCallbackUniqueFunctionCode(), serverSendData.getCallbackArguments());
        }
    }

    /**
     * Passes the RequestError on, tagged with the REST type, so the callback repository gets the
     * error detail. reportFailureMessage is the variant without an error.
     */
    public final void reportErrorMessage(BigInteger reportID, int callBackCode, Object[] callbackParams, RequestError error) {
        if (reportID == BigInteger.valueOf(0L)) {
            return;
        }
        this.callbackHandler.dispatchFailureDetailed(CommunicationType.REST, reportID, callBackCode, callbackParams, error);
    }

    public void reportSuccessMessage(BigInteger reportID, int callBackCode, Object[] callbackParams) {
        LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "  reportSuccessMessage  " + reportID);
        if (reportID == BigInteger.valueOf(0L)) {
            return;
        }
        // Success goes through the repository's dispatchRetry with the REST type.
        this.callbackHandler.dispatchRetry(CommunicationType.REST, reportID, callBackCode, callbackParams);
    }

    /**
     * A ParentMessage is first unwrapped to its inner message. Only rectifyable messages whose key
     * has a record in messageKeys can be refused; every other message passes.
     */
    public boolean isSendAllowed(BaseMessage baseMessage) {
        Pair<String, MessageKey> pairMessageData;
        if (baseMessage instanceof ParentMessage) {
            baseMessage = ((ParentMessage) baseMessage).flexMessage.message;
        }
        if (!(baseMessage instanceof IRectifyableMessage) || (pairMessageData = MessageKey.fromMessage(baseMessage)) == null) {
            return true;
        }
        if (!this.messageKeys.containsKey(pairMessageData.first)) {
            return true;
        }
        MessageKey messageKey = this.messageKeys.get(pairMessageData.first);
        // A send is refused while the record's sequence is at least 1 and its creationTime plus
        // 2400 s has not passed. For example, with creationTime 1000 a check at 3400 is refused
        // and one at 3401 is allowed.
        return messageKey.getSequence() < 1 || messageKey.creationTime + 2400 < TimeUtility.getSecondsSince2000Synced();
    }

    public RestChannel getCommunication() {
        return this.communicationType;
    }

    public void closeCommunication() {
        // This does nothing when no channel is set.
        RestChannel restChannel = this.communicationType;
        if (restChannel != null) {
            restChannel.setAvailable(true);
            this.communicationType.reset();
        }
    }

    public void enableSync() {
        ServerCommunicationControl.getInstance().onPairingChanged(true);
    }

    public String getServerAddress() {
        return this.serverURL;
    }

    /**
     * Settles a response. An empty or null body goes to handleVoidResponse, and any other body
     * goes to handleDataResponse, whose result decides between disconnecting and reporting success
     * for the request stored under analyticsId.
     */
    public boolean dataReceived(String responseData, long analyticsId, String messageName) {
        boolean shouldDisconnect = false;
        if (responseData == null || responseData.isEmpty()) {
            handleVoidResponse(messageName);
        } else {
            shouldDisconnect = handleDataResponse(responseData);
        }
        if (shouldDisconnect) {
            // For the paired-status request, a disconnect request is only logged and not acted on.
            if (messageName.equals("GetPairedToSkyStatus")) {
                LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_ALWAYS, SERVER, "dataReceived GetPairedToSkyStatus API return status false, calling force disconnect programmatically - no longer doing this...");
            } else {
                // forceDisconnect fails every pending request, including the one under
                // analyticsId, so this response is reported as a failure and not as a success.
                forceDisconnect(true);
            }
        } else {
            // A missing entry, one already removed or never registered, is skipped with no report.
            ServerSendData serverSendData = this.pendingRequests.remove(Long.valueOf(analyticsId));
            if (serverSendData != null) {
                reportSuccessMessage(serverSendData.getReportInformation(), serverSendData.getCallbackUniqueFunctionCode(), serverSendData.getCallbackArguments());
            }
        }
        // Push is marked connected after every response except the unpair message, even after a
        // forced disconnect.
        if (messageName.equals("UnPairDeviceFromSkyV2")) {
            ServerCommunicationControl.getInstance().setPushConnected(false);
        } else {
            ServerCommunicationControl.getInstance().setPushConnected(true);
        }
        return true;
    }

    public boolean isCommunicating() {
        return this.isServerCommunicating;
    }

    public void reportFailureMessage(BigInteger reportID, int callBackCode, Object[] callbackParams) {
        if (reportID == BigInteger.valueOf(0L)) {
            return;
        }
        this.callbackHandler.dispatchFailure(CommunicationType.REST, reportID, callBackCode, callbackParams);
    }

    public void setupCommunicationAsync(String address, int operation) {
        LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_MAXIMUM, SERVER, "setup communication for " + address);
        // This returns at once. setupCommunication runs on a new thread, so the channel request
        // and pairing happen after the caller has moved on.
        new Thread(() -> setupCommunication(address, operation)).start();
    }

    /**
     * Uses the pending entry stored under analyticsId in place of the passed serverSendData when
     * one exists, removing it from the map, then reports the error to the callbacks. The method
     * returns true on every path.
     */
    public boolean onDataError(long analyticsId, ServerSendData serverSendData, RequestError error, boolean queued) {
        LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "dataReceived error " + error.getCode() + ":" + error.getMessage());
        ServerSendData remove = this.pendingRequests.remove(Long.valueOf(analyticsId));
        if (remove != null) {
            serverSendData = remove;
        }
        if (serverSendData != null) {
            reportErrorMessage(serverSendData.getReportInformation(), serverSendData.getCallbackUniqueFunctionCode(), serverSendData.getCallbackArguments(), error);
        }
        // A queued failure means the message reached its retry limit. Its callback is dropped and
        // its key is recorded, so isSendAllowed can refuse the same key afterwards.
        if (queued) {
            BaseMessage baseMessage = serverSendData.getMessage();
            UniqueMessageIdCallbackRepository.removeCallbackIfPresent(serverSendData.getReportInformation());
            Pair<String, MessageKey> pairMessageData = MessageKey.fromMessage(baseMessage);
            if (baseMessage != null) {
                String str = "LOST MESSAGE - MAX count reached of message id: " + analyticsId + " - message name: " + serverSendData.getName();
                LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, str + " - amount of retry attempts: " + serverSendData.getAttempts() + " - special attributes: " + pairMessageData.first);
                // A message without a key is only logged.
                if (pairMessageData.first == null) {
                    return true;
                }
                // If the same MessageKey instance is seen again, its sequence advances; a new or
                // different instance replaces the record under that key.
                if (this.messageKeys.containsKey(pairMessageData.first) && this.messageKeys.get(pairMessageData.first) == pairMessageData.second) {
                    this.messageKeys.get(pairMessageData.first).nextSequence();
                } else {
                    this.messageKeys.put(pairMessageData.first, pairMessageData.second);
                    long secondsSince2000Synced = TimeUtility.getSecondsSince2000Synced();
                    Iterator<Map.Entry<String, MessageKey>> iterator = this.messageKeys.entrySet().iterator();
                    while (iterator.hasNext()) {
                        MessageKey value = iterator.next().getValue();
                        if (value.lastUpdateTime + 3600 > secondsSince2000Synced) {
                            iterator.remove();
                        }
                    }
                }
                return true;
            }
        }
        return true;
    }

    public void setCommunication(RestChannel restChannel) {
        this.communicationType = restChannel;
    }

    public void onPairingChanged(boolean state) {
        LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "pairingChanged to " + state);
        ServerCommunicationControl.getInstance().onPairingChanged(state);
    }

    /**
     * Parameters expectReply, timerCount, allowRetries and requeue are not used here. useSystemCode
     * clears the device type in the OTA header and is passed on to the channel.
     */
    public void sendData(BaseMessage baseMessage, boolean expectReply, int timerCount, boolean allowRetries, boolean requeue, BigInteger reportID, RequestCallback requestCallback, boolean useSystemCode, long timeout) {
        LogLevel logLevel = LOGLEVEL_NORMAL;
        LogUtility.log("ServerCommunicationProtocol", logLevel, SERVER, "sendData data: " + (baseMessage != null ? baseMessage.getClass().getSimpleName() : "null"));
        if (baseMessage == null) {
            return;
        }
        if (!isSendAllowed(baseMessage)) {
            LogUtility.log("ServerCommunicationProtocol", logLevel, SERVER, "Trying to send data but QPF has failed already so no sense of retrying.");
            return;
        }
        OTAHeader otaHeader = createOtaHeader(useSystemCode);
        OBCHeader obcHeader = new OBCHeader(timeout);
        CompleteFlexMessage completeFlexMessage = new CompleteFlexMessage(otaHeader, obcHeader, baseMessage);
        ParentMessage parentMessage = new ParentMessage(completeFlexMessage);
        // The current time in milliseconds serves as the request id that dataReceived and
        // onDataError later look up.
        long requestId = System.currentTimeMillis();
        ServerSendData serverSendData = new ServerSendData();
        // These six message types are sent bare. Every other type is sent inside the ParentMessage
        // envelope with the headers.
        if (baseMessage.getClass().getSimpleName().equals("PairDeviceToSkyV2") || baseMessage.getClass().getSimpleName().equals("UnPairDeviceFromSkyV2") || baseMessage.getClass().getSimpleName().equals("GetPairedToSkyStatus") || baseMessage.getClass().getSimpleName().equals("LogFile") || baseMessage.getClass().getSimpleName().equals("LogLine") || baseMessage.getClass().getSimpleName().equals("ResetLogRequest")) {
            serverSendData.setMessage(baseMessage);
        } else {
            serverSendData.setMessage(parentMessage);
        }
        // Stores reportID and the callback so the later success, failure or error report can reach
        // the caller.
        serverSendData.setReportInformationWithCallback(reportID, requestCallback);
        serverSendData.setName(baseMessage.getClass().getSimpleName());
        // The key is the send time in milliseconds, moved forward past any key still pending so
        // two sends in the same millisecond keep separate entries.
        while (this.pendingRequests.containsKey(Long.valueOf(requestId))) {
            requestId++;
        }
        // The entry is stored before the channel is called, so any callback from the channel finds
        // it, even one made before sendData returns.
        this.pendingRequests.put(Long.valueOf(requestId), serverSendData);
        this.communicationType.sendData(requestId, serverSendData, useSystemCode);
    }

    public boolean isConnected() {
        // This only tests that a channel is set, not that the server can be reached.
        return this.communicationType != null;
    }

    public void sendDataNow(BaseMessage baseMessage, boolean expectReply, int timerCount, boolean allowRetries, boolean requeue, BigInteger reportID, RequestCallback requestCallback, boolean useSystemCode) {
        // Delegates to sendData with a timeout of 0, which goes into the OBC header.
        sendData(baseMessage, expectReply, timerCount, allowRetries, requeue, reportID, requestCallback, useSystemCode, 0L);
    }

    public void restartRestService() {
        RestChannel restChannel = this.communicationType;
        // Only a RestService channel fetches an auth token; with any other channel, or none, the
        // call does nothing.
        if (!(restChannel instanceof RestService)) {
            return;
        }
        ((RestService) restChannel).getAuthToken();
    }

    public void setCommunicating(boolean state) {
        this.isServerCommunicating = state;
    }

    public void clearRestService() {
        RestChannel restChannel = this.communicationType;
        // Only a RestService channel has queues to clear; with any other channel the call does
        // nothing.
        if (!(restChannel instanceof RestService)) {
            return;
        }
        ((RestService) restChannel).clearAllQueues();
    }

    public void stop() {
        // After stop, isConnected returns false, and sendData needs a new channel from
        // setCommunication.
        if (this.communicationType != null) {
            LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_MAXIMUM, FLEX, "stop() Started " + Thread.currentThread());
            this.communicationType.requestConnect();
            this.communicationType = null;
            LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_MAXIMUM, FLEX, "stop() Ended " + Thread.currentThread());
        }
    }

    public final OTAHeader createOtaHeader(boolean useSystemCode) {
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // With useSystemCode the device type is 0. Otherwise the stored string is parsed,
        // defaulting to "7", and a non-numeric stored value makes parseLong throw
        // NumberFormatException.
        long deviceType = useSystemCode ? 0L : Long.parseLong(sharedPreferencesWrapper.readString("SkyDeviceType", "7"));
        return new OTAHeader(deviceType, sharedPreferencesWrapper.readString("ImeiTxsky", ""));
    }

    public void forceDisconnect(boolean unpairDeviceFromSky) {
        LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "calling forceDisconnect.");
        // Steps run in this order: control resumes, every pending request is failed, the REST
        // queues are cleared, and then the controller disconnects, passing unpairDeviceFromSky on.
        ServerCommunicationControl.getInstance().resume();
        removeAllMessages();
        clearRestService();
        this.connectionHandler.disconnectWithOptions(unpairDeviceFromSky, false);
    }

    /**
     * Returns true when the caller should force a disconnect. Fields are checked in a fixed order:
     * Type first, then Errors, ChannelName and PairedStatus. Malformed JSON is logged and yields
     * false.
     */
    public final boolean handleDataResponse(final String responseData) {
        boolean hasErrors = false;
        boolean isForceDisconnect = false;
        LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "  ServerCommunicationProtocol handleDataResponse  " + responseData);
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            if (jsonObject.has("Type")) {
                processDataMessage(responseData);
                return false;
            }
            if (jsonObject.has("Errors")) {
                ErrorParsing errorParsing = new Gson().fromJson(responseData, ErrorParsing.class);
                // Only the first error in the list is examined. An empty list falls through to the
                // channel and paired-status checks.
                if (errorParsing.getErrors().size() > 0) {
                    ErrorMessage errorMessage = errorParsing.getErrors().get(0);
                    LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "dataReceived: PairDeviceToSkyV2 error code = " + errorMessage.getErrorCode() + ", message = " + errorMessage.getmErrorMessage());
                    // Any non-null error code requests a disconnect, and only the branch below can
                    // withdraw it.
                    if (errorMessage.getErrorCode() != null) {
                        hasErrors = true;
                        isForceDisconnect = true;
                        // In effect only ERROR_UNKNOWN_EXCEPTION enters this branch. Trace: with
                        // retrySeconds 0 it becomes 1, pairing restarts and false is returned; a
                        // second such error in a row sets it back to 0 and returns true.
                        if (!errorMessage.getErrorCode().equals("ERROR_MORE_RECENT_CONNECTED") && !errorMessage.getErrorCode().equals("ERROR_DEVICE_NOT_FOUND") && !errorMessage.getErrorCode().equals("ERROR_TXFLEX_NOT_ALLOWED") && errorMessage.getErrorCode().equals("ERROR_UNKNOWN_EXCEPTION")) {
                            // Unknown errors alternate between retrying the pairing and forcing a disconnect
                            if (this.retrySeconds != 0) {
                                this.retrySeconds = 0;
                            } else {
                                this.retrySeconds = 1;
                                this.pairingHandler.pairDevice();
                                isForceDisconnect = false;
                            }
                        }
                    }
                }
            }
            // A body whose first error has a code skips the channel and paired-status handling.
            if (hasErrors) {
                return isForceDisconnect;
            }
            if (jsonObject.has("ChannelName")) {
                handleChannelData(responseData, jsonObject);
            } else if (jsonObject.has("PairedStatus")) {
                // The flag is still false here, because no error code was found.
                return handlePairedStatus(isForceDisconnect, jsonObject);
            }
            return isForceDisconnect;
        } catch (JSONException e) {
            LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "dataReceived: " + e.getClass().getSimpleName());
            if (e.getMessage() != null) {
                LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "dataReceived: message = " + e.getMessage());
            }
            Log.e("ServerCommunicationProtocol", "Exception while handling JSON", e);
        }
        // This is reached only after a JSONException, since every path in the try block returns.
        return false;
    }

    public final boolean handlePairedStatus(boolean isForceDisconnect, JSONObject jsonObject) throws JSONException {
        // A false status clears the stored server timestamp and requests a disconnect regardless
        // of isForceDisconnect.
        if (!jsonObject.getBoolean("PairedStatus")) {
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("ServerTimestamp", "");
            LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_ALWAYS, SERVER, "dataReceived: GetPairedToSkyStatus returned false");
            isForceDisconnect = true;
        } else {
            LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_INCREASED, SERVER, "dataReceived: GetPairedToSkyStatus returned true");
            // If the push start returns false, pairing is requested again. Otherwise the REST
            // channel is marked available.
            if (!PushCommunicationControl.current().start()) {
                this.pairingHandler.pairDevice();
            } else {
                RestChannel restChannel = this.communicationType;
                if (restChannel != null) {
                    restChannel.setAvailable(true);
                }
            }
        }
        return isForceDisconnect;
    }

    /**
     * Stores the pairing time and channel credentials, marks the channel available and resets the
     * retry toggle. It then flushes the RestService queues before passing the full response on to
     * push setup. Without a channel, nothing is stored.
     */
    public final void handleChannelData(String responseData, JSONObject jsonObject) throws JSONException {
        if (this.communicationType == null) {
            return;
        }
        this.retrySeconds = 0;
        this.communicationType.setAvailable(true);
        if (jsonObject.has("PairingTime")) {
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("ServerTimestamp", jsonObject.getString("PairingTime"));
        }
        if (jsonObject.has("ChannelName")) {
            AuthPrefs.putSecureString("channelName", jsonObject.getString("ChannelName"));
        }
        if (jsonObject.has("SecurityToken")) {
            AuthPrefs.putSecureString("securityToken", jsonObject.getString("SecurityToken"));
        }
        RestChannel restChannel = this.communicationType;
        if (restChannel instanceof RestService) {
            RestService restService = (RestService) restChannel;
            // The queues are released only after the credentials above are stored.
            restService.executeAllQueues();
            if (jsonObject.has("LogSyncDetails")) {
                // An auth token is requested only when LogSyncDetails is present and communication
                // is allowed.
                if (ServerCommunicationControl.getInstance().isCommunicationAllowed()) {
                    restService.requestAuthToken(jsonObject.getString("LogSyncDetails"));
                }
            }
        }
        ServerCommunicationControl.getInstance().onConnectedWithPushCredentials(responseData);
    }

    public final void processDataMessage(final String responseData) {
        try {
            // Parse failures are caught and logged here, so handleDataResponse still returns false
            // for a Type body.
            ServerDataQueue.getInstance().parseOrQueue(responseData, 0L, true);
        } catch (Exception e) {
            Log.e("ServerCommunicationProtocol", "Exception while parsing data", e);
        }
    }

    /**
     * An empty reply to the unpair message clears the stored timestamp and marks the channel
     * unavailable. Any other empty reply marks it available, if a channel is set.
     */
    public final void handleVoidResponse(final String messageName) {
        LogUtility.log(LOGLEVEL_NORMAL, SERVER, "ServerCommunicationProtocol dataReceived: no error and empty response on " + messageName);
        if (messageName.equals("UnPairDeviceFromSkyV2")) {
            SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("ServerTimestamp", "");
            RestChannel restChannel = this.communicationType;
            if (restChannel != null) {
                restChannel.setAvailable(false);
            }
        } else if (this.communicationType != null) {
            LogUtility.log("ServerCommunicationProtocol", LOGLEVEL_NORMAL, SERVER, "  handleVoidResponse communicationType " + this.communicationType);
            this.communicationType.setAvailable(true);
        }
    }
}
