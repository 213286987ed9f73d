/*
 * Dagger Factory that produces an ILoginInteractor by pulling each dependency from its Provider
 * and passing them to LoginModule.provideLoginInteractor. Eight dependencies are resolved at once
 * on every get(), while RestControl, IConfigController and InstructionSetApi are wrapped in
 * DoubleCheck.lazy so they are created only when first used. The static provideLoginInteractor
 * lets callers invoke the module method directly with ready values, and it fails if the module
 * returns null.
 */
package com.galdavik.txflexapp.login;

import app.request.RestControl;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.IConfigController;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;

import app.control.DriverController;

import okhttp3.OkHttpClient;

import javax.inject.Provider;

import app.cache.Storage;

import app.core.EnvironmentRegistry;

import dagger.internal.DoubleCheck;

import dagger.Lazy;

import app.instructionset.InstructionSetApi;

public final class LoginModule_ProvideLoginInteractorFactory implements Factory<ILoginInteractor> {
    /**
     * Module instance whose provideLoginInteractor does the actual construction.
     */
    private final LoginModule module;
    private final Provider<EnvironmentRegistry> environmentsProvider;
    private final Provider<Storage> storageProvider;
    /**
     * Both OkHttpClient providers must be bound with different qualifiers; their order in the
     * constructor decides which becomes httpClient and which vehicleClient.
     */
    private final Provider<OkHttpClient> mobileAuthClientProvider;
    /**
     * Passed second, so it becomes vehicleClient, while mobileAuthClientProvider becomes
     * httpClient.
     */
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<Gson> gsonProvider;
    private final Provider<DriverController> driverControllerProvider;
    private final Provider<ILogoutInteractor> logoutInteractorProvider;
    /**
     * get() wraps this provider in a Lazy instead of calling it.
     */
    private final Provider<RestControl> restCommunicationControlProvider;
    private final Provider<IConfigController> configControllerProvider;
    private final Provider<InstructionSetApi> instructionsetControllerProvider;

    /**
     * Only stores the providers; none of them is called until get().
     */
    public LoginModule_ProvideLoginInteractorFactory(LoginModule module, Provider<EnvironmentRegistry> environmentsProvider, Provider<Storage> storageProvider, Provider<OkHttpClient> mobileAuthClientProvider, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider, Provider<DriverController> driverControllerProvider, Provider<ILogoutInteractor> logoutInteractorProvider, Provider<RestControl> restCommunicationControlProvider, Provider<IConfigController> configControllerProvider, Provider<InstructionSetApi> instructionsetControllerProvider) {
        this.module = module;
        this.environmentsProvider = environmentsProvider;
        this.storageProvider = storageProvider;
        this.mobileAuthClientProvider = mobileAuthClientProvider;
        this.clientProvider = clientProvider;
        this.gsonProvider = gsonProvider;
        this.driverControllerProvider = driverControllerProvider;
        this.logoutInteractorProvider = logoutInteractorProvider;
        this.restCommunicationControlProvider = restCommunicationControlProvider;
        this.configControllerProvider = configControllerProvider;
        this.instructionsetControllerProvider = instructionsetControllerProvider;
    }

    /**
     * Not cached: every call produces a new interactor, since the module method creates one each
     * time.
     */
    @Override
    public ILoginInteractor get() {
        // Each call wraps the three lazy providers in new DoubleCheck instances, so a lazy value
        // is computed at most once per returned interactor, on its first get(), while the eager
        // providers are called anew on every get().
        return provideLoginInteractor(module, environmentsProvider.get(), storageProvider.get(), mobileAuthClientProvider.get(), clientProvider.get(), gsonProvider.get(), driverControllerProvider.get(), logoutInteractorProvider.get(), DoubleCheck.lazy(restCommunicationControlProvider), DoubleCheck.lazy(configControllerProvider), DoubleCheck.lazy(instructionsetControllerProvider));
    }

    /**
     * Static counterpart of the constructor, taking the same providers in the same order.
     */
    public static LoginModule_ProvideLoginInteractorFactory create(LoginModule module, Provider<EnvironmentRegistry> environmentsProvider, Provider<Storage> storageProvider, Provider<OkHttpClient> mobileAuthClientProvider, Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider, Provider<DriverController> driverControllerProvider, Provider<ILogoutInteractor> logoutInteractorProvider, Provider<RestControl> restCommunicationControlProvider, Provider<IConfigController> configControllerProvider, Provider<InstructionSetApi> instructionsetControllerProvider) {
        return new LoginModule_ProvideLoginInteractorFactory(module, environmentsProvider, storageProvider, mobileAuthClientProvider, clientProvider, gsonProvider, driverControllerProvider, logoutInteractorProvider, restCommunicationControlProvider, configControllerProvider, instructionsetControllerProvider);
    }

    public static ILoginInteractor provideLoginInteractor(LoginModule instance, EnvironmentRegistry environments, Storage storage, OkHttpClient httpClient, OkHttpClient vehicleClient, Gson gson, DriverController driverController, ILogoutInteractor logoutInteractor, Lazy<RestControl> restCommunicationControl, Lazy<IConfigController> configController, Lazy<InstructionSetApi> instructionsetControllerLazy) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // get() never hands out null.
        return Preconditions.checkNotNullFromProvides(instance.provideLoginInteractor(environments, storage, httpClient, vehicleClient, gson, driverController, logoutInteractor, restCommunicationControl, configController, instructionsetControllerLazy));
    }
}
