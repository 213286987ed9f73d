/*
 * Dagger factory that yields LogSender through LoggingModule. get() takes each dependency from its
 * provider at call time and hands them to the static helper. The helper calls the module's
 * provides method and turns a null result into an exception through checkNotNullFromProvides.
 * create is a static alternative to the constructor that takes the same arguments.
 */
package com.galdavik.txflexapp.logging;

import app.request.RestControl;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;

import app.comm.LogSender;

import javax.inject.Provider;

public final class LoggingModule_ProvideLoggingCommunicationTargetSAFactory implements Factory<LogSender> {
    private final LoggingModule module;
    /**
     * The providers are kept unresolved; they are queried on each get() rather than once at
     * construction.
     */
    private final Provider<RestControl> restCommunicationControlProvider;
    private final Provider<ILoginInteractor> loginInteractorProvider;
    private final Provider<Gson> gsonProvider;

    public LoggingModule_ProvideLoggingCommunicationTargetSAFactory(LoggingModule module,
                                                                    Provider<RestControl> restCommunicationControlProvider,
                                                                    Provider<ILoginInteractor> loginInteractorProvider,
                                                                    Provider<Gson> gsonProvider) {
        this.module = module;
        this.restCommunicationControlProvider = restCommunicationControlProvider;
        this.loginInteractorProvider = loginInteractorProvider;
        this.gsonProvider = gsonProvider;
    }

    public static LoggingModule_ProvideLoggingCommunicationTargetSAFactory create(LoggingModule module,
                                                                                 Provider<RestControl> restCommunicationControlProvider,
                                                                                 Provider<ILoginInteractor> loginInteractorProvider,
                                                                                 Provider<Gson> gsonProvider) {
        return new LoggingModule_ProvideLoggingCommunicationTargetSAFactory(
                module, restCommunicationControlProvider, loginInteractorProvider, gsonProvider);
    }

    public static LogSender provideLoggingCommunicationTargetSA(LoggingModule instance,
                                                                     RestControl restCommunicationControl,
                                                                     ILoginInteractor loginInteractor,
                                                                     Gson gson) {
        // A null from the module method fails here instead of being injected.
        return Preconditions.checkNotNullFromProvides(instance.provideLoggingCommunicationTargetSA(restCommunicationControl, loginInteractor, gson));
    }

    @Override
    public LogSender get() {
        // Each call resolves the three providers again and, since the module builds a new sender
        // each time, returns a fresh instance.
        return provideLoggingCommunicationTargetSA(module, restCommunicationControlProvider.get(), loginInteractorProvider.get(), gsonProvider.get());
    }
}
