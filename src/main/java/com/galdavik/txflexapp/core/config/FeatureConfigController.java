/*
 * Persists the pushed feature settings as one Gson JSON string in shared preferences and answers
 * the mileage popup setting from it. handleNewFeatureConfig replaces the whole stored object each
 * time. getMileagePopup reads and parses it again on every call, so the latest push is seen at
 * once, and a missing value falls back to no popup.
 */
package com.galdavik.txflexapp.core.config;

import app.context.FlexApplication;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.pojo.FeatureConfig;
import com.galdavik.txflexapp.core.config.pojo.MileagePopup;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.FeaturesConfigMessage;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

public class FeatureConfigController implements IFeatureConfigController {

    private static final String KEY_FEATURE_CONFIG = "FeatureConfig";

    private Gson gson;

    public FeatureConfigController(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void handleNewFeatureConfig(FeaturesConfigMessage message) {
        // The popup number is mapped to the enum before storing, so the JSON holds an enum
        // constant rather than the raw number.
        FeatureConfig config = new FeatureConfig()
                .setMaxPictureSizeToServer(message.getMaxPictureSizeToServerInKb())
                .setMileagePopup(toMileagePopup(message.getMileagePopup()));
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .writeString(KEY_FEATURE_CONFIG, gson.toJson(config));
    }

    /**
     * Without a stored feature configuration no mileage popup is shown.
     */
    @Override
    public MileagePopup getMileagePopup() {
        FeatureConfig config = readFeatureConfig();
        if (config == null || config.getMileagePopup() == null) {
            return MileagePopup.DONT_SHOW_POPUP;
        }
        return config.getMileagePopup();
    }

    private FeatureConfig readFeatureConfig() {
        String json = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readString(KEY_FEATURE_CONFIG, "");
        // An empty read, the default, means nothing has been stored yet and gives null.
        return json.isEmpty() ? null : gson.fromJson(json, FeatureConfig.class);
    }

    /**
     * The message carries the popup setting as its number; unknown numbers show no popup.
     */
    private static MileagePopup toMileagePopup(int value) {
        // Linear search over the enum; the first constant with a matching value wins.
        for (MileagePopup popup : MileagePopup.values()) {
            if (popup.getValue() == value) {
                return popup;
            }
        }
        return MileagePopup.DONT_SHOW_POPUP;
    }
}
