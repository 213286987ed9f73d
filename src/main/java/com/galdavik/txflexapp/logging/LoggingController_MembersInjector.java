/*
 * Injects the two LogSender fields of a LoggingController from two separate providers. create
 * builds the injector; injectMembers takes one value from each provider and hands it to a static
 * setter that assigns the instance's field directly, so callers can also set either field alone.
 */
package com.galdavik.txflexapp.logging;

import dagger.MembersInjector;

import app.comm.LogSender;

import javax.inject.Provider;

public final class LoggingController_MembersInjector implements MembersInjector<LoggingController> {
    private final Provider<LogSender> loggingCommunicationProvider;

    private final Provider<LogSender> loggingCommunicationSenderProvider;

    public LoggingController_MembersInjector(Provider<LogSender> loggingCommunicationProvider,
                                             Provider<LogSender> loggingCommunicationSenderProvider) {
        this.loggingCommunicationProvider = loggingCommunicationProvider;
        this.loggingCommunicationSenderProvider = loggingCommunicationSenderProvider;
    }

    public static MembersInjector<LoggingController> create(
            Provider<LogSender> loggingCommunicationProvider,
            Provider<LogSender> loggingCommunicationSenderProvider) {
        return new LoggingController_MembersInjector(loggingCommunicationProvider, loggingCommunicationSenderProvider);
    }

    @Override
    public void injectMembers(LoggingController instance) {
        // Each provider is asked once per injection, and the first field is set before the second.
        injectLoggingCommunication(instance, loggingCommunicationProvider.get());
        injectLoggingCommunicationSender(instance, loggingCommunicationSenderProvider.get());
    }

    public static void injectLoggingCommunication(LoggingController instance,
                                                  LogSender loggingCommunication) {
        instance.loggingCommunication = loggingCommunication;
    }

    public static void injectLoggingCommunicationSender(LoggingController instance,
                                                        LogSender loggingCommunicationSender) {
        instance.loggingCommunicationSender = loggingCommunicationSender;
    }
}
