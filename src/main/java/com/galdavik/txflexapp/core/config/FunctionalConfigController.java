/*
 * Builds the functional configuration from a push message and saves it in shared preferences,
 * merging it with what was saved before. It reads the previous JSON and carries over only its text
 * messaging part. The planning defaults and global settings are filled from the message. It writes
 * the new JSON and only then broadcasts the UI message, so screens that react to it read the new
 * values.
 */
package com.galdavik.txflexapp.core.config;

import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.pojo.FunctionalConfig;
import com.galdavik.txflexapp.core.config.pojo.GlobalSettings;
import com.galdavik.txflexapp.core.config.pojo.PlanningDefault;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.FunctionalConfigMessage;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import javax.inject.Inject;

/**
 * Stores the functional configuration as the "FunctionalConfig" JSON that PlanningConfig reads
 * (planningDefault, textMessaging, globalSettings), then tells the screens that settings changed
 * (UI message 9872, as the settings parsers do).
 */
public class FunctionalConfigController implements IFunctionalConfigController {

    private static final String KEY_FUNCTIONAL_CONFIG = "FunctionalConfig";

    private final Gson gson;

    @Inject
    public FunctionalConfigController(Gson gson) {
        this.gson = gson;
    }

    /**
     * The message has no text messaging part, so the stored one is kept.
     */
    @Override
    public void handleNewFunctionalConfig(FunctionalConfigMessage message) {
        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        String storedJson = preferences.readString(KEY_FUNCTIONAL_CONFIG, "");
        // With nothing stored yet this is null, and the new configuration then has null text
        // messaging.
        FunctionalConfig stored = storedJson.isEmpty() ? null : gson.fromJson(storedJson, FunctionalConfig.class);

        // Planning defaults and global settings are replaced wholesale from the message; no field
        // of the old ones survives.
        FunctionalConfig config = new FunctionalConfig(
                new PlanningDefault()
                        .setSignature(message.getSignature())
                        .setProcess(message.getProcess())
                        .setPallet(message.getPallet())
                        .setPicture(message.getPicture())
                        .setScan(message.getScan()),
                stored != null ? stored.getTextMessaging() : null,
                new GlobalSettings()
                        .setGeneral(message.getGeneral())
                        .setAtHome(message.getUsageAtHome())
                        .setAtWork(message.getUsageAtWork()));
        preferences.writeString(KEY_FUNCTIONAL_CONFIG, gson.toJson(config));
        // Sent after the write so listeners never reload the old values.
        ObcCommunicationControl.getInstance().sendUiMessage(9872);
    }
}
