package app.injection;

import app.ui.entry.HyperlinkEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for HyperlinkEntryFragment, despite the pictures gallery wording in the name.
 */
public interface PicturesGallerySubcomponentHolderZ5 extends AndroidInjector<HyperlinkEntryFragment> {

    interface Builder extends AndroidInjector.Factory<HyperlinkEntryFragment> {
    }

}
