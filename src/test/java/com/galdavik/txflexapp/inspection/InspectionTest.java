/*
 * Robolectric tests of the inspection flow, with the app's database, preferences and UI event
 * queue reset before each test. Setup records a logged-in driver and sets the mandatory-block
 * preference to the string "true". Each test then sends a broadcast and pumps the main looper with
 * idle. It checks the latest toast and that preference. The first test checks the block screen's
 * close only after a pause and resume. The second checks that the app's own cancel broadcast is
 * scoped to its package, and that starting an inspection without a configuration is reported.
 */
package com.galdavik.txflexapp.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.oblabex.inspection.OblabexInspectionLauncher;

import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.MandatoryBlockActivity;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import database.AppDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Inspections: while an inspection is due, the mandatory block screen holds the driver; the
 * inspection app's result broadcast (its FEEDBACK action) reaches the app's receiver, which lifts
 * the block, and the block screen closes. A cancel that the app sends itself reaches the same
 * receiver; a failed start tells the driver.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {

    /**
     * Action the result receiver listens for. app.sendBroadcast delivers it to every matching
     * receiver registered in the Robolectric process.
     */
    private static final String FEEDBACK = "com.oblabex-auto.inspection.action.FEEDBACK";
    /**
     * Extra key carrying the event name; the first test puts "INSPECTION_FINISHED_AND_UPLOADED"
     * under it.
     */
    private static final String EVENT = "com.oblabex-auto.inspection.extra.EVENT";

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferencesWrapper prefs;

    @Before
    public void driverMustInspect() throws Exception {
        // Clearing the static singleton makes getInstance below build a new helper, so no database
        // state from an earlier test in the same JVM is reused.
        AppDatabaseHelper.instance = null;
        ManifestProviders.start();
        AppDatabaseHelper.getInstance(app);
        prefs = SharedPreferencesWrapper.getInstance(app);
        // Driver id 7 under "LoginDriver" marks a driver as logged in for the receiver and the
        // block screen.
        prefs.writeLong("LoginDriver", 7);
        // As the inspection trigger leaves it.
        prefs.writeString("MANDATORY_BLOCK_SCREEN", "true");
        // Empties the shared UI event queue so events left by an earlier test are not handled
        // here.
        UiEventQueue.getInstance().clear();
    }

    /**
     * Ten rounds of a 20 ms sleep followed by draining the main looper, about 200 ms in all, so
     * results that background threads post back are run before the asserts.
     */
    private void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void inspectionResultBroadcastClearsTheBlock() throws Exception {
        ActivityController<MandatoryBlockActivity> block = Robolectric.buildActivity(MandatoryBlockActivity.class).setup();
        // The block screen must still be open before the broadcast, or the final isFinishing check
        // would prove nothing.
        assertFalse(block.get().isFinishing());

        // The inspection app reports the inspection as finished and uploaded.
        app.sendBroadcast(new Intent(FEEDBACK).putExtra(EVENT, "INSPECTION_FINISHED_AND_UPLOADED")
                .putExtra("com.oblabex-auto.inspection.extra.TRUCK_INSPECTION_ID", 77L));
        idle();
        assertEquals(app.getString(R.string.inspection_feedback_finished), ShadowToast.getTextOfLatestToast());
        // The block is lifted by writing the string "false", not by removing the key; a removed
        // key would read as the null default and fail this check.
        assertEquals("false", prefs.readString("MANDATORY_BLOCK_SCREEN", null));

        // Back on the block screen, it closes.
        block.pause().resume();
        // The screen begins to close only on this pass through pause and resume, after the
        // preference was cleared.
        assertTrue(block.get().isFinishing());
    }

    @Test
    public void cancelFeedbackReachesTheAppAndAFailedStartIsShown() throws Exception {
        // The app's own cancel (the inspection popup's cancel button) reaches its receiver; the
        // block stays.
        OblabexInspectionLauncher.sendCancelFeedback(app);
        idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The most recent broadcast carries the app's own package, so only the app's receiver gets
        // the cancel.
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
        assertEquals(app.getString(R.string.inspection_feedback_canceled), ShadowToast.getTextOfLatestToast());
        // A cancel leaves the block preference at "true".
        assertEquals("true", prefs.readString("MANDATORY_BLOCK_SCREEN", null));

        // Without an inspection configuration, starting the inspection finds none and says so.
        MandatoryBlockActivity block = Robolectric.buildActivity(MandatoryBlockActivity.class).setup().get();
        // The activity's actionButton field is clicked directly; with no inspection configuration
        // stored, the lookup finds none.
        block.actionButton.performClick();
        idle();
        assertEquals(app.getString(R.string.inspection_not_available), ShadowToast.getTextOfLatestToast());
    }
}
