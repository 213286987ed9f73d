/*
 * Contract for saving a pushed functional configuration, merged with stored state.
 */
package com.galdavik.txflexapp.core.config;

import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.FunctionalConfigMessage;

/**
 * Stores the functional configuration.
 */
public interface IFunctionalConfigController {

    void handleNewFunctionalConfig(FunctionalConfigMessage message);
}
