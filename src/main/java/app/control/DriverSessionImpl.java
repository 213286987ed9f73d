/*
 * Keeps the driver and co-driver identity in preferences: ids under LoginDriver and LoginCoDriver,
 * names under LoginDriverName and LoginCodriverName. Login and co-driver presence come from the
 * stored ids, where 0 means none. Id reads go through getLongPreference, which converts values
 * stored as strings to longs on first read. When a GeneralConfig feature flag is set, login also
 * depends on the state of the lazily obtained SettingsCache.
 */
package app.control;

import app.flexconfig.GeneralConfig;
import preferences.PreferencesWrapper;

import com.galdavik.txflexapp.logging.Log;

import dagger.Lazy;

public class DriverSessionImpl implements DriverController {

    public final PreferencesWrapper prefs;
    public final Lazy<SettingsCache> driverProvider;

    public DriverSessionImpl(PreferencesWrapper preferences, Lazy<SettingsCache> driverProvider) {
        this.prefs = preferences;
        this.driverProvider = driverProvider;
    }

    @Override
    public long getDriverId() {
        return getLongPreference("LoginDriver");
    }

    @Override
    public boolean isLoggedIn() {
        return getDriverId() != 0;
    }

    @Override
    public void setCoDriverName(String name) {
        prefs.putString("LoginCodriverName", name);
    }

    @Override
    public void setDriverId(long id) {
        prefs.putLong("LoginDriver", id);
    }

    @Override
    public void setCoDriverId(long id) {
        prefs.putLong("LoginCoDriver", id);
    }

    @Override
    public String getCoDriverName() {
        return prefs.getString("LoginCodriverName", "");
    }

    @Override
    public boolean isLoginAllowed() {
        if (isLoginRequired()) {
            // The SettingsCache is resolved here through the Lazy, and only when the feature flag
            // requires login.
            return driverProvider.get().isStateActive();
        }

        return true;
    }

    @Override
    public boolean hasCoDriver() {
        return getCoDriverId() != 0;
    }

    @Override
    public long getCoDriverId() {
        return getLongPreference("LoginCoDriver");
    }

    @Override
    public void setDriverName(String name) {
        prefs.putString("LoginDriverName", name);
    }

    @Override
    public String getDriverName() {
        return prefs.getString("LoginDriverName", "");
    }

    /**
     * Returns 0 when the key is missing. If the stored value is not a long, getLong throws
     * ClassCastException and the value is read as a string, parsed and written back as a long, so
     * later reads succeed directly. For example "42" becomes 42L, and text that does not parse
     * becomes 0 and is stored as 0.
     */
    public final long getLongPreference(String key) {
        try {
            return prefs.getLong(key, 0);
        } catch (ClassCastException e) {
            Log.v("DriverControllerImpl", "Found old format for " + key + ", converting to long.");
            String val = prefs.getString(key, "0");
            long result;
            try {
                result = Long.parseLong(val);
            } catch (NumberFormatException ignored) {
                result = 0;
            }
            prefs.putLong(key, result);
            return result;
        }
    }

    public final boolean isLoginRequired() {
        return GeneralConfig.getInstance().isFeature22Enabled();
    }
    
}
