/*
 * Contract for storing pushed feature settings and reading the mileage popup choice derived from
 * them.
 */
package com.galdavik.txflexapp.core.config;

import com.galdavik.txflexapp.core.config.pojo.MileagePopup;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.FeaturesConfigMessage;

/**
 * Stores the feature configuration and answers which features are switched on.
 */
public interface IFeatureConfigController {

    void handleNewFeatureConfig(FeaturesConfigMessage message);

    MileagePopup getMileagePopup();
}
