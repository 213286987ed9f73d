package app.injection;

import app.ui.entry.PictureEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for PictureEntryFragment, despite the mandatory block in its name.
 */
public interface MandatoryBlockSubcomponentHolderS5 extends AndroidInjector<PictureEntryFragment> {

    interface Builder extends AndroidInjector.Factory<PictureEntryFragment> {
    }

}
