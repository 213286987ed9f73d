package app.ui.entry;

import app.planning.PlanningSyncer;

/**
 * Sets the PlanningSyncer that ExtraInfoEntryFragment.loadEntry later uses to build its form
 * group.
 */
public final class ExtraInfoEntryFragmentInjector {

    public static void injectFormRepository(ExtraInfoEntryFragment instance, PlanningSyncer formRepository) {
        instance.formRepository = formRepository;
    }

}
