/*
 * AndroidInjector for PictureEditEntryFragment; its nested Builder is the matching
 * AndroidInjector.Factory.
 */
package app.injection;

import app.ui.entry.PictureEditEntryFragment;
import dagger.android.AndroidInjector;

public interface PictureEditEntryFragmentSubcomponent extends AndroidInjector<PictureEditEntryFragment> {

    interface Builder extends AndroidInjector.Factory<PictureEditEntryFragment> {}

}
