package app.di;

import app.belleto.DocumentCreator;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

/**
 * Factory for the document creator, built from the login interactor fetched at each get().
 */
public final class LoginRepositoryFactory implements dagger.internal.Factory<DocumentCreator> {
    public final ServiceModule module;
    public final javax.inject.Provider<ILoginInteractor> interactorProvider;
    public LoginRepositoryFactory(ServiceModule module, javax.inject.Provider<ILoginInteractor> interactorProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
    }
    public static LoginRepositoryFactory create(ServiceModule module, javax.inject.Provider<ILoginInteractor> interactorProvider) {
        return new LoginRepositoryFactory(module, interactorProvider);
    }
    /**
     * The module result passes through dagger.internal.Preconditions.checkNotNullFromProvides before it reaches callers.
     */
    public static DocumentCreator provideInteractor(ServiceModule module, ILoginInteractor interactor) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.createInteractor(interactor));
    }
    @Override
    public DocumentCreator get() {
        return provideInteractor(module, interactorProvider.get());
    }
}
