/*
 * Member injector for DocumentEntryFragment, whose nested Builder serves as its
 * AndroidInjector.Factory.
 */
package app.injection;

import app.ui.entry.DocumentEntryFragment;
import dagger.android.AndroidInjector;

public interface DocumentEntryFragmentSubcomponent extends AndroidInjector<DocumentEntryFragment> {
    interface Builder extends AndroidInjector.Factory<DocumentEntryFragment> {}
}
