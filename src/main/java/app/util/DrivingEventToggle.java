/*
 * Holds a 0-or-1 event flag in a static field, reads and writes it in shared preferences under the
 * key "Event", and flips it from 0 to 1 only while the driver counts as driving. getInstance
 * creates the single instance lazily and then loads the stored flag, which defaults to 1 when
 * nothing is saved.
 */
package app.util;

import app.context.FlexApplication;
import app.control.SettingsCache;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

public final class DrivingEventToggle {
    /**
     * The field is static, so every instance and the static setters share one value; 0 means idle.
     */
    public static int eventState;
    public static DrivingEventToggle mSelf;

    public SettingsCache driverStatus;

    public static DrivingEventToggle getInstance() {
        if (mSelf == null) {
            mSelf = new DrivingEventToggle();
            loadState();
        }
        return mSelf;
    }

    public static synchronized void setEventState(int state) {
        eventState = state;
    }

    public static void loadState() {
        eventState = (int) SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).readLong("Event", 1L);
    }

    public DrivingEventToggle() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    public void refresh() {
        toggleIfDriving();
    }

    public final int getEventState() {
        return eventState;
    }

    public boolean isEventIdle() {
        return getEventState() == 0;
    }

    public boolean tryToggle() {
        return toggleIfDriving();
    }

    public final boolean toggleIfDriving() {
        // Flips only from 0: with the flag at 1 nothing changes and false is returned, even while
        // driving.
        if ((SharedPreferencesUtility.getCurrentDriveState().equals("DRIVING") || this.driverStatus.isStateActive()) && isEventIdle()) {
            toggleEvent();
            return true;
        }
        return false;
    }

    public final void saveState() {
        SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).writeLong("Event", eventState);
    }

    public void toggleEvent() {
        // Any nonzero value, including a stored value other than 1, is turned into 0.
        if (eventState == 0) {
            setEventState(1);
            saveState();
            return;
        }
        setEventState(0);
        saveState();
    }
}
