/*
 * Sends instruction set messages for the current vehicle as POST requests through RestControl.
 * Each method wraps a data contract in a builder from the request factory, sets method, type and
 * endpoint, and queues the built request with addRequest; sendInstructionSetVersion reuses
 * reportError. The vehicle id is read from the login interactor on every call, and getVehicleId is
 * called on its result directly, so a vehicle must be set before any method runs.
 */
package login;

import app.comm.InstructionSetSender;
import app.connection.CloudRequestFactory;
import app.database.InstructionSetDal;
import app.request.RestControl;
import app.request.Request;

import com.galdavik.txflexapp.instructionset.serviceaccess.cloudconnectorservice.datacontracts.InstructionsetRequestSendMessage;
import com.galdavik.txflexapp.instructionset.serviceaccess.cloudconnectorservice.datacontracts.ReplyOnInstructionsetUpdateSendMessage;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

/**
 * Cloud sender for the instruction set: requests the instruction set from the server
 * (REQUEST_INSTRUCTIONSET) and replies on the outcome of an update (REPLY_ON_INSTRUCTIONSET_UPDATE).
 * The replies are handled by InstructionsetReceiver.
 */
public class InstructionSetSenderImpl implements InstructionSetSender {

    /**
     * These fields are static and not final, so every instance reads their current value at send
     * time; reportError uses requestPath and acknowledge uses replyPath.
     */
    public static String requestPath = "/api/v1/instructionsets/issyncrequestfromvehicle";
    public static String replyPath = "/api/v1/instructionsets/replyonisupdate";

    public final RestControl restControl;
    public final ILoginInteractor loginInteractor;
    public final CloudRequestFactory requestFactory;

    public InstructionSetSenderImpl(RestControl restControl, ILoginInteractor loginInteractor, CloudRequestFactory requestFactory) {
        this.restControl = restControl;
        this.loginInteractor = loginInteractor;
        this.requestFactory = requestFactory;
    }

    /**
     * Requests the instruction set for the version currently stored.
     */
    @Override
    public void sendInstructionSetVersion(int messageCode, boolean detailedCheck) {
        // Reads the serial of the stored settings, narrows it to int and passes it to reportError
        // as the id of the instruction set held now, with no extra information.
        reportError((int) InstructionSetDal.getInstance().getSettings().getSerial(), null);
    }

    /**
     * Requests the instruction set; messageCode is the id of the instruction set held now and
     * errorDetails the reason of the request, carried as the request's extra information.
     */
    @Override
    public void reportError(int messageCode, String errorDetails) {
        InstructionsetRequestSendMessage message = new InstructionsetRequestSendMessage(loginInteractor.getVehicle().getVehicleId(), messageCode);
        Request.Builder builder = requestFactory.createRequest(message);
        // errorDetails goes into the extra as given, null included; acknowledge sets no extra at
        // all.
        builder.withMethod(Request.HttpMethod.POST).withType("REQUEST_INSTRUCTIONSET").withEndpoint(requestPath).withExtra(errorDetails);
        restControl.addRequest(builder.build());
    }

    /**
     * Replies to the server with the status of the last instruction set update.
     */
    @Override
    public void acknowledge(String acknowledgementId) {
        // The acknowledgement id is copied unchanged into the reply message, next to the vehicle
        // id.
        ReplyOnInstructionsetUpdateSendMessage message = new ReplyOnInstructionsetUpdateSendMessage(loginInteractor.getVehicle().getVehicleId(), acknowledgementId);
        Request.Builder builder = requestFactory.createRequest(message);
        builder.withMethod(Request.HttpMethod.POST).withType("REPLY_ON_INSTRUCTIONSET_UPDATE").withEndpoint(replyPath);
        restControl.addRequest(builder.build());
    }
}
