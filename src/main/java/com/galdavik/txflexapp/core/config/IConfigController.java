/*
 * Entry point to the per-part configuration controllers; ConfigController returns the instances it
 * was built with, so every call yields the same object.
 */
package com.galdavik.txflexapp.core.config;

/**
 * Gives the controllers of each part of the configuration that the server pushes (features,
 * functionality, GPS, logging, technical).
 */
public interface IConfigController {

    IFeatureConfigController getFeatureConfigController();

    IFunctionalConfigController getFunctionalConfigController();

    IGpsConfigController getGpsConfigController();

    ILogConfigController getLogConfigController();

    ITechnicalConfigController getTechnicalConfigController();
}
