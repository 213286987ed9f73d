/*
 * Contract for per-feature log levels: pushes and single updates store a profile with a day count,
 * and readers ask for the level currently in force.
 */
package com.galdavik.txflexapp.core.config;

import com.galdavik.txflexapp.logging.LogLevel;

import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.LogConfigMessage;

/**
 * Stores the log configuration: a log profile per feature, valid for a number of days.
 */
public interface ILogConfigController {

    void handleNewLogConfig(LogConfigMessage message);

    /**
     * numberOfDays is boxed, so callers may pass null.
     */
    void updateLogFeature(String feature, String logProfile, Integer numberOfDays);

    /**
     * Falls back to the default configuration for features whose period has ended.
     */
    void checkLogValidity();

    LogLevel getLogLevelEnumForFeature(String feature);
}
