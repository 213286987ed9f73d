package app.di3;

import app.belleto.DocumentCreator;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

/**
 * Factory for the document creator, built from the login interactor fetched at each get().
 */
public final class LoginRepositoryFactory implements Na.e_2<DocumentCreator> {
    public final ServiceModule module;
    public final pb.a_2<ILoginInteractor> interactorProvider;
    public LoginRepositoryFactory(ServiceModule module, pb.a_2<ILoginInteractor> interactorProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
    }
    public static LoginRepositoryFactory create(ServiceModule module, pb.a_2<ILoginInteractor> interactorProvider) {
        return new LoginRepositoryFactory(module, interactorProvider);
    }
    /**
     * The module result passes through Na.d_2.e before it reaches callers.
     */
    public static DocumentCreator provideInteractor(ServiceModule module, ILoginInteractor interactor) {
        return Na.d_2.e(module.createInteractor(interactor));
    }
    @Override
    public DocumentCreator get() {
        return provideInteractor(module, interactorProvider.get());
    }
}
