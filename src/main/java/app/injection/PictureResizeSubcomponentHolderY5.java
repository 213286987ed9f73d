package app.injection;

import app.ui.entry.ExtraInfoEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for ExtraInfoEntryFragment, despite the picture resize wording in the name.
 */
public interface PictureResizeSubcomponentHolderY5 extends AndroidInjector<ExtraInfoEntryFragment> {

    interface Builder extends AndroidInjector.Factory<ExtraInfoEntryFragment> {
    }

}
