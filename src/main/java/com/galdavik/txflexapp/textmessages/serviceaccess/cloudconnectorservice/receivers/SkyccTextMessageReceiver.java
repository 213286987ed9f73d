/*
 * Handles text-message traffic from the cloud connector. It reports the message type names and
 * push features it takes, then in parseMessage dispatches on the endpoint label and deserializes
 * the JSON with the shared Gson into the matching contract or parser type. For dispatcher, sync
 * and address book payloads, the parser's processMessage does the work. Send acknowledgements and
 * status pushes update the locally stored message through the MailService obtained lazily. The
 * remaining labels are only logged. Push features are offered only when AtWorkConfig allows it.
 */
package com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.receivers;

import app.cloudpush.PushEndpoint;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.JsonParserAddressBook;
import com.galdavik.txflexapp.parsers.JsonParserTextMessageDispatcher;
import com.galdavik.txflexapp.parsers.JsonParserTextMessageSync;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.CreateTextMessageReturn;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.RequestTextMessageReturn;
import com.galdavik.txflexapp.textmessages.serviceaccess.cloudconnectorservice.datacontracts.UpdateTextMessageReturn;
import com.galdavik.txflexapp.textmessages.serviceaccess.push.datacontracts.TextMessageStatusUpdate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.TextMessageDatabase;
import app.textmessage.MessageStatus;
import app.textmessage.TextMessage;
import app.flexconfig.AtWorkConfig;
import app.mail.MailService;

import dagger.Lazy;

import org.json.JSONException;

import cloudconnector.CloudConnectorReceiver;

public class SkyccTextMessageReceiver implements CloudConnectorReceiver {

    /**
     * Resolved with get() only inside parseMessage, so MailService is first obtained on a send
     * acknowledgement or status push rather than at construction; dagger's Lazy then hands back
     * the same instance on later calls.
     */
    public Lazy<MailService> serviceProvider;
    /**
     * Shared Gson instance that deserializes every payload in parseMessage.
     */
    public Gson gson;

    public SkyccTextMessageReceiver(final Gson gsonParam, final Lazy<MailService> serviceProviderParam) {
        this.gson = gsonParam;
        this.serviceProvider = serviceProviderParam;
    }

    @Override
    public Set<String> getMessageTypes() {
        // A new set of eight names is built on each call, so a caller may change it without
        // affecting later calls.
        final Set<String> messageTypes = new HashSet<>();

        messageTypes.add("REQUEST_TEXTMESSAGE");
        messageTypes.add("REQUEST_ADDRESS_BOOKS");
        messageTypes.add("SEND_TEXTMESSAGE");
        messageTypes.add("UPDATE_TEXTMESSAGE_STATUS");
        messageTypes.add("TextMessageDispatcher");
        messageTypes.add("TextMessageSync");
        messageTypes.add("TextMessageStatus");
        messageTypes.add("AddressBook");

        return messageTypes;
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        // Returns an empty list when AtWorkConfig does not allow it, and otherwise four features,
        // each with "Default".
        List<CloudConnectorPushFeature> pushFeaturesTmp = new ArrayList<>();
        if (AtWorkConfig.getInstance().isAllowedWithConfig()) {
            pushFeaturesTmp.add(new CloudConnectorPushFeature("ToVehicleTextMessageWithContent", "Default"));
            pushFeaturesTmp.add(new CloudConnectorPushFeature("ToVehicleTextMessageFullRefresh", "Default"));
            pushFeaturesTmp.add(new CloudConnectorPushFeature("ToVehicleTextMessageStatusChange", "Default"));
            pushFeaturesTmp.add(new CloudConnectorPushFeature("ToVehicleAddressBooks", "Default"));
        }

        return pushFeaturesTmp;
    }

