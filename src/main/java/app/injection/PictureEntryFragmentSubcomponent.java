/*
 * Declares the injector for PictureEntryFragment, created per fragment through its Factory-based
 * Builder.
 */
package app.injection;

import app.ui.entry.PictureEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for PictureEntryFragment.
 */
public interface PictureEntryFragmentSubcomponent extends AndroidInjector<PictureEntryFragment> {

    interface Builder extends AndroidInjector.Factory<PictureEntryFragment> {
    }

}
