/*
 * Tracks two settings timestamps: the last one received and the last local change. Both are loaded
 * from preferences at construction and written back on each update. Whenever the received time is
 * older than the changed time, local settings are sent through SettingsSender. Otherwise
 * checkTimestamp sends UI message 9872.
 */
package app.control;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import dagger.Lazy;
import app.comm.SettingsSender;
import app.connection.ObcCommunicationControl;
import app.context.FlexApplication;
import preferences.PreferencesWrapper;

public class SettingsTimestampController implements ColorSettings {
    public long changedTimestamp;
    public long receivedTimestamp;
    public Lazy<SettingsSender> settingsProvider;

    public SettingsTimestampController(Lazy<SettingsSender> settingsProvider, PreferencesWrapper preferences) {
        this.receivedTimestamp = 0;
        this.changedTimestamp = 0;
        this.settingsProvider = settingsProvider;
        // Parsed as long, matching how the timestamps are stored.
        this.receivedTimestamp = Long.valueOf(preferences.getString("TimestampSettingsReceived", String.valueOf(0))).longValue();
        this.changedTimestamp = Long.valueOf(preferences.getString("TimestampSettingsChanged", String.valueOf(0))).longValue();
    }

    @Override
    public boolean checkTimestamp(long timestamp, int messageCode) {
        boolean timestampsSynced;
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "SettingsController updateReceivedTimestamp of " + this.receivedTimestamp + " to " + timestamp);
        // The incoming timestamp replaces the stored one even if it is older.
        this.receivedTimestamp = timestamp;
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("TimestampSettingsReceived", String.valueOf(this.receivedTimestamp));
        // Example: received 100 and changed 150 sends the settings with messageCode and returns
        // true. Received 200 and changed 150 sends message 9872 and returns false.
        if (this.receivedTimestamp < this.changedTimestamp) {
            this.settingsProvider.get().sendSettings(messageCode);
            timestampsSynced = true;
        } else {
            timestampsSynced = false;
            ObcCommunicationControl.getInstance().sendUiMessage(9872);
        }
        return timestampsSynced;
    }

    @Override
    public void markUpdated(long timestamp) {
        this.changedTimestamp = timestamp;
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeString("TimestampSettingsChanged", String.valueOf(this.changedTimestamp));
        // Sends with code -1 only when the change is newer than the last received time; equal
        // times send nothing.
        if (this.receivedTimestamp < this.changedTimestamp) {
            this.settingsProvider.get().sendSettings(-1);
        }
    }
}
