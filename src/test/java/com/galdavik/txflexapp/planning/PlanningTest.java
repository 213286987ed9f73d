/*
 * Drives planning packets through ObcCommDataParser.parseData, the same entry point the on-board
 * link uses, and checks the result in three places: the requests queued in the paused
 * RestCommunicationControl, the PlanningRepository held by the overview screen, and the screens
 * and popups that open. The @Before method gives every test a fresh app database and an empty UI
 * event queue, so a planning stored by one test cannot reach the next. The receive helper feeds
 * packets, open builds the overview and drains the main looper, and texts reads rows from the view
 * tree. Any overview left open is closed after each test.
 */
package com.galdavik.txflexapp.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.connection.ObcCommDataParser;
import app.enums.StopStatus;
import app.planning.PlanningRepository;
import app.planning.PlanningDatabaseHelper;
import app.planning.Trip;
import app.request.RestCommunicationControl;
import app.request.Request;
import app.util.SharedPreferencesUtility;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.PairingActivity;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import database.AppDatabaseHelper;

/**
 * The driver's planning as the on-board computer sends it: a TxFlex packet with a Planning_V4
 * element goes through the Bluetooth data parser, the planning parser and the sync controller into
 * the planning store, is acknowledged to the cloud connector, and the planning overview lists the
 * trip with its places.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningTest {

    /** StopStatus codes on the wire. */
    private static final int STARTED = 4, NOT_STARTED = 7, CANCELED = 9;

    /**
     * Trip 101 holds places 201 and 202, job 301 sits under place 201, and product 401 sits under
     * that job; each child names its parent through ParentId, and the trip and both places start
     * NOT_STARTED. Later tests edit this string with replace, so changing the text of place 201
     * here makes that replace silently match nothing.
     */
    private static final String PLANNING = "<TxFlex><Planning_V4>"
            + "<Trip><PlanningId>101</PlanningId><Name>Trip North</Name><Status>" + NOT_STARTED + "</Status></Trip>"
            + place(201, "Depot Ghent", 5, 1, NOT_STARTED, "")
            + place(202, "Customer Lille", 6, 2, NOT_STARTED, "")
            + "<Job><PlanningId>301</PlanningId><ParentId>201</ParentId><Name>Load pallets</Name></Job>"
            + "<Product><PlanningId>401</PlanningId><ParentId>301</ParentId><Name>Euro pallet</Name></Product>"
            + "</Planning_V4></TxFlex>";

    /**
     * Holds the overview built by open so that closeScreen can take it down; storedPlanning closes
     * the overview itself and sets this back to null.
     */
    private ActivityController<PlanningOverview> screen;

    /**
     * Builds one Place element under trip 101. The extra text is appended unescaped inside the
     * element, so it can carry more tags, such as a PlanningTransferId. For example, place(201,
     * "Depot Ghent", 5, 1, 7, "") gives PlanningId 201, PlannedActionID 5, OrderId 1 and Status 7.
     */
    private static String place(long id, String name, int action, int order, int status, String extra) {
        return "<Place><PlanningId>" + id + "</PlanningId><ParentId>101</ParentId><Name>" + name + "</Name>"
                + "<PlannedActionID>" + action + "</PlannedActionID><OrderId>" + order + "</OrderId>"
                + "<Status>" + status + "</Status>" + extra + "</Place>";
    }

    /**
     * Runs before each test. The database fields are cleared before the service calls
     * initDatabase, so the database opened below is a new one rather than one left over from an
     * earlier test.
     */
    @Before
    public void loggedInDriversServiceRuns() throws Exception {
        // A new process: no app database opened yet, no UI event queued.
        AppDatabaseHelper.instance = null;
        PlanningDatabaseHelper.getInstance().database = null;
        UiEventQueue.getInstance().clear();
        // The device's part: providers, sounds (the notification tone of a new planning), EventBus.
        DeviceHost.start();
        // The main service of the logged-in driver opens the app database; the session names the
        // cloud connector that the planning reply goes to.
        MainService service = Robolectric.buildService(MainService.class).create().get();
        service.initDatabase();
        service.loginInteractor.getLoginSession().setCloudConnectorUrl("https://cc.example.com");
        // Communication paused: requests wait in the rest control.
        RestCommunicationControl.getInstance().stopCommunication(true);
    }

    @After
    public void closeScreen() {
        // Only an overview opened through open is closed here; activities opened through
        // DeviceHost are finished by the tests that open them.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static boolean receive(String packet) {
        // Every call passes the same second argument; the boolean that parseData returns is what
        // the tests assert on.
        return ObcCommDataParser.getInstance().parseData(packet.getBytes(StandardCharsets.UTF_8), 1);
    }

    private PlanningOverview open() {
        // setup takes the activity through create, start and resume. Idling the main looper
        // afterwards runs any posted work, so the list is filled before a test reads it.
        screen = Robolectric.buildActivity(PlanningOverview.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** The texts of the given view id on the screen, top to bottom. */
    private static List<String> texts(View view, int id, List<String> out) {
        // Walks the tree depth first in child order, which is top to bottom in a vertical list. A
        // view with the matching id is cast to TextView, so the id must belong to a TextView. One
        // list is filled through the whole recursion and then returned.
        if (view.getId() == id) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }

    /** The app's planning repository, as the overview screen gets it from the component. */
    private PlanningRepository storedPlanning() {
        // Opens the overview only to reach its planningController field, then closes it at once.
        // The repository object is still used afterwards, and a later test reads it again after
        // another receive.
        PlanningRepository planning = open().planningController;
        screen.pause().stop().destroy();
        screen = null;
        return planning;
    }

    @Test
    public void receivedPlanningIsStoredAcknowledgedAndListedInTheOverview() {
        assertTrue(receive(PLANNING));

        List<Request> requests = RestCommunicationControl.getInstance().pendingRequests;
        // The acknowledgement is the last request queued. Because communication is paused, it
        // stays in pendingRequests and can be read here.
        assertEquals("REPLY_ON_SYNC", requests.get(requests.size() - 1).getType());

        PlanningOverview overview = open();
        PlanningRepository planning = overview.planningController;
        List<Trip> trips = planning.getTrips();
        assertEquals(1, trips.size());
        assertEquals("Trip North", trips.get(0).getDisplayText());
        // The count of 2 matches the two places, 201 and 202; the job is reached through
        // getBusyItems of place 201 instead.
        assertEquals(2, planning.getAllPlannings().size());
        assertEquals("Load pallets", planning.getBusyItems(201).get(0).getDisplayText());

        // The driver opens the trip: its places are listed in their order.
        overview.listView.expandGroup(0);
        // expandGroup only marks the group as open; idling lets the list lay out the place rows
        // before texts walks the tree.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Trip North"), texts(overview.listView, R.id.trip_list_title, new ArrayList<>()));
        // The places come out in OrderId order, 1 and then 2.
        assertEquals(List.of("Depot Ghent", "Customer Lille"), texts(overview.listView, R.id.place_row_title, new ArrayList<>()));
    }

    @Test
    public void laterPlanningUpdatesStoredItemsAndKeepsCancelledOnes() {
        assertTrue(receive(PLANNING));
        // Transfer 8: the office cancels the depot stop and renames the customer; a place without
        // a valid id is left out while the rest is taken.
        String transfer = "<PlanningTransferId>8</PlanningTransferId>";
        // Every element carries transfer id 8. The third place has PlanningId 0, the invalid id
        // the existing comment refers to.
        assertTrue(receive("<TxFlex><Planning_V4>"
                + "<Trip><PlanningId>101</PlanningId><Name>Trip North</Name><Status>" + NOT_STARTED + "</Status>" + transfer + "</Trip>"
                + place(201, "Depot Ghent", 5, 1, CANCELED, transfer)
                + place(202, "Customer Roubaix", 6, 2, NOT_STARTED, transfer)
                + place(0, "No id", 7, 3, NOT_STARTED, transfer)
                + "</Planning_V4></TxFlex>"));

        // Read through a newly opened overview, so the values come from the store rather than from
        // the parse.
        PlanningRepository planning = storedPlanning();
        assertEquals(1, planning.getTrips().size());
        // Still 2, because place 0 was dropped and no other row was added.
        assertEquals(2, planning.getAllPlannings().size());
        assertEquals(StopStatus.CANCELED, planning.getPlaceById(201).getExternalStatus());
        assertEquals("Customer Roubaix", planning.getPlaceById(202).getDisplayText());

        // The on-board computer sends the first planning again: the open place takes it, the
        // cancelled one stays cancelled.
        assertTrue(receive(PLANNING));
        // The repository object taken before the resend now shows the resent values, as the checks
        // below expect. This resend carries no transfer id, yet place 202 goes back to Customer
        // Lille while the cancelled place 201 is not brought back.
        assertEquals(2, planning.getAllPlannings().size());
        assertEquals(StopStatus.CANCELED, planning.getPlaceById(201).getExternalStatus());
        assertEquals("Customer Lille", planning.getPlaceById(202).getDisplayText());
    }

    /**
     * Home in front: the planning, its depot started by the on-board computer, brings the
     * "Arrived" planning popup; its OK closes it, the events it handled leave the UI event queue
     * and home is back in front.
     */
    @Test
    public void okOnTheArrivedPopupReturnsToTheApp() throws Exception {
        // Brings home to the front, passing the vehicle and driver extras in its intent.
        Activity home = DeviceHost.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("vehiclename", "TRUCK1").putExtra("driverName", "anna"));
        // Resends the same planning with only place 201 changed from NOT_STARTED to STARTED. The
        // replace matches the whole Place element, so it depends on place producing identical text
        // for the same arguments.
        assertTrue(receive(PLANNING.replace(place(201, "Depot Ghent", 5, 1, NOT_STARTED, ""), place(201, "Depot Ghent", 5, 1, STARTED, ""))));
        Activity popup = DeviceHost.openNext(home);
        // The next activity home started must be the planning popup, recognised by its
        // For_Planning extra. If the check fails, the message shows which activity appeared
        // instead.
        assertTrue(String.valueOf(popup), popup instanceof Popup && popup.getIntent().getBooleanExtra("For_Planning", false));

        // The OK button is found on the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_positive_button).performClick();
        // Home must be back in RESUMED within the 5000 limit passed to await.
        assertNotNull(DeviceHost.await(() -> ((LifecycleOwner) home).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED, 5000));
        assertTrue(popup.isDestroyed());
        assertFalse(UiEventQueue.getInstance().hasEvents());
        home.finish();
        // Every test uses await with an always-true condition and a zero limit after a step whose
        // effects run later, so the finish is handled before the test ends.
        DeviceHost.await(() -> true, 0);
    }

    /**
     * The pairing screen in front when a new instruction set comes brings the forced "Arrived"
     * popup; the driver's card inserted meanwhile stays queued for the screen below, which takes
     * the login once the popup's OK closes it (with no instruction set stored here, it waits for
     * one to open the login path).
     */
    @Test
    public void aLoginWhileTheForcedArrivedPopupIsUpReachesTheScreenBelow() throws Exception {
        // Opens the pairing screen with task_id 1001 as its extra.
        Activity pairing = DeviceHost.open(PairingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PairingActivity.class).putExtra("task_id", 1001));
        // As InstructionsetUpdatedNotifier posts it once a new instruction set is stored.
        UiEventQueue.getInstance().postEventCode(11115);
        // Lets the posted event be handled before the test looks for the popup it opens.
        DeviceHost.await(() -> true, 0);
        Activity popup = DeviceHost.openNext(pairing);
        // The forced popup is recognised by its NO_EMPTY_COMMENT extra being 1.
        assertTrue(String.valueOf(popup), popup instanceof Popup && popup.getIntent().getIntExtra("NO_EMPTY_COMMENT", 0) == 1);
        // The login's return value is not checked; the test looks only at its effect on the
        // waiting flag.
        receive("<TxFlex><Login><Type>Driver</Type><DriverId>41</DriverId><Name>Anna Peeters</Name>"
                + "<Timestamp>851900000</Timestamp></Login></TxFlex>");
        DeviceHost.await(() -> true, 0);
        // While the popup is in front, the login has not reached the pairing screen, so
        // isWaitingForIs is still false.
        assertFalse(SharedPreferencesUtility.isWaitingForIs(pairing));

        ShadowDialog.getLatestDialog().findViewById(R.id.popup_positive_button).performClick();
        assertNotNull(DeviceHost.await(() -> ((LifecycleOwner) pairing).getLifecycle().getCurrentState() == Lifecycle.State.RESUMED, 5000));
        // After OK, the pairing screen has handled the queued login and, having no stored
        // instruction set, is now waiting for one.
        assertTrue(SharedPreferencesUtility.isWaitingForIs(pairing));
        pairing.finish();
        DeviceHost.await(() -> true, 0);
    }
}
