/*
 * Saves the pushed GPS send interval as JSON in shared preferences and serves it back in
 * milliseconds. A new configuration is written first and then announced on the default EventBus,
 * so a subscriber that reads the interval on the event gets the new value. Each read parses the
 * stored JSON again, and without it the 100-second default is used.
 */
package com.galdavik.txflexapp.core.config;

import app.context.FlexApplication;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.pojo.GpsConfig;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.GpsConfigMessage;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import events.GpsConfigChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class GpsConfigController implements IGpsConfigController {

    private static final String KEY_GPS_CONFIG = "GpsConfig";

    // Used until a GPS configuration arrives; the same as TrackingConfiguration's default (100000 ms).
    private static final int DEFAULT_SEND_INTERVAL_WHILE_DRIVING_IN_SECONDS = 100;

    private Gson gson;

    public GpsConfigController(Gson gson) {
        this.gson = gson;
    }

    /**
     * Stores the interval, then tells the trip tracking (GpsConfigChangedEvent) to apply it.
     */
    @Override
    public void handleNewGpsConfig(GpsConfigMessage message) {
        // The GpsConfig constructor takes seconds, as the default below shows.
        GpsConfig config = new GpsConfig(message.getSendIntervalWhileDriving());
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .writeString(KEY_GPS_CONFIG, gson.toJson(config));
        EventBus.getDefault().post(new GpsConfigChangedEvent());
    }

    @Override
    public long getSendIntervalWhileDrivingInMilliSeconds() {
        String json = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readString(KEY_GPS_CONFIG, "");
        // Builds a default GpsConfig instead of storing one, so nothing is written until a push
        // arrives.
        GpsConfig config = json.isEmpty()
                ? new GpsConfig(DEFAULT_SEND_INTERVAL_WHILE_DRIVING_IN_SECONDS)
                : gson.fromJson(json, GpsConfig.class);
        return config.getSendIntervalWhileDrivingInMilliSeconds();
    }
}
