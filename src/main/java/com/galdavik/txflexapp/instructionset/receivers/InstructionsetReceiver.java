/*
 * Handles instruction-set push messages and the server's replies: parseMessage sends error bodies
 * to handleErrorResponse and all others to dispatchMessage, which switches on the endpoint label.
 * A REQUEST_INSTRUCTIONSET reply goes to updateInstructionset, which skips work for an empty
 * payload or the same version. Otherwise it runs an RxJava chain on the io scheduler: decode,
 * store to file, then validate now or defer validation to the pre-logout steps. Progress and
 * failure are recorded as UpdateStatus names through setOperatorName on the object from
 * vehicleStateProvider. publishInstructionsetChanged then triggers a planning sync and posts a
 * change event.
 */
package com.galdavik.txflexapp.instructionset.receivers;

import app.util.FrameEncoder;

import app.cloudpush.PushEndpoint;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import json.JsonMessageUtil;

import android.util.Base64;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.rest.pojo.ResponseError;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.instructionset.serviceaccess.cloudconnectorservice.datacontracts.InstructionsetRequestReturnMessage;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import app.core.ResultObserver;
import app.flexconfig.AtWorkConfig;
import app.instructionset.InstructionSetApi;
import app.logout.LogoutStep;
import events.InstructionsetChangedEvent;
import instructionset.InstructionSetFileController;
import dagger.Lazy;
import listeners.PopupListener;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.update.UpdateStatus;

/**
 * Receives the push messages and labels listed in getMessageTypes through the PopupListener
 * callbacks.
 */
public class InstructionsetReceiver implements PopupListener {

    public Gson gson;
    public InstructionSetFileController instructionsetProcessor;
    /**
     * Lazy holders resolve their object on each get() call; every call site here goes through
     * get().
     */
    public Lazy<InstructionSetApi> vehicleStateProvider;
    public ILogoutInteractor logoutInteractor;
    public Lazy<PlanningCommunicationPort> cloudSenderProvider;

    public InstructionsetReceiver(Gson gson,
                                  InstructionSetFileController instructionsetProcessor,
                                  Lazy<InstructionSetApi> vehicleStateProvider,
                                  ILogoutInteractor logoutInteractor,
                                  Lazy<PlanningCommunicationPort> cloudSenderProvider) {
        this.gson = gson;
        this.instructionsetProcessor = instructionsetProcessor;
        this.vehicleStateProvider = vehicleStateProvider;
        this.logoutInteractor = logoutInteractor;
        this.cloudSenderProvider = cloudSenderProvider;
    }

    /**
     * Logs the code, error text and id from an error reply at critical level; if Gson yields null
     * for the body, nothing is logged.
     */
    private void handleErrorResponse(PushEndpoint endpoint, String message, String requestReason) {

        ResponseError responseError = this.gson.fromJson(message, ResponseError.class);
        if (responseError != null) {
            LogUtility.log("InstructionsetReceiver",LogLevel.LOGLEVEL_CRITICAL, LogType.IS, String.format("sending %s returned code:%d - error:%s - id:%s", endpoint.getLabel(), responseError.code, responseError.error, responseError.errorid));
        }
    }

