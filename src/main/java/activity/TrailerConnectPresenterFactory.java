package activity;

import Na.e_2;
import pb.a_2;

import app.connection.CloudRequestFactory;
import app.request.RestControl;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

/**
 * Builds a presenter from three providers, asking each provider anew on every get.
 */
public final class TrailerConnectPresenterFactory implements e_2<TrailerConnectPresenter> {
    public final a_2<RestControl> repositoryProvider;

    public final a_2<CloudRequestFactory> apiProvider;

    public final a_2<ILoginInteractor> loginInteractorProvider;

    public TrailerConnectPresenterFactory(a_2<RestControl> repositoryProvider, a_2<CloudRequestFactory> apiProvider, a_2<ILoginInteractor> loginInteractorProvider) {
        this.repositoryProvider = repositoryProvider;
        this.apiProvider = apiProvider;
        this.loginInteractorProvider = loginInteractorProvider;
    }

    public static TrailerConnectPresenterFactory create(
            a_2<RestControl> repositoryProvider, a_2<CloudRequestFactory> apiProvider, a_2<ILoginInteractor> loginInteractorProvider) {
        return new TrailerConnectPresenterFactory(repositoryProvider, apiProvider, loginInteractorProvider);
    }

    /**
     * Takes already resolved instances, so it can be called without providers.
     */
    public static TrailerConnectPresenter newInstance(RestControl repositoryProvider, CloudRequestFactory apiProvider, ILoginInteractor loginInteractorProvider) {
        return new TrailerConnectPresenter(repositoryProvider, apiProvider, loginInteractorProvider);
    }

    @Override
    public TrailerConnectPresenter get() {
        // A fresh presenter is created per call; nothing is cached here.
        return newInstance(repositoryProvider.get(), apiProvider.get(), loginInteractorProvider.get());
    }
}
