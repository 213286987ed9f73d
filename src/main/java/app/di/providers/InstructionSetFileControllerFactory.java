/*
 * Dagger factory that builds an InstructionSetFileController through the module. It hands over a
 * Lazy wrapper of the PlanningCommunicationPort provider instead of a port. The controller
 * therefore decides if and when the port is created. Neither building the factory nor calling
 * get() resolves the port.
 */
package app.di.providers;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import instructionset.InstructionSetFileController;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the file controller. The port is wrapped in DoubleCheck.lazy, so it is
 * resolved at most once for each controller it builds.
 */
public final class InstructionSetFileControllerFactory implements Factory<InstructionSetFileController> {
    public final ServiceProviderModule module;
    /**
     * This is kept unwrapped, and get() wraps it afresh for each controller it builds.
     */
    public final Provider<PlanningCommunicationPort> planningCommunicationPortProvider;

    public InstructionSetFileControllerFactory(ServiceProviderModule serviceProviderModule, Provider<PlanningCommunicationPort> provider) {
        this.module = serviceProviderModule;
        this.planningCommunicationPortProvider = provider;
    }

    /**
     * This is the static entry point, equal to the constructor, and it resolves nothing.
     */
    public static InstructionSetFileControllerFactory create(ServiceProviderModule serviceProviderModule, Provider<PlanningCommunicationPort> provider) {
        return new InstructionSetFileControllerFactory(serviceProviderModule, provider);
    }

    public static InstructionSetFileController provideInstructionSetFileController(ServiceProviderModule serviceProviderModule, Lazy<PlanningCommunicationPort> lazy) {
        // Fails with a clear error if the module returns null, since Dagger does not allow null
        // bindings.
        return Preconditions.checkNotNullFromProvides(serviceProviderModule.provideInstructionSetFileController(lazy));
    }

    /**
     * The wrapper calls the provider on its first get() and returns that same value afterwards,
     * even when called from several threads.
     */
    @Override // javax.inject.Provider
    public InstructionSetFileController get() {
        // Every get call builds a new controller with its own lazy wrapper.
        return provideInstructionSetFileController(this.module, DoubleCheck.lazy(this.planningCommunicationPortProvider));
    }
}
