/*
 * Dagger module that binds LogSender to a LoggingCommunicationSender built from the REST control,
 * login interactor and Gson supplied by the graph.
 */
package com.galdavik.txflexapp.logging;

import app.request.RestControl;

import com.google.gson.Gson;
import com.galdavik.txflexapp.logging.senders.LoggingCommunicationSender;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import app.comm.LogSender;

import dagger.Module;
import dagger.Provides;

@Module
public class LoggingModule {

    /**
     * Unscoped, so each injection builds a new sender.
     */
    @Provides
    public LogSender provideLoggingCommunicationTargetSA(RestControl restCommunicationControl, ILoginInteractor loginInteractor, Gson gson) {
        return new LoggingCommunicationSender(restCommunicationControl, loginInteractor, gson);
    }
}
