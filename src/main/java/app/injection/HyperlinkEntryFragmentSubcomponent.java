/*
 * Declares the injector that fills a HyperlinkEntryFragment's dependencies, created per fragment
 * through its Factory-based Builder.
 */
package app.injection;

import app.ui.entry.HyperlinkEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for HyperlinkEntryFragment.
 */
public interface HyperlinkEntryFragmentSubcomponent extends AndroidInjector<HyperlinkEntryFragment> {

    interface Builder extends AndroidInjector.Factory<HyperlinkEntryFragment> {
    }

}
