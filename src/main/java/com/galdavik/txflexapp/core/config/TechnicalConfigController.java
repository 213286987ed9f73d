/*
 * Takes an incoming technical configuration message, stores a reduced JSON form of it and its
 * navigation definition in shared preferences, then refreshes the UI. handleNewTechnicalConfig
 * runs these steps in a fixed order: the JSON is written first, the navigation keys next, and the
 * UI refresh last, after both writes. restoreDefaultConfig blanks the same preference keys and the
 * functional config. The Gson instance is the only object state; preferences are reached through
 * the application-wide SharedPreferencesWrapper instance.
 */
package com.galdavik.txflexapp.core.config;

import app.util.Utility;

import app.context.FlexApplication;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.pojo.TechnicalConfig;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.TechnicalConfigMessage;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.NavigationParser;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TechnicalConfigController implements ITechnicalConfigController {
    private static final String TAG = TechnicalConfigController.class.getName();

    /**
     * Serializer for the stored TechnicalConfig JSON, supplied by the caller through the
     * constructor.
     */
    private Gson gson;

    public TechnicalConfigController(Gson gson) {
        this.gson = gson;
    }

    /**
     * Copies only navigation, OblabexIA, supported devices, customer id and eCMR configuration into
     * the JSON; other message fields are not persisted.
     */
    private String createJsonObjectForSharedPreferences(TechnicalConfigMessage message) {
        // TechnicalConfig skips null for supported devices, customer id and eCMR, so those fields
        // stay null when the message lacks them; navigation and OblabexIA are copied as given.
        TechnicalConfig config = new TechnicalConfig()
                .setNavigation(message.getNavigation())
                .setOblabexIA(message.getOblabexIA())
                .setSupportedMobileDevices(message.getSupportedMobileDevice())
                .setCustomerId(message.getCustomerId())
                .setEcmrConfiguration(message.getEcmrConfiguration());
        return gson.toJson(config);
    }

    private void storeNavigationConfigInSharedPreference(String navigation) {
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Both navigation keys are blanked first, so a null, empty or unparsable navigation leaves
        // them empty instead of keeping the previous navigation.
        sharedPreferencesWrapper.writeString("navigation", "");
        sharedPreferencesWrapper.writeString("navigation_name", "");
        if (navigation != null && !navigation.isEmpty()) {
            // A null document counts as an invalid definition and is only logged, leaving the keys
            // blank.
            Document doc = NavigationParser.getDomElement(navigation);
            if (doc != null) {
                try {
                    Element navElement = doc.getDocumentElement();
                    NavigationParser parser = new NavigationParser();

                    // The raw navigation and its name are written only after the name lookup
                    // succeeds; any exception before that leaves both keys blank and logs instead.
                    String navAppName = parser.getValue(navElement, "name");
                    Log.d(TAG, " Nav app Name = " + navAppName);
                    sharedPreferencesWrapper.writeString("navigation", navigation);
                    sharedPreferencesWrapper.writeString("navigation_name", navAppName);
                } catch (Exception e) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "The navigation definition in technical config is not correct");
                }
            } else {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "The navigation definition in technical config is not correct");
            }
        }
    }

    private void storeTechnicalConfigInSharedPreferences(String technicalConfig) {
        // Overwrites the whole stored technical config, so earlier values missing from the new
        // JSON are lost.
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        sharedPreferencesWrapper.writeString("TechnicalConfig", technicalConfig);
    }

    private void updateUi() {
        FlexApplication flexApp = (FlexApplication) FlexApplication.getAppContext();
        // Reparses the technical config for the current activity, then posts a UI event code; both
        // numbers are passed through as they stand.
        Utility.parseTechnicalConfig(flexApp.getActivity(), 35);
        UiEventQueue.getInstance().postEventCode(11116);
    }

    @Override
    public void handleNewTechnicalConfig(TechnicalConfigMessage message) {
        // The full JSON is stored before the navigation keys, and updateUi runs only after both
        // writes.
        storeTechnicalConfigInSharedPreferences(createJsonObjectForSharedPreferences(message));
        storeNavigationConfigInSharedPreference(message.getNavigation());
        updateUi();
    }

    @Override
    public void restoreDefaultConfig() {
        // Clears the functional config as well as the technical and navigation keys, and triggers
        // no UI refresh.
        SharedPreferencesWrapper sharedPreferencesWrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        sharedPreferencesWrapper.writeString("FunctionalConfig", "");
        sharedPreferencesWrapper.writeString("TechnicalConfig", "");
        sharedPreferencesWrapper.writeString("navigation", "");
        sharedPreferencesWrapper.writeString("navigation_name", "");
    }
}
