/*
 * Plain module whose provide methods build the objects of the login feature; it keeps no state,
 * and each method returns a new instance on every call. The LoginModule_ factories call these
 * methods and check their results for null.
 */
package com.galdavik.txflexapp.login;

import dagger.Lazy;

import app.request.RestControl;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.IConfigController;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.login.models.LoginInteractor;
import com.galdavik.txflexapp.login.models.LogoutInteractor;
import com.galdavik.txflexapp.login.presenter.LoginPresenter;

import app.control.DriverController;

import okhttp3.OkHttpClient;

import app.cache.Storage;

import app.core.EnvironmentRegistry;
import app.core.ServiceEnvironmentRegistry;

import app.instructionset.InstructionSetApi;

/**
 * Module providing dependencies for the feature Login.
 *
 */
public class LoginModule {

    public LoginModule() {
    }

    /**
     * @return the service environments
     */
    public EnvironmentRegistry provideServiceEnvironments() {
        // Nothing is cached here, so two calls give two separate registries.
        return new ServiceEnvironmentRegistry();
    }

    /**
     * @return Interactor for login interactions
     */
    public ILoginInteractor provideLoginInteractor(
            EnvironmentRegistry environments,
            Storage storage,
            OkHttpClient httpClient,
            OkHttpClient vehicleClient,
            Gson gson,
            DriverController driverController,
            ILogoutInteractor logoutInteractor,
            Lazy<RestControl> restCommunicationControl,
            Lazy<IConfigController> configController,
            Lazy<InstructionSetApi> instructionsetController) {
        // The three Lazy arguments are passed on unresolved, so their targets are created only if
        // the interactor calls get() on them.
        return new LoginInteractor(environments, storage, httpClient, vehicleClient, gson, driverController, logoutInteractor, restCommunicationControl, configController, instructionsetController);
    }

    /**
     * Provides the Presenter for the Login View.
     * @param loginInteractor the {@link ILoginInteractor}
     * @return The login Presenter {@link LoginPresenter}
     */
    public LoginPresenter provideLoginPresenter(ILoginInteractor loginInteractor) {
        // The presenter receives whichever interactor instance the caller supplies.
        return new LoginPresenter(loginInteractor);
    }

    public ILogoutInteractor provideLogoutInteractor() {
        // Takes no dependencies, so its factory needs only the module.
        return new LogoutInteractor();
    }
}
