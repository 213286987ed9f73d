/*
 * Supplies the PopupListener that ServiceProviderModule builds, taking each of its five
 * dependencies through a Provider. On each call, get() resolves Gson, the file controller and the
 * logout interactor at once. It wraps the instruction-set API provider and the planning port
 * provider with DoubleCheck.lazy so those two are resolved only when first asked for. It then
 * passes everything to the static provide method, which delegates to the module and checks the
 * result for null.
 */
package app.di.providers;

import app.instructionset.InstructionSetApi;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import instructionset.InstructionSetFileController;

import listeners.PopupListener;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstructionSetReceiverFactory implements Factory<PopupListener> {
    public final Provider<InstructionSetApi> instructionSetApiProvider;
    public final Provider<PlanningCommunicationPort> planningCommunicationPortProvider;
    public final Provider<InstructionSetFileController> instructionSetFileControllerProvider;
    public final Provider<Gson> gsonProvider;
    public final Provider<ILogoutInteractor> logoutInteractorProvider;
    public final ServiceProviderModule module;

    /**
     * The constructor takes providers in the order Gson, file controller, API, logout interactor,
     * planning port, and create uses the same order.
     */
    public InstructionSetReceiverFactory(ServiceProviderModule serviceProviderModule, Provider<Gson> provider, Provider<InstructionSetFileController> provider2, Provider<InstructionSetApi> provider3, Provider<ILogoutInteractor> provider4, Provider<PlanningCommunicationPort> provider5) {
        this.module = serviceProviderModule;
        this.gsonProvider = provider;
        this.instructionSetFileControllerProvider = provider2;
        this.instructionSetApiProvider = provider3;
        this.logoutInteractorProvider = provider4;
        this.planningCommunicationPortProvider = provider5;
    }

    public static InstructionSetReceiverFactory create(ServiceProviderModule serviceProviderModule, Provider<Gson> provider, Provider<InstructionSetFileController> provider2, Provider<InstructionSetApi> provider3, Provider<ILogoutInteractor> provider4, Provider<PlanningCommunicationPort> provider5) {
        return new InstructionSetReceiverFactory(serviceProviderModule, provider, provider2, provider3, provider4, provider5);
    }

    /**
     * checkNotNullFromProvides throws if the module returns null, so a null listener fails at
     * injection time instead of reaching the caller.
     */
    public static PopupListener provideInstructionSetReceiver(ServiceProviderModule serviceProviderModule, Gson gson, InstructionSetFileController instructionSetFileController, Lazy<InstructionSetApi> lazy, ILogoutInteractor iLogoutInteractor, Lazy<PlanningCommunicationPort> lazy2) {
        return Preconditions.checkNotNullFromProvides(serviceProviderModule.provideInstructionSetReceiver(gson, instructionSetFileController, lazy, iLogoutInteractor, lazy2));
    }

    @Override // javax.inject.Provider
    public PopupListener get() {
        // DoubleCheck.lazy turns a Provider into a Lazy that resolves the provider at most once,
        // on its first get(), and returns that instance afterwards. Each call here creates fresh
        // Lazy wrappers, so two listeners never share one.
        return provideInstructionSetReceiver(this.module, this.gsonProvider.get(), this.instructionSetFileControllerProvider.get(), DoubleCheck.lazy(this.instructionSetApiProvider), this.logoutInteractorProvider.get(), DoubleCheck.lazy(this.planningCommunicationPortProvider));
    }
}
