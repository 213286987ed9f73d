/*
 * Feeds alarm commands to the on-board computer parser and checks what the app does with them.
 * Each test builds a FlexCommand XML envelope with CommandType 1 around an AlarmClockDefinition
 * JSON payload and passes it to ObcCommDataParser. It then checks one of three results: the home
 * screen's alarm tile opening AlarmClockActivity with the alarm's date, time and message; an
 * ACTION_SET_ALARM intent for nine and not PM; or nothing stored for a past time. The @Before
 * method resets the preferences singleton, starts the device host and database, and writes the
 * functional config before each test.
 */
package com.galdavik.txflexapp.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.AlarmClock;
import android.widget.GridView;
import android.widget.TextView;

import app.connection.ObcCommDataParser;
import app.homescreen.HomeScreenAdapter;
import database.AppDatabaseHelper;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.AlarmClockActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The alarm clock: the on-board computer sets an alarm with a FlexCommand; the home screen's alarm
 * tile (alarm module on in the @Work config) opens the alarm clock, which shows the alarm's time
 * and message. An alarm dated in the past is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {

    /**
     * Shared by the setup, which writes the config through it, and by the past-alarm test, which
     * reads back what the parser stored.
     */
    private SharedPreferencesWrapper settings;

    @Before
    public void alarmModuleOn() throws Exception {
        // Drops the wrapper the singleton held from an earlier test, so getInstance below creates
        // one for this test's application.
        SharedPreferencesWrapper.instance = null;
        DeviceHost.start();
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        settings = SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication());
        // @Work parameter 9 switches the alarm module on.
        settings.writeString("FunctionalConfig", "{\"globalSettings\":{\"atWork\":\"0;1;1;0;0;0;2;1;0;1;0;0;0;0\"}}");
    }

    private static String utc(long millis) {
        // The time zone is pinned to UTC because the pattern appends a literal Z; for example, 0
        // formats as "1970-01-01T00:00:00Z" even after morningAlarmSent changes the default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static void alarmFromTheObc(int referenceId, String dateTime) {
        // Active is 1 and the message is fixed, so alarmSetByTheObcShowsOnTheAlarmClock can expect
        // "Start loading" on its label.
        String alarm = "{\"AlarmClockDefinition\":{\"Active\":1,\"DateTime\":\"" + dateTime + "\",\"MessageToShow\":\"Start loading\"}}";
        ObcCommDataParser.getInstance().parseData(("<TxFlex><FlexCommands><FlexCommand><CommandType>1</CommandType>"
                + "<ReferenceId>" + referenceId + "</ReferenceId><FlexCommandData>" + alarm + "</FlexCommandData>"
                + "</FlexCommand></FlexCommands></TxFlex>").getBytes(StandardCharsets.UTF_8), 1);
    }

    @Test
    public void alarmSetByTheObcShowsOnTheAlarmClock() throws Exception {
        // Two hours in the future keeps the alarm from being refused as past.
        long twoHoursAhead = System.currentTimeMillis() + 2 * 3600 * 1000L;
        alarmFromTheObc(5, utc(twoHoursAhead));

        HomeActivity home = DeviceHost.open(HomeActivity.class, null);
        GridView grid = home.findViewById(R.id.grid);
        HomeScreenAdapter tiles = (HomeScreenAdapter) grid.getAdapter();
        // The click below only works if the config has put the alarm tile on the grid.
        int alarmTile = tiles.tags.indexOf("homescreen_alarm");
        grid.performItemClick(tiles.getView(alarmTile, null, grid), alarmTile, alarmTile);
        Activity clock = DeviceHost.openNext(home);
        // The failure message prints whichever activity did open.
        assertTrue(String.valueOf(clock), clock instanceof AlarmClockActivity);

        // The expected texts are formatted in the default zone and locale, the same ones the
        // activity displays in.
        assertEquals(new SimpleDateFormat("EEE, dd/MM").format(new Date(twoHoursAhead)),
                ((TextView) clock.findViewById(R.id.alarmDateText)).getText().toString());
        // The device's 12/24-hour setting picks the pattern; "hh" gives 01 to 12 with no AM/PM
        // marker.
        String time = new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(clock) ? "HH:mm" : "hh:mm").format(new Date(twoHoursAhead));
        assertEquals(time, ((TextView) clock.findViewById(R.id.alarmTimeText)).getText().toString());
        assertEquals("Start loading", ((TextView) clock.findViewById(R.id.alarmLabelText)).getText().toString());
    }

    @Test
    public void morningAlarmGoesToTheGoogleClockAsAm() throws Exception {
        // With a package of this name installed, the set-alarm intent is addressed to it;
        // morningAlarmGoesToAnyOtherClockAsAm installs none and leaves the intent's package
        // unchecked.
        PackageInfo clockApp = new PackageInfo();
        clockApp.packageName = "com.google.android.deskclock";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(clockApp);
        assertEquals("com.google.android.deskclock", morningAlarmSent().getPackage());
    }

    @Test
    public void morningAlarmGoesToAnyOtherClockAsAm() throws Exception {
        morningAlarmSent();
    }

    private Intent morningAlarmSent() {
        long now = System.currentTimeMillis();
        TimeZone zone = TimeZone.getDefault();
        // The device's clock reads eight in the morning; the alarm is at nine, the same day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 8 - (int) (now / 3600000L % 24))));
        try {
            alarmFromTheObc(7, utc(now + 3600 * 1000L));
            Intent set;
            // Skips any other started activities until the set-alarm intent appears; a null ends
            // the loop and makes assertNotNull fail.
            do {
                set = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (set != null && !AlarmClock.ACTION_SET_ALARM.equals(set.getAction()));
            assertNotNull(set);
            assertEquals(9, set.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
            // A default of true makes a missing extra fail as well.
            assertFalse(set.getBooleanExtra(AlarmClock.EXTRA_IS_PM, true));
            return set;
        } finally {
            // Puts back the default zone so that later tests are not run in the shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void alarmDatedInThePastIsRefused() {
        alarmFromTheObc(6, utc(System.currentTimeMillis() - 3600 * 1000L));
        // The "{}" default means the key was never written, or "{}" was written, so the refused
        // alarm left no definition behind.
        assertEquals("{}", settings.readString("AlarmClockDefinition", "{}"));
    }
}
