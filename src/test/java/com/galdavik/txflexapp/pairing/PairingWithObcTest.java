/*
 * One test drives the pairing flow the way the framework would: it builds the overview and the
 * pairing screen, clicks the manual-barcode button, builds the Popup from the intent started for
 * result, types the OBC address into the latest dialog, confirms it and hands the Popup's result
 * back to the pairing screen by receiveResult. It then polls the overview's planningController
 * until trips arrive. The other test calls the ObcCommunicationControl singleton directly and
 * follows its state from CONNECTED to SEARCHING.
 */
package com.galdavik.txflexapp.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import app.connection.ConnectionState;
import app.connection.ObcCommunicationControl;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.StandIns;
import com.galdavik.txflexapp.activities.PairingActivity;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pairing screen given the OBC stand-in's code (127.0.0.1:port, typed in its manual barcode
 * popup) opens the app's TCP link; the planning that the stand-in sends is stored and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingWithObcTest {
    private StandIns obc;

    @After
    public void stopObc() {
        if (obc != null) {
            obc.close();
        }
    }

    @Test
    public void pairingCodeBringsInTheObcPlanning() throws Exception {
        DeviceHost.start();
        // The OBC is started with the planning message file it sends once paired.
        obc = StandIns.obc("--pause", "0.5", "stubs/obc/messages/planning.xml");
        PlanningOverview overview = Robolectric.buildActivity(PlanningOverview.class).setup().get();

        // As the request-pairing popup opens the pairing screen.
        Activity pairing = Robolectric.buildActivity(PairingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PairingActivity.class).putExtra("task_id", 1001)).setup().get();
        DeviceHost.await(() -> true, 0);
        pairing.findViewById(R.id.button_manual_barcode).performClick();
        // The popup is started for a result, so its intent is taken from the pairing screen to
        // build the Popup here.
        Intent popupIntent = shadowOf(pairing).getNextStartedActivityForResult().intent;
        Activity popup = Robolectric.buildActivity(Popup.class, popupIntent).setup().get();
        DeviceHost.await(() -> true, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.popup_edit_text)).setText(obc.address);
        dialog.findViewById(R.id.popup_positive_button).performClick();
        shadowOf(pairing).receiveResult(popupIntent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());

        // Waits up to 30000 ms for any trip, then checks that exactly one trip arrived and what it
        // holds.
        DeviceHost.await(() -> !overview.planningController.getTrips().isEmpty(), 30000);
        assertEquals(1, overview.planningController.getTrips().size());
        assertEquals("Trip North", overview.planningController.getTrips().get(0).getDisplayText());
        assertEquals("Customer Lille", overview.planningController.getPlaceById(202).getDisplayText());
    }

    @Test
    public void obcClosingTheLinkIsSeenAsLost() throws Exception {
        DeviceHost.start();
        obc = StandIns.obc();
        ObcCommunicationControl control = ObcCommunicationControl.getInstance();
        control.setupCommunication(obc.address, true);
        // The link must reach CONNECTED before the OBC is closed; otherwise the SEARCHING check
        // below proves nothing.
        assertNotNull(DeviceHost.await(() -> control.getConnectionState() == ConnectionState.CONNECTED, 30000));

        obc.close();
        // When the OBC closes the link from its side, the state must fall back to SEARCHING within
        // 10000 ms.
        assertNotNull(DeviceHost.await(() -> control.getConnectionState() == ConnectionState.SEARCHING, 10000));
    }
}
