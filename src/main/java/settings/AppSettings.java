/*
 * Answers pairing questions from the app's shared preferences, reading them afresh through the
 * application context on every call, so an instance holds no state and any number of them may be
 * injected.
 */
package settings;

import app.context.FlexApplication;
import app.util.SharedPreferencesUtility;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import javax.inject.Inject;

/**
 * Pairing settings of the link to the on-board computer. The app counts as paired while the
 * credentials of the last connected device are stored.
 */
public class AppSettings {

    @Inject
    public AppSettings() {
    }

    /**
     * Read from the "PairingSessionCheckDisabled" preference; off unless set.
     */
    public boolean isSessionCheckDisabled() {
        // Boolean.FALSE is unboxed as the default, so a missing key reads as false.
        return SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .getBoolean("PairingSessionCheckDisabled", Boolean.FALSE);
    }

    public boolean isPaired() {
        // Any non-empty credentials value counts as paired; what the credentials contain is never
        // checked here.
        return !SharedPreferencesUtility.getDeviceCredentials(FlexApplication.getAppContext()).isEmpty();
    }

    /**
     * Unpairing forgets the stored device credentials and name; they are stored again on the next
     * connection, so pairing needs no action here.
     */
    public void setPaired(boolean paired) {
        // Passing true does nothing, so this method can only remove a pairing and never create
        // one.
        if (!paired) {
            SharedPreferencesUtility.clearLastDeviceInfo(FlexApplication.getAppContext(), false);
        }
    }
}
