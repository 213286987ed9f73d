/*
 * Logs a driver in against the StandIns server through DeviceHost, feeds on-board computer
 * messages for a planning place with a geofence, then imitates geofence transitions and checks the
 * popup and the consultations the server records. Setup must keep its order. Login finishes and
 * the instruction set is stored first, because storing the set clears the planning. The planning
 * then arrives, and the drive states come last so a current activity exists when the enter
 * transition fires. transition fires the app's own registered PendingIntent with an event intent,
 * and consultations filters the server's recorded requests so they can be counted and inspected.
 */
package com.galdavik.txflexapp.geofence;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import app.geofence.GeofenceController;
import app.util.TimeUtility;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.StandIns;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.login.views.activities.LoginActivity;
import com.google.android.gms.location.Geofence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * A geofence of a planned place, entered and left: the driver logged in against the server
 * stand-in, whose instruction set the app stores, and by card on the on-board computer, which
 * sends a planning whose place has an auto-planning geofence; the truck drives there and stands
 * still. Play services (the host's part, played here) fire the app's geofence PendingIntent with
 * the transition. Entering while standing still shows the planning-started popup; leaving sends the
 * planning consultation for the place to the cloud connector.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest {
    /**
     * Created in setup for every test and closed after it; its recorded requests are what the
     * assertions read.
     */
    private StandIns server;

    @Before
    public void driverLoggedInWithThePlanning() throws Exception {
        DeviceHost.start();
        // Grants fine location before anything starts, because geofencing needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = StandIns.server("0");
        LoginActivity login = DeviceHost.open(LoginActivity.class, null);
        DeviceHost.typeLogin(login, "anna", "truck123", "TRUCK1", server.address);
        // Waits up to 20 seconds for the activity the login opens. The assertion message names
        // whatever activity appeared if it is not home.
        Activity home = DeviceHost.awaitNext(login, 20000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        // The server's instruction set is stored (which clears the planning and the activities)
        // before the app tells the server the update is done.
        assertNotNull(String.join("\n", server.requests()), server.await("/api/v1/instructionsets/replyonisupdate", "UPDATEDONE", 15000));
        // The driver's card in the on-board computer (stubs/obc/messages/login.xml).
        assertTrue(DeviceHost.receiveFromObc("<Login><Type>Driver</Type><DriverId>41</DriverId><Name>Anna Peeters</Name>"
                + "<Timestamp>851900000</Timestamp></Login>"));

        // Place 201 in Lille asks for a consultation on its geofence (AutoPlanning Consult 1).
        assertTrue(DeviceHost.receiveFromObc("<Planning_V4><Trip><PlanningId>101</PlanningId><Name>Trip West</Name><Status>7</Status></Trip>"
                + "<Place><PlanningId>201</PlanningId><ParentId>101</ParentId><Name>Customer Lille</Name><Status>7</Status>"
                + "<Latitude>506292</Latitude><Longitude>30573</Longitude><PlanningConfig>{\"AutoPlanning\":{\"Consult\":1,"
                + "\"Status\":1,\"Popup\":1,\"Geo\":[{\"Lat\":50.6292,\"Lon\":3.0573,\"Rad\":200}]}}</PlanningConfig></Place>"
                + "</Planning_V4>"));
        // The truck drives there and stands still. The set's store cleared the stored activities
        // while the app still holds login's standstill, so a standstill alone stores none: driving
        // (1), then a second later (stored activities are ordered by their start second) standstill
        // (2), the current activity that the enter consultation needs.
        assertTrue(DeviceHost.receiveFromObc("<DriveState><CurrentState>DRIVING</CurrentState></DriveState>"));
        // Records the synced clock second at driving, then waits until the clock has moved past
        // it. Standstill then gets a later start second and is stored as a separate, later
        // activity.
        long driving = TimeUtility.getSecondsSince2000Synced();
        DeviceHost.await(() -> TimeUtility.getSecondsSince2000Synced() > driving ? true : null, 2000);
        assertTrue(DeviceHost.receiveFromObc("<DriveState><CurrentState>STANDSTILL</CurrentState></DriveState>"));
    }

    @After
    public void stopServer() throws Exception {
        // Closes the server so the next test's setup can start its own.
        server.close();
    }

    /** What Play services do on a transition: fill the registered PendingIntent with the event. */
    private static void transition(int transition, String requestId) throws Exception {
        // Builds a geofence with the given request id, using the same point and 200 m radius as
        // the place's Geo entry and both enter and exit transitions.
        Geofence geofence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(50.6292, 3.0573, 200)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).build();
        // The geofence is written to a Parcel and its marshalled bytes are put into the list, so
        // each geofence travels as the bytes its writeToParcel produced. The parcel is recycled
        // once the bytes are copied out.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        // The triggering location is the region's centre.
        Location location = new Location("fused");
        location.setLatitude(50.6292);
        location.setLongitude(3.0573);
        // The three extras carry the transition type, the geofence list and the triggering
        // location under the keys the event parser reads.
        Intent event = new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
        // Takes the PendingIntent the app's controller registers. Sending it with the event as
        // fill-in intent adds these extras, so the app's receiver gets the event as it would from
        // Play services.
        GeofenceController geofences0 = new GeofenceBroadcastReceiver().getGeofenceLocationController();
        PendingIntent registered = geofences0.getPendingIntent();
        registered.send(RuntimeEnvironment.getApplication(), 0, event);
        // Idles the main looper so the broadcast is delivered and its main-thread work runs before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The consultations that reached the server stand-in, one request body each. */
    private List<String> consultations() {
        // Each recorded line with the start-consultation path counts as one consultation. The list
        // is rebuilt on every call, so polling loops see new requests.
        return server.requests().stream()
                .filter(line -> line.contains("/api/v1/planning/startconsultation")).collect(Collectors.toList());
    }

    @Test
    public void enteringShowsThePopupAndLeavingSendsTheConsultation() throws Exception {
        // Entering while standing still (activity 2): the geofence popup, after the planning's
        // "Arrived" one, and a consultation (action 47).
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, "201$1");
        // Each poll consumes the next started activity. A Popup intent is built into an activity
        // so its dialog shows, and the dialog is returned only when titled Planning started. The
        // planning's Arrived popup comes first and gets null, which tells the wait to keep
        // polling.
        Dialog popup = DeviceHost.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null
                    || !Popup.class.getName().equals(next.getComponent().getClassName())) {
                return null;
            }
            Robolectric.buildActivity(Popup.class, next).setup();
            Dialog shown = ShadowDialog.getLatestDialog();
            return "Planning started".contentEquals(((TextView) shown.findViewById(R.id.popup_title)).getText()) ? shown : null;
        }, 5000);
        assertNotNull("geofence popup shown", popup);
        String text = ((TextView) popup.findViewById(R.id.popup_text)).getText().toString();
        // The popup text names the place followed by its planning id in parentheses.
        assertTrue(text, text.contains("Customer Lille (201)"));
        // Waits up to 20 seconds for the first consultation, the one the enter transition
        // triggers, to reach the server.
        assertNotNull(DeviceHost.await(() -> consultations().size() == 1 ? true : null, 20000));
        assertTrue(consultations().get(0), ACTION_47.matcher(consultations().get(0)).find());

        // Leaving: the consultation for planning 201 (action 48), not for the region's index 1.
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "201$1");
        // The exit consultation must be the second one recorded, after the enter one.
        assertNotNull("exit consultation sent", DeviceHost.await(() -> consultations().size() == 2 ? true : null, 20000));
        String exit = consultations().get(1);
        assertTrue(exit, ACTION_48.matcher(exit).find());
        // The planningId must be 201, so the exit is resolved to the place itself and not to the
        // region index after the dollar sign.
        assertTrue(exit, PLANNING_201.matcher(exit).find());
    }

    /**
     * The patterns allow any non-word characters between key and number, so a JSON text such as
     * "actionId":47 matches. The word boundary keeps 470 from matching 47.
     */
    private static final Pattern ACTION_47 = Pattern.compile("actionId\\W+47\\b");
    private static final Pattern ACTION_48 = Pattern.compile("actionId\\W+48\\b");
    private static final Pattern PLANNING_201 = Pattern.compile("planningId\\W+201\\b");
}
