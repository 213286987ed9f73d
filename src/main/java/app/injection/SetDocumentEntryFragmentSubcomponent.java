/*
 * Declares the injector that fills a SetDocumentEntryFragment's dependencies, created per fragment
 * through its Factory-based Builder.
 */
package app.injection;

import app.ui.entry.SetDocumentEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for SetDocumentEntryFragment.
 */
public interface SetDocumentEntryFragmentSubcomponent extends AndroidInjector<SetDocumentEntryFragment> {

    interface Builder extends AndroidInjector.Factory<SetDocumentEntryFragment> {
    }

}
