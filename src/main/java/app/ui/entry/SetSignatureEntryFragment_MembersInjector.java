/*
 * Static setters that assign the ValidationChecker and SessionStore dependencies to a
 * SetSignatureEntryFragment's public fields, which populateSpinner later hands to the presenter.
 */
package app.ui.entry;

import app.control.SessionStore;

import app.planning.ValidationChecker;

public final class SetSignatureEntryFragment_MembersInjector {

    public static void injectSignatureSaver(SetSignatureEntryFragment instance, ValidationChecker saver){
        instance.signatureSaver = saver;
    }

    public static void injectPlanningHelper(SetSignatureEntryFragment instance, SessionStore planningHelper2){
        instance.planningHelper2 = planningHelper2;
    }

}
