package app.registration;

import Na.e_2;
import app.instructionset.InstructionSetApi;
import pb.a_2;

/**
 * Every get() builds a new controller, so instances share no state except through the MessageQueue
 * singleton and SharedPreferences.
 */
public final class RegistrationHistoryControllerFactory implements e_2<RegistrationHistoryController> {
    public final a_2<InstructionSetApi> storeProvider;

    public RegistrationHistoryControllerFactory(a_2<InstructionSetApi> storeProvider) {
        this.storeProvider = storeProvider;
    }

    @Override
    public RegistrationHistoryController get() {
        RegistrationHistoryController instance = newInstance();
        // newInstance leaves store null, so this injection must happen before the controller is
        // used.
        RegistrationHistoryControllerMembersInjector.injectStore(instance, storeProvider.get());
        return instance;
    }

    public static RegistrationHistoryControllerFactory create(a_2<InstructionSetApi> storeProvider) {
        return new RegistrationHistoryControllerFactory(storeProvider);
    }

    public static RegistrationHistoryController newInstance() {
        return new RegistrationHistoryController();
    }
}
