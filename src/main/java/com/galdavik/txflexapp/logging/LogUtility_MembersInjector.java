package com.galdavik.txflexapp.logging;

import La.b_2;

/**
 * Fills the two package-visible fields of LogUtility with values taken from its providers.
 */
public final class LogUtility_MembersInjector implements b_2<LogUtility> {
    private final pb.a_2<ILoggingController> loggingControllerProvider;

    private final pb.a_2<ICrashlyticsLogger> crashlyticsLoggerProvider;

    public LogUtility_MembersInjector(pb.a_2<ILoggingController> loggingControllerProvider,
            pb.a_2<ICrashlyticsLogger> crashlyticsLoggerProvider) {
        this.loggingControllerProvider = loggingControllerProvider;
        this.crashlyticsLoggerProvider = crashlyticsLoggerProvider;
    }

    public static b_2<LogUtility> create(
            pb.a_2<ILoggingController> loggingControllerProvider,
            pb.a_2<ICrashlyticsLogger> crashlyticsLoggerProvider) {
        return new LogUtility_MembersInjector(loggingControllerProvider, crashlyticsLoggerProvider);
    }

    @Override
    public void injectMembers(LogUtility instance) {
        // A fresh value is fetched from each provider on every injection, so each injection may
        // assign new instances.
        injectLoggingController(instance, loggingControllerProvider.get());
        injectCrashlyticsLogger(instance, crashlyticsLoggerProvider.get());
    }

    public static void injectCrashlyticsLogger(LogUtility instance,
            ICrashlyticsLogger crashlyticsLogger) {
        instance.crashlyticsLogger = crashlyticsLogger;
    }

    public static void injectLoggingController(LogUtility instance,
            ILoggingController loggingController) {
        instance.loggingController = loggingController;
    }
}
