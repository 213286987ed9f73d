/*
 * Declares the injector for NumberEntryFragment, created per fragment through its Factory-based
 * Builder.
 */
package app.injection;

import app.ui.entry.NumberEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for NumberEntryFragment.
 */
public interface NumberEntryFragmentSubcomponent extends AndroidInjector<NumberEntryFragment> {

    interface Builder extends AndroidInjector.Factory<NumberEntryFragment> {
    }

}
