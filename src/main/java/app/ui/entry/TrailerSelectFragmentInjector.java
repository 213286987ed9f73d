/*
 * Assigns the given repository to a TrailerSelectFragment's trailerRepo field, which
 * populateSpinner reads.
 */
package app.ui.entry;

import app.control.TrailerRepository;

public final class TrailerSelectFragmentInjector {

    public static void injectPresenter(TrailerSelectFragment instance,
                                       TrailerRepository presenter) {

        instance.trailerRepo = presenter;
    }
}
