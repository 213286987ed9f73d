/*
 * Feeds on-board computer XML messages through DeviceHost, then opens each data screen as a driver
 * does, by tapping its tile on a newly built home screen, and reads the visible texts. Setup
 * resets the settings, database and planning database singletons, creates MainService and its
 * database, and logs a driver in by card before every test. openFromTile finds the tile position
 * from the adapter's tags, clicks it, builds the activity from the intent home started, and
 * records both controllers so teardown can pause, stop and destroy them. texts walks the view tree
 * depth-first and collects visible non-empty texts.
 */
package com.galdavik.txflexapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import app.homescreen.HomeScreenAdapter;
import app.planning.PlanningDatabaseHelper;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import database.AppDatabaseHelper;

/**
 * The eco assistant, service times and RDD screens as a driver opens them from their home tiles,
 * showing what the on-board computer sent: the TxFlex packets go through the Bluetooth data parser
 * and the screens' own parsers into their stores.
 */
@RunWith(RobolectricTestRunner.class)
public class ObcDataScreensTest {

    /** The screens opened by a test, closed after it as the driver leaves them. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Tears screens down in opening order, so each home screen goes before the screen it started.
     */
    @After
    public void closeScreens() {
        for (ActivityController<? extends Activity> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void loggedInDriversServiceRuns() throws Exception {
        // Clears the static singletons so the stores of an earlier test, bound to another
        // application, are not reused.
        SharedPreferencesWrapper.instance = null;
        AppDatabaseHelper.instance = null;
        PlanningDatabaseHelper.getInstance().database = null;
        ManifestProviders.start();
        // Builds the service only to create and initialise the database the message parsers store
        // into.
        Robolectric.buildService(MainService.class).create().get().initDatabase();
        // Logs a driver in by card first, because the screens show data for the logged-in driver.
        assertTrue(DeviceHost.receiveFromObc("<Login><Type>Driver</Type><DriverId>7</DriverId><Name>Jan Peeters</Name><Timestamp>850000000</Timestamp></Login>"));
    }

    /** Opens home as LoginActivity does, taps the tile with the given tag and opens the screen it starts. */
    private Activity openFromTile(String tag) throws ClassNotFoundException {
        // Cleared before home is built, so the new home starts with an empty UI event queue.
        UiEventQueue.getInstance().clear();
        Intent login = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("vehiclename", "TRUCK-1").putExtra("driverName", "Jan Peeters").putExtra("newLoginSession", true);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, login).setup();
        opened.add(home);
        GridView grid = home.get().findViewById(R.id.grid);
        // indexOf gives -1 when the tile is not shown, and the assertion turns that into a failure
        // that names the tag.
        int position = ((HomeScreenAdapter) grid.getAdapter()).tags.indexOf(tag);
        assertTrue(tag + " tile shown", position >= 0);
        // The item's position is passed as both position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Robolectric records started activities instead of launching them. The screen is
        // therefore built from the recorded intent's component class, with that same intent.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        opened.add(screen);
        // Idles so work the screen posts while starting runs before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** The shown texts on the screen, top to bottom. */
    private static List<String> texts(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so the walk stops there and skips
        // even visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are left out, so views without text don't shift the indexes the tests
        // compute.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order and each is searched fully first, which gives the
            // texts in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void ecoAssistantShowsTheDayAndTheWeekChart() throws Exception {
        StringBuilder week = new StringBuilder("<EcoAssistantWeek_V2>");
        // Seven days where day d has value 60 + d, mileage 100 d and bar height 10 d: day 1 gives
        // 61, 100 and 10, and day 7 gives 67, 700 and 70.
        for (int day = 1; day <= 7; day++) {
            week.append("<EcoAssistantValue><Day>").append(day).append("</Day><Value>").append(60 + day)
                    .append("</Value><Mileage>").append(100 * day).append("</Mileage><BarHeight>").append(10 * day)
                    .append("</BarHeight></EcoAssistantValue>");
        }
        // The week summary values are R 41 and I 12, which the week total adds up.
        week.append("<EcoAssistantSummary><ID>R</ID><Value>41</Value></EcoAssistantSummary>")
                .append("<EcoAssistantSummary><ID>I</ID><Value>12</Value></EcoAssistantSummary></EcoAssistantWeek_V2>");
        assertTrue(DeviceHost.receiveFromObc(week.toString()));
        // Thresholds for R and A arrive before the day values they apply to.
        assertTrue(DeviceHost.receiveFromObc("<EcoAssistantDayThreshold><EcoAssistantThresholdValue><ID>R</ID><WarningLevel>20</WarningLevel>"
                + "<AlertLevel>30</AlertLevel></EcoAssistantThresholdValue><EcoAssistantThresholdValue><ID>A</ID>"
                + "<WarningLevel>10</WarningLevel><AlertLevel>15</AlertLevel></EcoAssistantThresholdValue></EcoAssistantDayThreshold>"));
        // The day values are R 23 and A 9, both with state 0.
        assertTrue(DeviceHost.receiveFromObc("<EcoAssistantDay_V2><EcoAssistantValue><ID>R</ID><Value>23</Value><State>0</State></EcoAssistantValue>"
                + "<EcoAssistantValue><ID>A</ID><Value>9</Value><State>0</State></EcoAssistantValue></EcoAssistantDay_V2>"));

        Activity eco = openFromTile("homescreen_ecoassistant");

        List<String> shown = texts(eco);
        // The week's chart is shown and draws its seven bars.
        View chart = eco.findViewById(R.id.eco_week_bar_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // Gives the chart an exact 700 by 400 size before drawing, since an unlaid view has zero
        // width and height. Any exception while drawing fails the test.
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 400);
        chart.draw(new Canvas(Bitmap.createBitmap(700, 400, Bitmap.Config.ARGB_8888)));
        // Day total 23 + 9, week total 41 + 12.
        assertTrue(shown.toString(), shown.contains("32"));
        assertTrue(shown.toString(), shown.contains("53"));
    }

    @Test
    public void serviceTimesShowTheDriversTimes() throws Exception {
        // The functional config that the server sends turns service times on (@Work parameter 3).
        SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication()).writeString("FunctionalConfig",
                "{\"globalSettings\":{\"atWork\":\"0;1;1;1;0;0;2;1;0;0;0;0;0;0\"}}");
        // This packet carries the Synced flag and its timestamp, unlike the next test's packet.
        assertTrue(DeviceHost.receiveFromObc("<ServiceTimes><UserType>Driver</UserType><Synced>true</Synced><SyncedTimestamp>850000000</SyncedTimestamp>"
                + "<ServiceTime><ID>DailyDrivingTime</ID><Value>245</Value><Boundary>540</Boundary></ServiceTime></ServiceTimes>"));

        Activity serviceTimes = openFromTile("homescreen_servicetimes");

        List<String> shown = texts(serviceTimes);
        // 245 of 540 minutes driven: 04:05 of 09:00, 04:55 left.
        int row = shown.indexOf(serviceTimes.getString(R.string.service_times_row_1));
        assertEquals(List.of("04:05", "09:00", "04:55"), shown.subList(row + 1, row + 4));
    }

    /** Service times sent without their sync state open as in sync; the stored time keeps the status off. */
    @Test
    public void serviceTimesWithoutSyncStateOpenInSync() throws Exception {
        // The same configuration as the previous test, so the service times tile is shown.
        SharedPreferencesWrapper.getInstance(RuntimeEnvironment.getApplication()).writeString("FunctionalConfig",
                "{\"globalSettings\":{\"atWork\":\"0;1;1;1;0;0;2;1;0;0;0;0;0;0\"}}");
        // No Synced or SyncedTimestamp element is sent here.
        assertTrue(DeviceHost.receiveFromObc("<ServiceTimes><UserType>Driver</UserType>"
                + "<ServiceTime><ID>DailyDrivingTime</ID><Value>245</Value><Boundary>540</Boundary></ServiceTime></ServiceTimes>"));

        Activity serviceTimes = openFromTile("homescreen_servicetimes");
        // The screen checks the time of the last update a second after opening.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertTrue(texts(serviceTimes).contains("04:05"));
        // The status text stays invisible, which is how in-sync times are shown.
        assertEquals(View.INVISIBLE, serviceTimes.findViewById(R.id.service_times_status_text_1).getVisibility());
    }

    @Test
    public void rddShowsTheDriversCard() throws Exception {
        // RDD must be allowed by the OBC settings message, otherwise the RDD tile would not be
        // found.
        assertTrue(DeviceHost.receiveFromObc("<Settings_V4><RDDAllowed>true</RDDAllowed></Settings_V4>"));
        assertTrue(DeviceHost.receiveFromObc("<RDD><Type>Driver</Type><TimestampLastDownload>850000000</TimestampLastDownload>"
                + "<SessionProgress>1</SessionProgress><CardDownLoadProgress>40</CardDownLoadProgress></RDD>"));

        Activity rdd = openFromTile("homescreen_rdd");

        List<String> shown = texts(rdd);
        // The driver's card with the last download (850000000 s after 2000: Monday 7 December 2026).
        assertTrue(shown.toString(), shown.contains("Jan Peeters"));
        // The last-download timestamp is shown as a short weekday followed by day and month.
        assertTrue(shown.toString(), shown.contains("Mon, 07/12"));
    }
}
