/*
 * Builds RegistrationHistoryController instances for dependency injection: get() constructs a
 * controller and then sets its store from the provider.
 */
package app.registration;

import dagger.internal.Factory;
import app.instructionset.InstructionSetApi;
import javax.inject.Provider;

public final class RegistrationHistoryControllerFactory implements Factory<RegistrationHistoryController> {
    public final Provider<InstructionSetApi> storeProvider;

    public RegistrationHistoryControllerFactory(Provider<InstructionSetApi> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public RegistrationHistoryController get() {
        // Each get call creates a new controller and asks the provider for a store once.
        RegistrationHistoryController instance = newInstance();
        // Without this step store stays null, so a controller made through newInstance alone needs
        // its store set separately.
        RegistrationHistoryControllerMembersInjector.injectStore(instance, storeProvider.get());
        return instance;
    }

    public static RegistrationHistoryControllerFactory create(Provider<InstructionSetApi> storeProvider) {
        return new RegistrationHistoryControllerFactory(storeProvider);
    }

    public static RegistrationHistoryController newInstance() {
        return new RegistrationHistoryController();
    }
}
