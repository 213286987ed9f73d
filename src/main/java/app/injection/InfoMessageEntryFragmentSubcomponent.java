/*
 * Declares the injector that supplies an InfoMessageEntryFragment's dependencies, created per
 * fragment through its Factory-based Builder.
 */
package app.injection;

import app.ui.entry.InfoMessageEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for InfoMessageEntryFragment.
 */
public interface InfoMessageEntryFragmentSubcomponent extends AndroidInjector<InfoMessageEntryFragment> {

    interface Builder extends AndroidInjector.Factory<InfoMessageEntryFragment> {
    }

}
