package com.galdavik.txflexapp.logging;

import La.b_2;

import app.comm.LogSender;

import pb.a_2;

/**
 * Sets the two LogSender fields on a LoggingController from their providers.
 */
public final class LoggingController_MembersInjector implements b_2<LoggingController> {
    private final a_2<LogSender> loggingCommunicationProvider;

    private final a_2<LogSender> loggingCommunicationSenderProvider;

    public LoggingController_MembersInjector(a_2<LogSender> loggingCommunicationProvider,
                                             a_2<LogSender> loggingCommunicationSenderProvider) {
        this.loggingCommunicationProvider = loggingCommunicationProvider;
        this.loggingCommunicationSenderProvider = loggingCommunicationSenderProvider;
    }

    public static b_2<LoggingController> create(
            a_2<LogSender> loggingCommunicationProvider,
            a_2<LogSender> loggingCommunicationSenderProvider) {
        return new LoggingController_MembersInjector(loggingCommunicationProvider, loggingCommunicationSenderProvider);
    }

    /**
     * Each injection calls get() on its provider, so two different providers may give two
     * different senders.
     */
    @Override
    public void injectMembers(LoggingController instance) {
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
