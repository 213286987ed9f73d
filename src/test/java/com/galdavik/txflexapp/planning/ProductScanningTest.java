package com.galdavik.txflexapp.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import app.connection.ObcCommDataParser;
import app.enums.LocationLevel;
import app.planning.ProductPlanningItem;
import app.planning.ProductScanInfo;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.planning.views.activities.DedicatedProductScanning;
import com.galdavik.txflexapp.planning.views.activities.JobListScreen;
import com.galdavik.txflexapp.planning.views.activities.JobScanning;
import com.galdavik.txflexapp.planning.views.activities.ProductListScreen;
import com.galdavik.txflexapp.planning.views.activities.ProductScanning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


/**
 * Products scanned by typing: on a device without a built-in scanner the product list opens the
 * camera scanning screen, whose manual-entry popup takes a typed code. A planned code is marked
 * scanned; a code that is not planned is confirmed, given a reason and added to the job.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductScanningTest {

    private static final String PLANNING = "<TxFlex><Planning_V4>"
            + "<Trip><PlanningId>101</PlanningId><Name>Trip North</Name><Status>4</Status></Trip>"
            + "<Place><PlanningId>201</PlanningId><ParentId>101</ParentId><Name>Depot Ghent</Name><PlannedActionID>5</PlannedActionID><OrderId>1</OrderId><Status>4</Status></Place>"
            + "<Job><PlanningId>301</PlanningId><ParentId>201</ParentId><Name>Load pallets</Name></Job>"
            + "<Product><PlanningId>401</PlanningId><ParentId>301</ParentId><Name>12345</Name></Product>"
            + "</Planning_V4></TxFlex>";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next popup the screen opened, answered by the driver with the given text. */
    private static Intent answerPopup(Activity screen, String typed) {
        Intent popup;
        do {
            popup = shadowOf(screen).getNextStartedActivity();
        } while (popup != null && popup.getComponent() == null);
        assertEquals(Popup.class.getName(), popup.getComponent().getClassName());
        shadowOf(screen).receiveResult(popup, Activity.RESULT_OK, new Intent().putExtra("PopupValue", typed));
        idle();
        return popup;
    }

    private static void typeCode(Activity screen, String code) {
        screen.findViewById(R.id.button_manual_barcode).performClick();
        idle();
        answerPopup(screen, code);
    }

    /** The scanning screen that the job list's scan button opens. */
    private static JobScanning jobScanningScreen() {
        JobListScreen jobList = Robolectric.buildActivity(JobListScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), JobListScreen.class)
                        .putExtra("placeId", 201L).putExtra("PlaceName", "Depot Ghent")).setup().get();
        idle();
        jobList.findViewById(R.id.scan_button).performClick();
        JobScanning screen = Robolectric.buildActivity(JobScanning.class, shadowOf(jobList).getNextStartedActivity()).setup().get();
        idle();
        return screen;
    }

    @Test
    public void typedPlannedAndUnplannedCodesAreTaken() throws Exception {
        DeviceHost.startWithMainServiceOffline();
        assertTrue(ObcCommDataParser.getInstance().parseData(PLANNING.getBytes(StandardCharsets.UTF_8), 1));

        ProductListScreen products = Robolectric.buildActivity(ProductListScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductListScreen.class)
                        .putExtra("placeId", 201L).putExtra("JobId", 301L).putExtra("PlaceName", "Depot Ghent")
                        .putExtra("PLANNING_LEVEL", LocationLevel.JOB.getCode())).setup().get();
        idle();
        products.findViewById(R.id.pro_scan_button).performClick();
        Intent scanning = shadowOf(products).getNextStartedActivity();
        // No built-in scanner on this device: the camera screen with manual entry, not the dedicated one.
        assertEquals(ProductScanning.class.getName(), scanning.getComponent().getClassName());
        ProductScanning screen = Robolectric.buildActivity(ProductScanning.class, scanning).setup().get();
        idle();

        // A planned product typed in needs a reason, then counts as scanned.
        typeCode(screen, "12345");
        answerPopup(screen, "label torn");
        assertEquals("Scanned 12345", ShadowToast.getTextOfLatestToast());

        // An unplanned code: the driver confirms it and gives a reason; it joins the job's products.
        typeCode(screen, "99999");
        assertEquals("99999", answerPopup(screen, "").getStringExtra("BarcodeValue"));
        answerPopup(screen, "extra pallet");
        List<String> names = new ArrayList<>();
        for (ProductPlanningItem item : screen.configStore.getItemsByTrip(301)) {
            names.add(item.getDisplayText());
        }
        assertEquals(List.of("12345", "99999"), names);
    }

    @Test
    public void aCodePlannedInTwoJobsTypedAgainIsCountedForTheSecondJob() throws Exception {
        DeviceHost.startWithMainServiceOffline();
        assertTrue(ObcCommDataParser.getInstance().parseData(PLANNING.replace("</Planning_V4>",
                "<Job><PlanningId>302</PlanningId><ParentId>201</ParentId><Name>Load crates</Name></Job>"
                + "<Product><PlanningId>402</PlanningId><ParentId>302</ParentId><Name>12345</Name></Product>"
                + "</Planning_V4>").getBytes(StandardCharsets.UTF_8), 1));

        JobScanning screen = jobScanningScreen();

        // In both jobs: the driver picks the first job from the list, then gives a reason.
        typeCode(screen, "12345");
        Intent choice = shadowOf(screen).getNextStartedActivity();
        // The list popup answers with its code, note and list, and the index picked.
        shadowOf(screen).receiveResult(choice, Activity.RESULT_OK, new Intent(choice).putExtra("PopupValue", "0"));
        idle();
        answerPopup(screen, "label torn");
        // Typed again, the code is left only in the second job.
        typeCode(screen, "12345");
        answerPopup(screen, "label torn");

        // Each job's product counted once.
        assertEquals(2, screen.foundBarcodes.size());
        for (ProductScanInfo info : screen.foundBarcodes) {
            assertEquals("job " + info.getProductInfo().getParentId(), 1, info.getScanCount());
        }
    }

    /** The scanning screen as the product list opens it (not for a result). */
    private static ProductScanning scanningScreen(String planning) {
        assertTrue(ObcCommDataParser.getInstance().parseData(planning.getBytes(StandardCharsets.UTF_8), 1));
        ProductScanning screen = Robolectric.buildActivity(ProductScanning.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductScanning.class)
                        .putExtra("placeId", 201L).putExtra("JobId", 301L).putExtra("PlaceName", "Depot Ghent")
                        .putExtra("PLANNING_LEVEL", LocationLevel.JOB.getCode())).setup().visible().get();
        idle();
        return screen;
    }

    @Test
    public void backOpensTheDedicatedScanningScreenOnce() throws Exception {
        DeviceHost.startWithMainServiceOffline();
        ProductScanning screen = scanningScreen(PLANNING);
        // Past what the screen started on opening (the camera permission request).
        while (shadowOf(screen).getNextStartedActivity() != null) {
        }
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(DedicatedProductScanning.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anUnplannedCodeUnderAnUnhandledUnplannedProductSettingIsNotAdded() throws Exception {
        DeviceHost.startWithMainServiceOffline();
        // The job's unplanned-product setting (the fourth value of 205) is written with a leading zero.
        ProductScanning screen = scanningScreen(PLANNING.replace("<Name>Load pallets</Name>",
                "<Name>Load pallets</Name><PlanningConfig>{\"205\":\"1;1;0;02\"}</PlanningConfig>"));
        typeCode(screen, "99999");
        assertEquals(1, screen.configStore.getItemsByTrip(301).size());

        // The same code on the job list's scanning screen.
        typeCode(jobScanningScreen(), "99999");
        assertEquals(1, screen.configStore.getItemsByTrip(301).size());
    }
}
