/*
 * Declares the injector for ScanNfcEntryFragment, created per fragment through its Factory-based
 * Builder.
 */
package app.injection;

import app.ui.entry.ScanNfcEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for ScanNfcEntryFragment.
 */
public interface ScanNfcEntryFragmentSubcomponent extends AndroidInjector<ScanNfcEntryFragment> {

    interface Builder extends AndroidInjector.Factory<ScanNfcEntryFragment> {
    }

}