    private void dispatchMessage(PushEndpoint endpoint, String message, String requestReason) {
        // Labels other than the three cases are ignored silently.
        switch (endpoint.getLabel()) {
            case "REQUEST_INSTRUCTIONSET":
                InstructionsetRequestReturnMessage replyMessage = this.gson.fromJson(message, InstructionsetRequestReturnMessage.class);
                // Each nesting level ("returns", "response") is checked because Gson leaves absent
                // JSON objects null; any missing level is logged with the raw message and no
                // update happens.
                if (replyMessage == null || replyMessage.getReturnValue() == null || replyMessage.getReturnValue().getResponseValue() == null) {
                    LogUtility.log("InstructionsetReceiver",LogLevel.LOGLEVEL_CRITICAL, LogType.IS, String.format("could not parse return of issyncrequestfromvehicle message, returned:%s", message));
                } else {
                    updateInstructionset(replyMessage.getReturnValue().getResponseValue().getInstructionsetId(), replyMessage.getReturnValue().getResponseValue().getInstructionset(), requestReason);
                }
                break;
            case "REPLY_ON_INSTRUCTIONSET_UPDATE":
                LogUtility.log("InstructionsetReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.IS,"received reply message from server to replyonisupdate messsage");
                break;
            case "NewIS":
                LogUtility.log("InstructionsetReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.IS,"received push message from server to request instructionset");
                // A push only sets a comment value on the provider; this method does not fetch the
                // instruction set itself.
                vehicleStateProvider.get().setComment("REQUEST_VIA_PUSH");
                break;
            default:
                break;
        }
    }

    @Override
    public Set<String> getMessageTypes() {
        Set<String> messages = new HashSet<>();
        messages.add("REQUEST_INSTRUCTIONSET");
        messages.add("NewIS");
        messages.add("REPLY_ON_INSTRUCTIONSET_UPDATE");
        return messages;
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        List<CloudConnectorPushFeature> features = new ArrayList<CloudConnectorPushFeature>();
        features.add(new CloudConnectorPushFeature("ToVehicleNewInstructionSet", "Default"));
        return features;
    }

    /**
     * fromCallable defers the decode until subscription, so a Base64 or unzip exception reaches
     * the chain as onError instead of being thrown here.
     */
    public Observable<String> decodeInstructionsetAsync(final String encodedInstructionset) {
        return Observable.fromCallable(() -> decodeInstructionset(encodedInstructionset));
    }

    public void updateInstructionset(int instructionsetVersion, String encodedInstructionset, String requestReason) {
        LogUtility.log("InstructionsetReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.IS,String.format("sending issyncrequestfromvehicle returned (instructionsetVersion: %d - requestReason: %s)", instructionsetVersion, requestReason));
        // A null or empty payload means nothing to store, but listeners are still notified through
        // publishInstructionsetChanged.
        if (encodedInstructionset == null || encodedInstructionset.isEmpty()) {
            LogUtility.log("InstructionsetReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.IS, "will not update instructionset because empty, so not required");
            this.publishInstructionsetChanged();
        } else if (instructionsetVersion == vehicleStateProvider.get().getSessionId()) {
            // The received id is compared with getSessionId; when they match, the status becomes
            // UPDATEDONE and listeners are notified without decoding.
            LogUtility.log("InstructionsetReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.IS,"no need to update instructionset because same version");
            this.vehicleStateProvider.get().setOperatorName(UpdateStatus.UPDATEDONE.name());
            this.publishInstructionsetChanged();
        } else {
            // A one-element array lets the lambdas change the status they capture; it starts as
            // PARSINGERROR. If decoding fails, the first doOnError sets UNCOMPRESSERROR, and the
            // second leaves it because it is no longer PARSINGERROR. If decoding works but storing
            // throws, only the second runs, giving STOREFILEERROR. If validation fails inside
            // flatMap, neither runs, so PARSINGERROR remains.
            final UpdateStatus[] updateStatus = {UpdateStatus.PARSINGERROR};
            decodeInstructionsetAsync(encodedInstructionset)
                    .doOnError(ex -> updateStatus[0] = UpdateStatus.UNCOMPRESSERROR)
                    .map(this::parseInstructionset) // Parse downloaded instructionset
                    .doOnError(err -> { if (updateStatus[0] == UpdateStatus.PARSINGERROR) updateStatus[0] = UpdateStatus.STOREFILEERROR;})
                    .flatMap(xmlPath -> requestInstructionsetUpdate(requestReason, xmlPath))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new ResultObserver<Boolean>() {
                        // Writes the status gathered by the doOnError steps as the provider's
                        // operator name.
                        @Override
                        public void onError(Throwable throwable) {
                            // Only failures are handled here; a successful result is left to
                            // ResultObserver's default handling.
                            LogUtility.log("InstructionsetReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.IS, String.format("decodeInstructionset() failed with error: %s", throwable.getMessage()));
                            vehicleStateProvider.get().setOperatorName(updateStatus[0].name());
                        }
                    });
        }
    }

    // Base64-decodes and unzips the instructionset; an empty result gives an empty string.
    public static String decodeInstructionset(String encodedInstructionset) throws Exception {
        // Flag 0 is Base64.DEFAULT; malformed input throws, and the exception travels through the
        // Rx chain.
        byte[] decoded = Base64.decode(encodedInstructionset, 0);
        byte[] unzipped = FrameEncoder.unzip(decoded);

        // Non-empty output is read as UTF-8.
        return (unzipped.length != 0) ? new String(unzipped, StandardCharsets.UTF_8) : "";
    }

    /**
     * Returns what storeInstructionSetInFile gives back; the chain passes it to
     * requestInstructionsetUpdate as the stored file's path.
     */
    public final String parseInstructionset(final String decodedInstructionset) throws Exception {
        return instructionsetProcessor.storeInstructionSetInFile(decodedInstructionset);
    }

    /**
     * With an open session, validation is deferred unless the request came at login
     * ("REQUEST_AT_LOGIN"); with no open session, validation runs at once. requestReason must not
     * be null here.
     */
    public final ObservableSource<Boolean> requestInstructionsetUpdate(String requestReason, String xmlPath) throws Exception {
        return this.vehicleStateProvider.get().isSessionOpen() && !requestReason.equals("REQUEST_AT_LOGIN")
            ? delayUpdate()
            : this.instructionsetProcessor.validateAsync(vehicleStateProvider.get());
    }

    /**
     * Marks the status WAITINGFORUPDATE, registers the validation observable as a PRE_LOGOUT_STEPS
     * callback, and emits true at once so the update chain completes now.
     */
    private ObservableSource<Boolean> delayUpdate() {
        this.vehicleStateProvider.get().setOperatorName(UpdateStatus.WAITINGFORUPDATE.name());
        this.logoutInteractor.registerCallback(LogoutStep.PRE_LOGOUT_STEPS, this.instructionsetProcessor.validateAsync(vehicleStateProvider.get()));
        return Observable.just(true);
    }

    @Override
    public void parseMessage(PushEndpoint endpoint, String message, String requestReason) {
        if (JsonMessageUtil.isErrorResponse(message)) {
            handleErrorResponse(endpoint, message, requestReason);
        } else {
            dispatchMessage(endpoint, message, requestReason);
        }
    }

    /**
     * Does nothing unless the config reports hasFlags2And7. When it does, the planning sync is
     * requested first, then InstructionsetChangedEvent is posted on the main-thread bus.
     */
    public final void publishInstructionsetChanged(){
        if (AtWorkConfig.getInstance().hasFlags2And7()) {
            this.cloudSenderProvider.get().requestPlanningSync();
            MainThreadBus.getInstance().post(new InstructionsetChangedEvent());
        }
    }

}
