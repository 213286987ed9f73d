package app.connection;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import tracking.CloudMessenger;

/**
 * Supplies a CloudRequestFactory whose two inputs are wrapped through Na.c_2.b.
 */
public final class LoginSessionFactory implements Na.e_2 {
    public final CommModule module;

    public final pb.a_2<ILoginInteractor> interactorProvider;

    public final pb.a_2<CloudMessenger> authProvider;

    public LoginSessionFactory(
            CommModule module,
            pb.a_2<ILoginInteractor> interactorProvider,
            pb.a_2<CloudMessenger> authProvider) {
        this.module = module;
        this.interactorProvider = interactorProvider;
        this.authProvider = authProvider;
    }

    public static LoginSessionFactory create(
            CommModule module,
            pb.a_2<ILoginInteractor> interactorProvider,
            pb.a_2<CloudMessenger> authProvider) {
        return new LoginSessionFactory(module, interactorProvider, authProvider);
    }

    /**
     * The interactor and messenger arrive wrapped, not as resolved instances.
     */
    public static CloudRequestFactory provideInstance(
            CommModule module, La.a_2<ILoginInteractor> manager, La.a_2<CloudMessenger> notifier) {
        return Na.d_2.e(
                module.provideSessionManager(manager, notifier));
    }

    @Override
    public CloudRequestFactory get() {
        // Both providers are wrapped through Na.c_2.b before they are handed over.
        return provideInstance(
                module,
                Na.c_2.b(interactorProvider),
                Na.c_2.b(authProvider));
    }
}
