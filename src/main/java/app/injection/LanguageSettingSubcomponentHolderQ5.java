package app.injection;

import app.ui.entry.ChoiceEntryFragment2;
import dagger.android.AndroidInjector;

/**
 * Injector for ChoiceEntryFragment2, despite the language setting in the name.
 */
public interface LanguageSettingSubcomponentHolderQ5 extends AndroidInjector<ChoiceEntryFragment2> {

    interface Builder extends AndroidInjector.Factory<ChoiceEntryFragment2> {
    }

}
