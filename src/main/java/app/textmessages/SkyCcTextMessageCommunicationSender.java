/*
 * Sends text-message requests to a cloud service: status updates, new messages, and sync requests
 * for text messages and address books. Each public method first checks network availability and,
 * when offline, shows a toast and returns without sending anything. Otherwise it logs, builds a
 * body, either mapped from a TextMessage by textMessageMapper or a RequestTextMessage holding the
 * logged-in vehicle id, and turns it into a Request.Builder through textMessageFactory. It then
 * sets POST, a request type string and an endpoint path, and passes the built request to
 * communicator.addRequest.
 */
package app.textmessages;

import app.callback.RequestCallback;
import app.comm.CommunicationAdapterBase;
import app.comm.SyncSender;
import app.connection.CloudRequestFactory;
import app.context.FlexApplication;
import auth.Authenticator;
import app.request.RestControl;
import app.request.Request;
import app.textmessage.TextMessage;
import app.util.NetworkUtility;
import app.util.ToastUtility;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.CreateTextMessage;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.RequestTextMessage;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.UpdateTextMessage;

public class SkyCcTextMessageCommunicationSender extends CommunicationAdapterBase implements SyncSender {

    public final RestControl communicator;
    public final ILoginInteractor loginInteractor;
    public final Authenticator textMessageMapper;
    public final CloudRequestFactory textMessageFactory;

    /**
     * The endpoint paths are static and not final, so each call reads whatever value they hold at
     * that moment.
     */
    public static String createPath = "/api/v1/textmessages/createfromvehicle";
    public static String updateStatusPath = "/api/v1/textmessages/updatestatusfromvehicle";
    public static String textMessagesSyncPath = "/api/v1/textmessages/textmessagessyncrequestfromvehicle";
    public static String addressBookSyncPath = "/api/v1/textmessages/addressbooksyncrequestfromvehicle";

    public SkyCcTextMessageCommunicationSender(final RestControl communicator,
                                               Authenticator textMessageMapper,
                                               ILoginInteractor loginInteractor,
                                               CloudRequestFactory requestFactory) {

        this.communicator = communicator;
        this.textMessageMapper = textMessageMapper;
        this.loginInteractor = loginInteractor;
        this.textMessageFactory = requestFactory;
    }

    @Override
    public void sendTextMessageStatus(TextMessage textMessage) {
        // An offline call is dropped here rather than kept, so any later attempt has to come from
        // the caller.
        if(!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())){
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.INFO_NO_REMOTE_REQUEST));
            return;
        }
        // textMessage must be non-null, since it is read for this log line before mapping.
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "SkyCcTextMessageCommunicationSender : textMessageStatus - " + textMessage.getServerMsgId() + " - " + textMessage.getStatus());
        UpdateTextMessage updateTextMessage = textMessageMapper.toUpdateTextMessage(textMessage);
        // A null mapping ends the call quietly: no request is built and no toast is shown.
        if (updateTextMessage == null)
            return;

        Request.Builder builder = textMessageFactory.createRequest(updateTextMessage);
        // Only the type string and endpoint set this request apart; the other three methods use
        // the same builder steps.
        builder.withMethod(Request.HttpMethod.POST).withType("UPDATE_TEXTMESSAGE_STATUS").withEndpoint(updateStatusPath);
        communicator.addRequest(builder.build());
    }

    @Override
    public void sendTextMessage(TextMessage textMessage, RequestCallback callback) {

        if(!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())){
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.INFO_NO_REMOTE_REQUEST));
            return;
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "SkyCcTextMessageCommunicationSender : textMessageDriver - " + textMessage.getServerMsgId() + " - " + textMessage.getStatus());
        // Same map-then-null-check flow as sendTextMessageStatus, using toCreateTextMessage and
        // the create endpoint.
        CreateTextMessage createTextMessage = textMessageMapper.toCreateTextMessage(textMessage);
        if (createTextMessage == null)
            return;

        Request.Builder builder = textMessageFactory.createRequest(createTextMessage);
        builder.withMethod(Request.HttpMethod.POST).withType("SEND_TEXTMESSAGE").withEndpoint(createPath);
        communicator.addRequest(builder.build());
    }

    @Override
    public void sendAddresseeSync() {
        if(!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())){
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.INFO_NO_REMOTE_REQUEST));
            return;
        }
        // Requires a logged-in vehicle; getVehicle() is read once for this log line and again for
        // the body.
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "SkyCcTextMessageCommunicationSender : sendAddresseeSync  Vehicle Id" + this.loginInteractor.getVehicle().getVehicleId());

        // The body carries only the vehicle id.
        RequestTextMessage requestTextMessage = new RequestTextMessage(this.loginInteractor.getVehicle().getVehicleId());
        Request.Builder builder = textMessageFactory.createRequest(requestTextMessage);
        builder.withMethod(Request.HttpMethod.POST).withType("REQUEST_ADDRESS_BOOKS").withEndpoint(addressBookSyncPath);
        communicator.addRequest(builder.build());
    }

    @Override
    public void sendTextMessageSync() {
        if(!NetworkUtility.isNetworkAvailableLogged(FlexApplication.getAppContext())){
            ToastUtility.showToastText(FlexApplication.getAppContext(), FlexApplication.getAppContext().getString(R.string.INFO_NO_REMOTE_REQUEST));
            return;
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "SkyCcTextMessageCommunicationSender : sendTextMessageSync  Vehicle Id" + this.loginInteractor.getVehicle().getVehicleId());

        // Same vehicle-id-only body as sendAddresseeSync; only the type and endpoint differ.
        RequestTextMessage requestTextMessage = new RequestTextMessage(this.loginInteractor.getVehicle().getVehicleId());
        Request.Builder builder = textMessageFactory.createRequest(requestTextMessage);
        builder.withMethod(Request.HttpMethod.POST).withType("REQUEST_TEXTMESSAGE").withEndpoint(textMessagesSyncPath);
        communicator.addRequest(builder.build());
    }
}
