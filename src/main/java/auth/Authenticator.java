/*
 * Implemented by AuthenticatorImpl; callers must handle a null return from either method before
 * sending anything.
 */
package auth;

import app.textmessage.TextMessage;

import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.CreateTextMessage;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.UpdateTextMessage;

/**
 * Turns a text message into the request bodies the cloud connector expects, stamped with the
 * logged-in vehicle. A null result means no body can be built (no vehicle known).
 */
public interface Authenticator {

    CreateTextMessage toCreateTextMessage(TextMessage textMessage);

    UpdateTextMessage toUpdateTextMessage(TextMessage textMessage);
}
