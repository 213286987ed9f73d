/*
 * Member injector for BarcodeEntryFragment, whose nested Builder serves as its
 * AndroidInjector.Factory.
 */
package app.injection;

import app.ui.entry.BarcodeEntryFragment;
import dagger.android.AndroidInjector;

public interface BarcodeEntryFragmentSubcomponent extends AndroidInjector<BarcodeEntryFragment> {
    interface Builder extends AndroidInjector.Factory<BarcodeEntryFragment> {}
}
