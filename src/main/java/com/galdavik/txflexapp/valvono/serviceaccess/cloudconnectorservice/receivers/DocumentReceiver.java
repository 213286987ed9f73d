/*
 * Handles the server reply to a SEND_VALVONO upload. It reads the session id from the request's
 * extra string and checks whether the reply is an error. It then sets the session's upload status
 * to FAILED or SENT. The same status is then copied to every picture of the session, each of which
 * is broadcast.
 */
package com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.receivers;

import app.cloudpush.PushEndpoint;
import app.document.DocumentSession;
import app.document.PictureInfo;
import app.model.enums.UploadStatus;
import app.picture.PictureController;
import app.picture.PictureControllerBase;
import json.JsonMessageUtil;
import planning.scan.contract.PlanningDocumentControllerContract;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.communication.rest.pojo.ResponseError;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles the replies to the document scan sessions sent by DocumentSender (SEND_VALVONO). The
 * request's extra information is "sessionId;atStart"; the session and its pictures are marked SENT
 * on success and FAILED when the server returns an error.
 */
public class DocumentReceiver implements PlanningDocumentControllerContract {

    public final Gson gson;
    public final Lazy<PictureController> processor;

    public DocumentReceiver(Gson gson, Lazy<PictureController> processor) {
        this.gson = gson;
        this.processor = processor;
    }

    @Override
    public Set<String> getMessageTypes() {
        // A new set on each call, holding the one message type this receiver accepts.
        Set<String> messageTypes = new HashSet<>();
        messageTypes.add("SEND_VALVONO");
        return messageTypes;
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        // Registers no push features, and returns a new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public void parseMessage(PushEndpoint endpoint, String message, String extra) {
        // Without an extra string there is no session id, so the reply is ignored and no status
        // changes.
        if (extra == null || extra.isEmpty()) {
            return;
        }
        // Only the part before the first semicolon is used: "42;true" gives session 42. A
        // non-numeric part throws NumberFormatException out of parseMessage.
        long sessionId = Long.parseLong(extra.split(";")[0]);
        if (JsonMessageUtil.parse(message).isError()) {
            ResponseError responseError = gson.fromJson(message, ResponseError.class);
            // The error details are logged only when the body parses as a ResponseError, but the
            // session is marked FAILED either way.
            if (responseError != null) {
                LogUtility.log("DocumentReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.PIC, String.format(
                        "sending %s for session %d returned an error - code: %d - message: %s - id: %s",
                        endpoint.getLabel(), sessionId, responseError.code, responseError.error, responseError.errorid));
            }
            updateStatus(sessionId, UploadStatus.FAILED);
        } else {
            updateStatus(sessionId, UploadStatus.SENT);
        }
    }

    private void updateStatus(long sessionId, UploadStatus status) {
        // The session status is written first, so it changes even when the session cannot be
        // loaded below.
        PictureControllerBase.updateSessionStatus(sessionId, status);
        // The PictureController is created only on first use, when the first reply arrives.
        PictureController pictureController = processor.get();
        DocumentSession session = pictureController.getDocumentSessionById(sessionId);
        // An unknown session, or one with no picture ids, leaves the pictures untouched.
        if (session == null || session.getPictureIds() == null) {
            return;
        }
        for (PictureInfo picture : pictureController.getPicturesByIds(session.getPictureIds())) {
            picture.setStatus(status);
            pictureController.broadcastPictureStatus(picture);
        }
    }
}
