package app.registration;

import La.b_2;
import app.instructionset.InstructionSetApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RegistrationHistoryControllerMembersInjector implements b_2<RegistrationHistoryController> {

    // Sets the store field, which the controller's constructor never assigns.
    public static void injectStore(RegistrationHistoryController instance, InstructionSetApi store) {
        instance.store = store;
    }

}
