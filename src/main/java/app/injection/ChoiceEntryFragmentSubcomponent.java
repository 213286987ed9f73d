/*
 * Member injector for ChoiceEntryFragment, whose nested Builder serves as its
 * AndroidInjector.Factory.
 */
package app.injection;

import app.ui.entry.ChoiceEntryFragment;
import dagger.android.AndroidInjector;

public interface ChoiceEntryFragmentSubcomponent extends AndroidInjector<ChoiceEntryFragment> {
    interface Builder extends AndroidInjector.Factory<ChoiceEntryFragment> {}
}
