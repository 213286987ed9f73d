package app.di.providers;

import app.comm.InstructionSetSender;
import app.connection.CloudRequestFactory;
import app.request.RestControl;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the login sender. All three dependencies are resolved eagerly on every get
 * call.
 */
public final class LoginServiceFactory implements Factory<InstructionSetSender> {
    public final Provider<ILoginInteractor> loginInteractorProvider;
    public final ServiceProviderModule module;
    public final Provider<CloudRequestFactory> sessionProvider;
    public final Provider<RestControl> userProvider;

    /**
     * The field names differ from the types they hold: userProvider supplies RestControl and
     * sessionProvider supplies CloudRequestFactory, so the order of the arguments matters.
     */
    public LoginServiceFactory(ServiceProviderModule serviceProviderModule, Provider<RestControl> provider, Provider<ILoginInteractor> provider2, Provider<CloudRequestFactory> provider3) {
        this.module = serviceProviderModule;
        this.userProvider = provider;
        this.loginInteractorProvider = provider2;
        this.sessionProvider = provider3;
    }

    public static LoginServiceFactory create(ServiceProviderModule serviceProviderModule, Provider<RestControl> provider, Provider<ILoginInteractor> provider2, Provider<CloudRequestFactory> provider3) {
        return new LoginServiceFactory(serviceProviderModule, provider, provider2, provider3);
    }

    public static InstructionSetSender provideLoginService(ServiceProviderModule serviceProviderModule, RestControl restControl, ILoginInteractor iLoginInteractor, CloudRequestFactory cloudRequestFactory) {
        // Rejects a null result from the module, since Dagger does not allow null bindings.
        return Preconditions.checkNotNullFromProvides(serviceProviderModule.provideLoginService(restControl, iLoginInteractor, cloudRequestFactory));
    }

    @Override // javax.inject.Provider
    public InstructionSetSender get() {
        return provideLoginService(this.module, this.userProvider.get(), this.loginInteractorProvider.get(), this.sessionProvider.get());
    }
}
