/*
 * Dagger factory that creates a new TrailerConnectPresenter from three providers. Each get call
 * pulls the current values from the providers and builds a fresh presenter, so nothing is cached
 * here.
 */
package activity;

import dagger.internal.Factory;
import javax.inject.Provider;

import app.connection.CloudRequestFactory;
import app.request.RestControl;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

public final class TrailerConnectPresenterFactory implements Factory<TrailerConnectPresenter> {
    public final Provider<RestControl> restControlProvider;

    public final Provider<CloudRequestFactory> apiProvider;

    public final Provider<ILoginInteractor> loginInteractorProvider;

    public TrailerConnectPresenterFactory(Provider<RestControl> restControlProvider, Provider<CloudRequestFactory> apiProvider, Provider<ILoginInteractor> loginInteractorProvider) {
        this.restControlProvider = restControlProvider;
        this.apiProvider = apiProvider;
        this.loginInteractorProvider = loginInteractorProvider;
    }

    /**
     * Static entry point with the same effect as the constructor.
     */
    public static TrailerConnectPresenterFactory create(
            Provider<RestControl> restControlProvider, Provider<CloudRequestFactory> apiProvider, Provider<ILoginInteractor> loginInteractorProvider) {
        return new TrailerConnectPresenterFactory(restControlProvider, apiProvider, loginInteractorProvider);
    }

    /**
     * Builds the presenter from already resolved values; despite their names, these parameters are
     * not providers.
     */
    public static TrailerConnectPresenter newInstance(RestControl restControlProvider, CloudRequestFactory apiProvider, ILoginInteractor loginInteractorProvider) {
        return new TrailerConnectPresenter(restControlProvider, apiProvider, loginInteractorProvider);
    }

    @Override
    public TrailerConnectPresenter get() {
        // The order is rest control, then request factory, then login interactor, matching the
        // presenter constructor.
        return newInstance(restControlProvider.get(), apiProvider.get(), loginInteractorProvider.get());
    }
}
