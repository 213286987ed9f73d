package app.ui.entry;

import app.planning.PlanningSyncer;

/**
 * Sets the form repository on a fragment instance.
 */
public final class ExtraInfoEntryFragmentInjector implements La.b_2<ExtraInfoEntryFragment> {

    public static void injectFormRepository(ExtraInfoEntryFragment instance, PlanningSyncer formRepository) {
        instance.formRepository = formRepository;
    }

}
