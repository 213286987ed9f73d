/*
 * Assigns an InstructionSetApi to a controller's public store field after construction, without a
 * null check.
 */
package app.registration;

import app.instructionset.InstructionSetApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RegistrationHistoryControllerMembersInjector {

    public static void injectStore(RegistrationHistoryController instance, InstructionSetApi store) {
        instance.store = store;
    }

}