    @Override
    public void parseMessage(final PushEndpoint label, String response, String state) throws JSONException {
        // Dispatch is by the endpoint's label string, and a label that matches no case does
        // nothing. Gson returns null for an empty response, which takes each case's else branch
        // and logs a critical entry.
        switch (label.getLabel()) {
            // Both labels share one path: control falls from this case into the next.
            case "TextMessageDispatcher":
            case "NavDestination":
                // Each raw tab, newline or carriage return becomes one space before parsing,
                // including those inside string values, so "a\r\nb" turns into "a  b" with two
                // spaces. Escape sequences written as a backslash and a letter are left as they
                // are.
                response = response.replaceAll("[\\t\\n\\r]", " ");
                JsonParserTextMessageDispatcher jsonParserTextMessage = gson.fromJson(response, JsonParserTextMessageDispatcher.class);
                if (jsonParserTextMessage != null) {
                    jsonParserTextMessage.processMessage();
                } else {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY, "issue on receiving textmessage");
                }
                break;
            case "REQUEST_ADDRESS_BOOKS":
                // Address book requests are answered in the same shape as text message requests,
                // so RequestTextMessageReturn is reused and only its success flag is logged.
                RequestTextMessageReturn addressBookRequestResponse = gson.fromJson(response, RequestTextMessageReturn.class);
                if (addressBookRequestResponse != null) {

                    // The label is concatenated in, so a success logs as "REQUEST_ADDRESS_BOOKS
                    // returned REQUEST_ADDRESS_BOOKS : true".
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "REQUEST_ADDRESS_BOOKS returned " + label.getLabel() + " : " + addressBookRequestResponse.getReturnValue().isSuccess());
                } else {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY, "issue on requesting addressbook");
                }
                break;
            case "REQUEST_TEXTMESSAGE":
                RequestTextMessageReturn textMessageRequestResponse = gson.fromJson(response, RequestTextMessageReturn.class);
                if (textMessageRequestResponse != null) {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "REQUEST_TEXTMESSAGE returned " + label.getLabel() + " : " + textMessageRequestResponse.getReturnValue().isSuccess());
                } else {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY, "issue on requesting textmessage");
                }
                break;
            case "SEND_TEXTMESSAGE":
                CreateTextMessageReturn createTextMessageResponse = gson.fromJson(response, CreateTextMessageReturn.class);
                if (createTextMessageResponse != null) {
                    // The vehicle-side id is the only key known locally here, because the server
                    // id is learned from this same response; the server-side slot of the lookup
                    // gets -1L.
                    long textId = createTextMessageResponse.getReturnValue().getResponse().getVehicleTextMessageId();
                    // findTextMessage may return null if the message is no longer stored; then
                    // nothing is changed locally.
                    TextMessage messageToDelet = TextMessageDatabase.getInstance().findMessageByServerOrObc(-1L, textId);
                    if (messageToDelet != null) {
                        // The server id and the DELIVERED status are set on the object before both
                        // service calls, so delete and updateMessage receive the same updated
                        // message.
                        messageToDelet.setServerMsgId(createTextMessageResponse.getReturnValue().getResponse().getServerTextMessageId());
                        messageToDelet.setStatus(MessageStatus.DELIVERED);
                        serviceProvider.get().delete(messageToDelet);
                        serviceProvider.get().updateMessage(messageToDelet, false, true);
                    }
                    // Logged whether or not a local message was found, and it shows the server id:
                    // 5012 gives "SEND_TEXTMESSAGE (textId: 5012)".
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, String.format("SEND_TEXTMESSAGE (textId: %d)", createTextMessageResponse.getReturnValue().getResponse().getServerTextMessageId()));
                } else {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY, "issue on sending textmessages");
                }
                break;
            case "TextMessageSync":
                // Unlike the dispatcher path, the sync payload is parsed without first replacing
                // tabs or line breaks.
                JsonParserTextMessageSync jsonParserTextMessageSync = gson.fromJson(response, JsonParserTextMessageSync.class);
                if (jsonParserTextMessageSync != null) {
                    jsonParserTextMessageSync.processMessage();
                } else {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY, "issue on receiving textmessage");
                }
                break;
            case "UPDATE_TEXTMESSAGE_STATUS":
                UpdateTextMessageReturn updateTextMessageResponse = gson.fromJson(response, UpdateTextMessageReturn.class);
                if (updateTextMessageResponse != null) {
                    // Only the success flag is logged; no local message changes for this label.
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "Updated Text Message Status : " + updateTextMessageResponse.getReturnValue().isSuccess());
                } else {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY, "issue on updating textmessage Status");
                }
                break;
            case "AddressBook":
                JsonParserAddressBook parserAddressBook = gson.fromJson(response, JsonParserAddressBook.class);
                if (parserAddressBook != null) {
                    parserAddressBook.processMessage();
                } else {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY, "issue on parsing AddressBookJson");
                }
                break;
            case "TextMessageStatus":
                TextMessageStatusUpdate textMessageStatus = gson.fromJson(response, TextMessageStatusUpdate.class);
                if (textMessageStatus != null) {
                    // Status pushes carry the server-side id, so the lookup uses it with -1L in
                    // the vehicle-side slot, the mirror of the SEND_TEXTMESSAGE lookup.
                    TextMessage mess = TextMessageDatabase.getInstance().findMessageByServerOrObc(textMessageStatus.getServerMsgId(), -1L);

                    if (mess != null) {

                        // valueOf needs the exact constant name, so "DELIVERED" maps to
                        // MessageStatus.DELIVERED. Any other string throws
                        // IllegalArgumentException, and null throws NullPointerException, before
                        // setPersonal or updateMessage runs.
                        mess.setStatus(MessageStatus.valueOf(textMessageStatus.getStatus()));
                        mess.setPersonal(textMessageStatus.getPersonal());
                        serviceProvider.get().updateMessage(mess, false, true);
                    }
                    // Logged even when no local message matched the server id.
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "New Text Message Status Update Push Message : " + textMessageStatus.getStatus());
                } else {
                    LogUtility.log("SkyccTextMessageReceiver", LogLevel.LOGLEVEL_CRITICAL, LogType.ACTIVITY, "issue on receiving textmessage");
                }
        }
    }
}
