/*
 * Each method asks the login interactor for the vehicle, returns null when the vehicle or the
 * message is missing, and otherwise fills a request body from the message's fields. Times pass
 * through TimeUtility.toUnixUtcMillis.
 */
package auth;

import app.textmessage.TextMessage;
import app.util.TimeUtility;

import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.pojo.Vehicle;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.CreateTextMessage;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.UpdateTextMessage;

/**
 * Reads the vehicle from the login interactor on every call. Message times are seconds since 2000
 * and are sent as Unix milliseconds.
 */
public class AuthenticatorImpl implements Authenticator {

    private final ILoginInteractor loginInteractor;

    public AuthenticatorImpl(ILoginInteractor loginInteractor) {
        this.loginInteractor = loginInteractor;
    }

    @Override
    public CreateTextMessage toCreateTextMessage(TextMessage textMessage) {
        // Read on each call rather than kept, so the body carries the vehicle known at the moment
        // of the call.
        Vehicle vehicle = loginInteractor.getVehicle();
        if (vehicle == null || textMessage == null) {
            return null;
        }

        CreateTextMessage message = new CreateTextMessage(vehicle.getVehicleId(), textMessage.getText());
        // Without an addressee the contact id stays unset.
        if (textMessage.getAddressee() != null) {
            // The long id is narrowed to int, keeping only its low 32 bits.
            message.setContactId((int) textMessage.getAddressee().getId());
        }
        message.setVehicleMessageId(textMessage.getObcMsgId());
        message.setRelatedMessageId(textMessage.getMsgRelatedId());
        message.setTextmessageUnixTime(TimeUtility.toUnixUtcMillis(textMessage.getTime()));
        return message;
    }

    @Override
    public UpdateTextMessage toUpdateTextMessage(TextMessage textMessage) {
        Vehicle vehicle = loginInteractor.getVehicle();
        if (vehicle == null || textMessage == null) {
            return null;
        }

        // getStatus must not return null here, since its label is read directly.
        UpdateTextMessage message = new UpdateTextMessage(vehicle.getVehicleId(), textMessage.getServerMsgId(), textMessage.getStatus().getLabel());
        // The status is sent as it changes, so its time is now; treatedTime holds the previous change.
        message.setTextMessageStatusUnixTime(TimeUtility.toUnixUtcMillis(TimeUtility.getSecondsSince2000Synced()));
        return message;
    }
}
