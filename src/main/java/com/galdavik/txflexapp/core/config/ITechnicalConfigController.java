/*
 * Contract for saving the pushed technical configuration and resetting it to the built-in
 * defaults.
 */
package com.galdavik.txflexapp.core.config;

import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.TechnicalConfigMessage;

/**
 * Stores the technical configuration (navigation app, supported devices, customer, eCMR).
 */
public interface ITechnicalConfigController {

    void handleNewTechnicalConfig(TechnicalConfigMessage message);

    void restoreDefaultConfig();
}
