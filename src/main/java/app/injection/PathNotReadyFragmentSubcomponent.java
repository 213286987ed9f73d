/*
 * Declares the injector for PathNotReadyFragment, created per fragment through its Factory-based
 * Builder.
 */
package app.injection;

import app.ui.entry.PathNotReadyFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for PathNotReadyFragment.
 */
public interface PathNotReadyFragmentSubcomponent extends AndroidInjector<PathNotReadyFragment> {

    interface Builder extends AndroidInjector.Factory<PathNotReadyFragment> {
    }

}
