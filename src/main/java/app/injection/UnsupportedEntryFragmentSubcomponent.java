/*
 * AndroidInjector for UnsupportedEntryFragment; its nested Builder is the matching
 * AndroidInjector.Factory.
 */
package app.injection;

import app.ui.entry.UnsupportedEntryFragment;
import dagger.android.AndroidInjector;

public interface UnsupportedEntryFragmentSubcomponent extends AndroidInjector<UnsupportedEntryFragment> {

    interface Builder extends AndroidInjector.Factory<UnsupportedEntryFragment> {}

}
