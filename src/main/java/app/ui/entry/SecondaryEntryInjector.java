/*
 * Static setters that give a SetPictureEntryFragment its picture helper and picture session store
 * by writing the fields directly; each field stays unset until its method runs, and the two can be
 * called in either order.
 */
package app.ui.entry;

import app.flexconfig.PictureSettingsApplier;
import app.picture.PictureController;

public final class SecondaryEntryInjector {
    public static void injectPictureHelper(final SetPictureEntryFragment setPictureEntryFragment, final PictureSettingsApplier pictureHelper) {
        setPictureEntryFragment.pictureHelper = pictureHelper;
    }
    
    public static void injectPictureSessionStore(final SetPictureEntryFragment setPictureEntryFragment, final PictureController pictureSessionStore) {
        setPictureEntryFragment.pictureSessionStore = pictureSessionStore;
    }
}
