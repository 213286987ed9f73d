/*
 * Member injector for ChoiceVarFragment, whose nested Builder is its AndroidInjector.Factory.
 */
package app.injection;

import app.ui.entry.ChoiceVarFragment;
import dagger.android.AndroidInjector;

public interface ChoiceVarFragmentSubcomponent extends AndroidInjector<ChoiceVarFragment> {
    interface Builder extends AndroidInjector.Factory<ChoiceVarFragment> {}
}
