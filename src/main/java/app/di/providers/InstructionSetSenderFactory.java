/*
 * Builds the instruction set sender for Dagger by passing a RestControl, a login interactor and a
 * cloud request factory to the module's provideInstructionSetSender. The static create and provide
 * methods let component code either keep a factory or call the module directly with values it has
 * already resolved. get goes through the static method, so both paths share one null check.
 * Nothing is cached here, so each get call returns whatever the module builds for that call.
 */
package app.di.providers;

import app.comm.InstructionSetSender;
import app.connection.CloudRequestFactory;
import app.request.RestControl;

import com.galdavik.txflexapp.login.models.ILoginInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the instruction set sender. All three dependencies are resolved eagerly on every get
 * call.
 */
public final class InstructionSetSenderFactory implements Factory<InstructionSetSender> {
    public final Provider<ILoginInteractor> loginInteractorProvider;
    public final ServiceProviderModule module;
    public final Provider<CloudRequestFactory> cloudRequestFactoryProvider;
    public final Provider<RestControl> restControlProvider;

    /**
     * Parameters come in the module method's order (rest control, login interactor, request
     * factory), not the field order. create passes them through unchanged, so callers must keep
     * that order.
     */
    public InstructionSetSenderFactory(ServiceProviderModule serviceProviderModule, Provider<RestControl> provider, Provider<ILoginInteractor> provider2, Provider<CloudRequestFactory> provider3) {
        this.module = serviceProviderModule;
        this.restControlProvider = provider;
        this.loginInteractorProvider = provider2;
        this.cloudRequestFactoryProvider = provider3;
    }

    public static InstructionSetSenderFactory create(ServiceProviderModule serviceProviderModule, Provider<RestControl> provider, Provider<ILoginInteractor> provider2, Provider<CloudRequestFactory> provider3) {
        return new InstructionSetSenderFactory(serviceProviderModule, provider, provider2, provider3);
    }

    public static InstructionSetSender provideInstructionSetSender(ServiceProviderModule serviceProviderModule, RestControl restControl, ILoginInteractor iLoginInteractor, CloudRequestFactory cloudRequestFactory) {
        // Rejects a null result from the module, since Dagger does not allow null bindings.
        return Preconditions.checkNotNullFromProvides(serviceProviderModule.provideInstructionSetSender(restControl, iLoginInteractor, cloudRequestFactory));
    }

    @Override // javax.inject.Provider
    public InstructionSetSender get() {
        // Providers are resolved left to right in the module's argument order. A provider that
        // throws stops the call before the module is reached.
        return provideInstructionSetSender(this.module, this.restControlProvider.get(), this.loginInteractorProvider.get(), this.cloudRequestFactoryProvider.get());
    }
}
