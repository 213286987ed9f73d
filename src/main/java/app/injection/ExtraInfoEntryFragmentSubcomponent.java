/*
 * Its inherited inject method fills the fragment's dependencies.
 */
package app.injection;

import app.ui.entry.ExtraInfoEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for ExtraInfoEntryFragment.
 */
public interface ExtraInfoEntryFragmentSubcomponent extends AndroidInjector<ExtraInfoEntryFragment> {

    /**
     * Adds nothing to AndroidInjector.Factory; create takes the fragment instance itself.
     */
    interface Builder extends AndroidInjector.Factory<ExtraInfoEntryFragment> {
    }

}
