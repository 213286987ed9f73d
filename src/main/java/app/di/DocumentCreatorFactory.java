/*
 * Dagger factory that builds a DocumentCreator through the module's createDocumentCreator. It
 * takes the login interactor from its provider at each get(). The static create and
 * provideDocumentCreator methods let callers use it without naming the constructor.
 */
package app.di;

import app.belleto.DocumentCreator;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

/**
 * Factory for the document creator, built from the login interactor fetched at each get().
 */
public final class DocumentCreatorFactory implements dagger.internal.Factory<DocumentCreator> {
    public final ServiceModule module;
    public final javax.inject.Provider<ILoginInteractor> interactorProvider;
    public DocumentCreatorFactory(ServiceModule module, javax.inject.Provider<ILoginInteractor> interactorProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
    }
    public static DocumentCreatorFactory create(ServiceModule module, javax.inject.Provider<ILoginInteractor> interactorProvider) {
        return new DocumentCreatorFactory(module, interactorProvider);
    }
    /**
     * The module result passes through dagger.internal.Preconditions.checkNotNullFromProvides before it reaches callers.
     */
    public static DocumentCreator provideDocumentCreator(ServiceModule module, ILoginInteractor interactor) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(module.createDocumentCreator(interactor));
    }
    @Override
    public DocumentCreator get() {
        // Nothing is cached: every call asks the interactor provider again and builds a new
        // creator through the module.
        return provideDocumentCreator(module, interactorProvider.get());
    }
}
