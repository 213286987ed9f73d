/*
 * Contract for saving the pushed GPS send interval and reading it back, converted to milliseconds.
 */
package com.galdavik.txflexapp.core.config;

import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.GpsConfigMessage;

/**
 * Stores the GPS configuration.
 */
public interface IGpsConfigController {

    void handleNewGpsConfig(GpsConfigMessage message);

    /**
     * @return how often positions are sent while driving, in milliseconds
     */
    long getSendIntervalWhileDrivingInMilliSeconds();
}
