/*
 * Produces preferences by returning SharedPreferencesWrapper.getInstance for the context from
 * FlexApplication.getAppContext().
 */
package app.injection;

import app.context.FlexApplication;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import preferences.PreferencesWrapper;

public final class PreferencesModule {
    public PreferencesWrapper providePreferences() {
        return SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
    }
}
