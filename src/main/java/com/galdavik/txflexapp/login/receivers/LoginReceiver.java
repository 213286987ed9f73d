package com.galdavik.txflexapp.login.receivers;

import app.cloudpush.PushEndpoint;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.serviceaccess.pushservice.datacontracts.ForcedLogoutPushMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class triggers actions that are needed to handle some push messages.
 *
 * @see ILoginReceiver
 */
public class LoginReceiver implements ILoginReceiver {

    /**
     * Both collaborators are set once in the constructor and never reassigned.
     */
    private Gson gson;
    private ILoginInteractor loginInteractor;


    /**
     * This sets needed values to handle login push messages.
     *
     * @param gson             The gson object.
     * @param loginInteractor  The login interactor.
     */
    public LoginReceiver(Gson gson, ILoginInteractor loginInteractor) {
        this.gson = gson;
        this.loginInteractor = loginInteractor;
    }

    /**
     * This parses the push message and executes the actions.
     *
     * @param forcedLogoutMessage The login forcedLogoutMessage object.
     */
    private void parse(ForcedLogoutPushMessage forcedLogoutMessage) {
        // Only the session id and logout time are passed on; the interactor decides whether the
        // forced logout applies to the current session.
        loginInteractor.forceLogout(forcedLogoutMessage.getSessionId(), forcedLogoutMessage.getLogoutTime());
    }

    /**
     * This method defines what type of push messages should be handled by this receiver.
     *
     * @return The message types that should be handled.
     */

    @Override
    public Set<String> getMessageTypes() {
        // A new set is built on each call, so callers may modify the result without affecting
        // later calls.
        Set<String> types = new HashSet<>();
        // This label must match the one checked in parseMessage, or matching messages are routed
        // here and then ignored.
        types.add("ForcedLogout");
        return types;
    }

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        List<CloudConnectorPushFeature> features = new ArrayList<>();
        // The feature name differs from the handled message type "ForcedLogout"; the two strings
        // are separate contracts and are not interchangeable.
        features.add(new CloudConnectorPushFeature("ToVehicleForcedUnlink", "Default"));
        return features;
    }

    /**
     * This method parses message and executes actions that should occur based on push message type and push message content.
     *
     * @param pushEndpoint      The endpoint.
     * @param json              The received json.
     * @param queueIdentifier   The MMDZ queue identifier.
     */
    @Override
    public void parseMessage(PushEndpoint pushEndpoint, String json, String queueIdentifier) {
        // Messages with any other label are silently dropped. getLabel() must not return null, or
        // this throws a NullPointerException.
        if (pushEndpoint.getLabel().equals("ForcedLogout")) {
            // If the JSON text is empty, Gson returns null and parse() then throws on
            // getSessionId(); malformed JSON throws a Gson syntax exception instead.
            ForcedLogoutPushMessage forcedLogoutMessage = gson.fromJson(json, ForcedLogoutPushMessage.class);
            parse(forcedLogoutMessage);
        }
    }
}
