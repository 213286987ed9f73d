package app.injection;

import app.ui.entry.NumberEntryFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for NumberEntryFragment, whatever the login and logout name suggests.
 */
public interface LoginLogoutSubcomponentHolderR5 extends AndroidInjector<NumberEntryFragment> {

    interface Builder extends AndroidInjector.Factory<NumberEntryFragment> {
    }

}
