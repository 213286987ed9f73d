package app.injection;

import app.ui.entry.InfoMessageEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for InfoMessageEntryFragment, despite the language setting in the name.
 */
public interface LanguageSettingSubcomponentHolderQ5 extends AndroidInjector<InfoMessageEntryFragment> {

    interface Builder extends AndroidInjector.Factory<InfoMessageEntryFragment> {
    }

}
