/*
 * Queues the feedback and question-path closing requests for activities. Each method logs the
 * attempt with the vehicle id and cloud connector URL from the login interactor, builds a send
 * message, and hands a POST request to RestControl. sendPlanning and sendPlanningEntryFeedback
 * both post to the entry feedback endpoint with type ENTRY_FEEDBACK, while sendPlanningData posts
 * to the close question path endpoint with type CLOSE_QUESTIONPATH. Those two types are the labels
 * ActivityReceiver matches when the replies arrive. Only the close request catches a failed build.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.communicationsenders;

import app.planning.PlanningRepository;

import app.util.TimeUtility;
import app.util.Utility;

import app.request.RestControl;

import app.form.model.QuestionPathType;

import app.questionpath.QuestionPathFeedback;

import app.contact.EntrySource;

import app.form.type.ClosureReason;

import app.request.Request;

import android.annotation.SuppressLint;

import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts.CloseQuestionpathSendMessage;
import com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts.EntryFeedbackSendMessage;
import com.galdavik.txflexapp.jsonmessages.PlanningEntryFeedback;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import app.connection.CloudRequestFactory;

import app.callback.RequestCallback;

import app.comm.CommunicationAdapterBase;
import app.comm.PlanningSender;

public class FeedbackCommunicationSender extends CommunicationAdapterBase implements PlanningSender {

    public final RestControl sender;

    public final ILoginInteractor loginInteractor;

    public final CloudRequestFactory requestFactory;

    public final PlanningRepository planningRepository;

    public FeedbackCommunicationSender(final RestControl sender, final CloudRequestFactory requestFactory, final ILoginInteractor loginInteractor, final PlanningRepository planningRepository) {
        this.sender = sender;
        this.loginInteractor = loginInteractor;
        this.requestFactory = requestFactory;
        this.planningRepository = planningRepository;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void sendPlanning(QuestionPathFeedback qpFeedback, PlanningRepository planningRepository) {
        LogUtility.log("FeedbackCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("SFP() - Try sendQuestionPathFeedbackMessage to server (activityId: %d selectionTime:%s vehicleId: %d cloudconnector url: %s endpoint: %s)", qpFeedback.getActivityId(), TimeUtility.formatLocalTime(qpFeedback.getSelectionTime(), "dd-MM-yyyy HH:mm:ss"), this.loginInteractor.getVehicle().getVehicleId(), this.loginInteractor.getLoginSession().getCloudConnectorUrl(), "api/v1/actions/createentryfeedback"));

        // With a null repository neither value is set and the feedback is sent as given.
        if (planningRepository != null) {
            EntrySource progress = planningRepository.getProgress(qpFeedback.getEntryId());
            qpFeedback.setEntrySource(progress);
            // Only a VEHICLE source rewrites the normalized id, using Utility.absoluteValue of the
            // entry id; other sources keep whatever normalized id the feedback already had.
            if (EntrySource.VEHICLE.equals(progress)) {
                qpFeedback.setNormalizedEntryId(Utility.absoluteValue(qpFeedback.getEntryId()));
            }
        }

        // The vehicle id is taken from the current login, not from the feedback.
        EntryFeedbackSendMessage feedbackMessage = new EntryFeedbackSendMessage(qpFeedback, this.loginInteractor.getVehicle().getVehicleId());
        // createRequest gets the message itself and no explicit body is set, unlike the activity
        // sender's MessageWrapper.
        Request.Builder requestBuilder = this.requestFactory.createRequest(feedbackMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("ENTRY_FEEDBACK")
                .withEndpoint("api/v1/actions/createentryfeedback");
        this.sender.addRequest(requestBuilder.build());
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void sendPlanningData(final int actionId, final long selectionTime, final ClosureReason closureReason, final QuestionPathType questionPathType) {
        LogUtility.log("FeedbackCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("SFP() - Try send CloseQP message to server (actionId: %d selectionTime: %s reason: %s vehicleId: %d cloudconnector url: %s endpoint: %s)", actionId, TimeUtility.formatLocalTime(selectionTime, "dd-MM-yyyy HH:mm:ss"), closureReason.toString(), this.loginInteractor.getVehicle().getVehicleId(), this.loginInteractor.getLoginSession().getCloudConnectorUrl(), "api/v1/actions/closequestionpath"));

        // The message carries action id, selection time, vehicle id, closure reason and question
        // path type; the server reply is handled under CLOSE_QUESTIONPATH in ActivityReceiver.
        CloseQuestionpathSendMessage closeMessage = new CloseQuestionpathSendMessage(actionId, selectionTime, this.loginInteractor.getVehicle().getVehicleId(), closureReason, questionPathType);
        Request.Builder requestBuilder = this.requestFactory.createRequest(closeMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("CLOSE_QUESTIONPATH")
                .withEndpoint("api/v1/actions/closequestionpath");
        // As RegistrationCommunicationSender: without a base url (no login yet) build throws; the
        // request is then logged and dropped.
        try {
            this.sender.addRequest(requestBuilder.build());
        } catch (IllegalArgumentException ex) {
            LogUtility.logException("FeedbackCommunicationSender", LogType.FLEX, "IllegalArgumentException due to missing endpoint or base url", ex);
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void sendPlanningEntryFeedback(final PlanningEntryFeedback entryFeedback, final RequestCallback callback) {
        LogUtility.log("FeedbackCommunicationSender", LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, String.format("SFP() - Try sendInstructionSetFeedbackMessage to server (activityId: %d selectionTime:%s vehicleId: %d cloudconnector url: %s endpoint: %s)", entryFeedback.getActionId(), TimeUtility.formatLocalTime(entryFeedback.getSelectionTime(), "dd-MM-yyyy HH:mm:ss"), this.loginInteractor.getVehicle().getVehicleId(), this.loginInteractor.getLoginSession().getCloudConnectorUrl(), "api/v1/actions/createentryfeedback"));

        EntryFeedbackSendMessage feedbackMessage = new EntryFeedbackSendMessage(entryFeedback, this.loginInteractor.getVehicle().getVehicleId());
        Request.Builder requestBuilder = this.requestFactory.createRequest(feedbackMessage)
                .withMethod(Request.HttpMethod.POST)
                .withType("ENTRY_FEEDBACK")
                .withEndpoint("api/v1/actions/createentryfeedback");
        // A build failure here propagates to the caller, as it does in sendPlanning.
        this.sender.addRequest(requestBuilder.build());
    }
}
