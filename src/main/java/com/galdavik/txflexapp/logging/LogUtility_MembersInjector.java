/*
 * Fills a LogUtility's logging controller and crashlytics logger fields from two providers: create
 * or the constructor stores the providers, and injectMembers asks each for one value and assigns
 * it through the static setters. The static setters can also set one field directly, without the
 * providers.
 */
package com.galdavik.txflexapp.logging;

import dagger.MembersInjector;

public final class LogUtility_MembersInjector implements MembersInjector<LogUtility> {
    private final javax.inject.Provider<ILoggingController> loggingControllerProvider;

    private final javax.inject.Provider<ICrashlyticsLogger> crashlyticsLoggerProvider;

    public LogUtility_MembersInjector(javax.inject.Provider<ILoggingController> loggingControllerProvider,
            javax.inject.Provider<ICrashlyticsLogger> crashlyticsLoggerProvider) {
        this.loggingControllerProvider = loggingControllerProvider;
        this.crashlyticsLoggerProvider = crashlyticsLoggerProvider;
    }

    public static MembersInjector<LogUtility> create(
            javax.inject.Provider<ILoggingController> loggingControllerProvider,
            javax.inject.Provider<ICrashlyticsLogger> crashlyticsLoggerProvider) {
        return new LogUtility_MembersInjector(loggingControllerProvider, crashlyticsLoggerProvider);
    }

    @Override
    public void injectMembers(LogUtility instance) {
        // Each injectMembers call asks both providers again, so the logging controller is assigned
        // before the crashlytics logger.
        injectLoggingController(instance, loggingControllerProvider.get());
        injectCrashlyticsLogger(instance, crashlyticsLoggerProvider.get());
    }

    public static void injectCrashlyticsLogger(LogUtility instance,
            ICrashlyticsLogger crashlyticsLogger) {
        // Direct field assignment works because the field is package-private and this class shares
        // its package.
        instance.crashlyticsLogger = crashlyticsLogger;
    }

    public static void injectLoggingController(LogUtility instance,
            ILoggingController loggingController) {
        instance.loggingController = loggingController;
    }
}
