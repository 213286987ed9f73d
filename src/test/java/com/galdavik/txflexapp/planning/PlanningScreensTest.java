package com.galdavik.txflexapp.planning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.connection.ObcCommDataParser;
import app.database.PictureDal;
import app.document.DocumentSession;
import app.document.PictureInfo;
import app.enums.LocationLevel;
import app.enums.StopStatus;
import app.helpers.PlanningDocumentHelper;
import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;
import app.planning.PlanningRepository;
import app.planning.ProductPlanningItem;
import app.report.parse.InstructionSetXmlParser;
import app.request.RestCommunicationControl;
import app.request.Request;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.StandIns;
import com.galdavik.txflexapp.activities.ScanDocumentOverviewActivity;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.planning.views.activities.JobLandingActivity;
import com.galdavik.txflexapp.planning.views.activities.PlaceLandingActivity;
import com.galdavik.txflexapp.planning.views.activities.PlanningItemDetailActivity;
import com.galdavik.txflexapp.planning.views.activities.PlanningOverview;
import com.galdavik.txflexapp.planning.views.activities.PlanningScanDocumentActivity;
import com.galdavik.txflexapp.planning.views.activities.ProductLandingActivity;

import database.AppDatabaseHelper;
import planning.ScanDocumentIntents;
import planning.adapters.ProductListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;


/**
 * The driver works a planning from the on-board computer through the screens: the trip is
 * started from the overview's action popup, its place's jobs and the job's products are opened
 * from the landing screens and lists, a product's details open by a long press, and the trip is
 * finished once the on-board computer reports the place done.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningScreensTest {

    private static final int STARTED = 4, FINISHED = 6, NOT_STARTED = 7;

    private static String planning(int tripStatus, int placeStatus) {
        return "<TxFlex><Planning_V4>"
                + "<Trip><PlanningId>101</PlanningId><Name>Trip North</Name><Status>" + tripStatus + "</Status></Trip>"
                + "<Place><PlanningId>201</PlanningId><ParentId>101</ParentId><Name>Depot Ghent</Name>"
                + "<PlannedActionID>5</PlannedActionID><OrderId>1</OrderId><Status>" + placeStatus + "</Status></Place>"
                + "<Job><PlanningId>301</PlanningId><ParentId>201</ParentId><Name>Load pallets</Name></Job>"
                + "<Product><PlanningId>401</PlanningId><ParentId>301</ParentId><Name>Euro pallet</Name></Product>"
                + "</Planning_V4></TxFlex>";
    }

    @Before
    public void loggedInDriverWithAPlanning() throws Exception {
        DeviceHost.startWithMainServiceOffline();
        // The on-board computer logs the driver in and sends the planning.
        fromObc("<TxFlex><Login><Timestamp>1765700000</Timestamp><Type>Driver</Type><DriverId>7</DriverId><Name>Jan Peeters</Name></Login></TxFlex>");
        fromObc(planning(NOT_STARTED, NOT_STARTED));
    }

    /** Runs the main looper, where background work posts its results, for that long. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the Bluetooth link's reader thread hands the packet on. */
    private static void fromObc(String packet) throws Exception {
        Thread reader = new Thread(() -> ObcCommDataParser.getInstance().parseData(packet.getBytes(StandardCharsets.UTF_8), 1));
        reader.start();
        reader.join();
        settle(0);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = DeviceHost.open(type, intent);
        // Lists and grids are filled from background work.
        settle(500);
        return activity;
    }

    private static Activity next(Activity from) throws Exception {
        Activity opened = DeviceHost.openNext(from);
        settle(500);
        return opened;
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), id);
    }

    /** Taps the landing screen's tile of that section. */
    private static void tapTile(Activity landing, String section, int gridId) {
        GridView grid = landing.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (section.equals(String.valueOf(grid.getChildAt(i).getTag()))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + section + " tile");
    }

    /** Opens the overview with its trip expanded. */
    /** Depot Ghent's landing screen, as the overview opens it, then its jobs tile and the job's row. */
    private static Activity depotGhentsJob() throws Exception {
        Activity place = open(PlaceLandingActivity.class, new Intent(RuntimeEnvironment.getApplication(), PlaceLandingActivity.class)
                .putExtra("placeId", 201L).putExtra("PlaceName", "Depot Ghent"));
        tapTile(place, "JOBS", R.id.landing_place_module_grid_view);
        Activity jobs = next(place);
        find(jobs, R.id.party_button).performClick();
        return next(jobs);
    }

    private static PlanningOverview expandedOverview() throws Exception {
        PlanningOverview overview = open(PlanningOverview.class, null);
        overview.listView.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        return overview;
    }

    /** Opens the overview, taps the trip's action button and, when the popup opens, the given action. */
    private static PlanningOverview tapTripAction(int action) throws Exception {
        PlanningOverview overview = expandedOverview();
        find(overview.listView, R.id.trip_list_expand_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (overview.dialog != null) {
            overview.dialog.findViewById(action).performClick();
            settle(200);
        }
        return overview;
    }

    private static String lastRequest() {
        java.util.List<Request> requests = RestCommunicationControl.getInstance().pendingRequests;
        return requests.get(requests.size() - 1).getType();
    }

    /** The OBC sends that shipped message (stubs/obc/messages), from its TxFlex element on. */
    private static void fromObcShipped(String name) throws Exception {
        String message = new String(Files.readAllBytes(new File(StandIns.root(), "stubs/obc/messages/" + name).toPath()), StandardCharsets.UTF_8);
        fromObc(message.substring(message.indexOf("<TxFlex>")));
    }

    /** A TX-GO (device type 7); the shipped instruction set gives the place's row its button. */
    private static void txGoWithShippedInstructionSet() throws Exception {
        fromObc("<TxFlex><Identification><Name>TRUCK1</Name><DeviceType>7</DeviceType></Identification></TxFlex>");
        fromObcShipped("instructionset.xml");
        settle(1000);
    }

    /** Taps the place row's button and, in its popup, the given action. */
    private static void tapPlaceAction(PlanningOverview overview, int action) throws Exception {
        find(overview.listView, R.id.place_row_start_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        overview.dialog.findViewById(action).performClick();
        settle(200);
    }

    @Test
    public void startedPlaceFinishedFromItsPopupIsSentAndBlocksNoMore() throws Exception {
        txGoWithShippedInstructionSet();
        fromObc(planning(STARTED, STARTED));
        PlanningOverview overview = expandedOverview();
        tapPlaceAction(overview, R.id.popup_action_finish);
        assertEquals(StopStatus.FINISHED, overview.planningController.getPlaceById(201).getExternalStatus());
        assertEquals("CREATE_PLANNING_STATUS", lastRequest());
        assertNull(overview.planningController.getCurrentPlace());
    }

    @Test
    public void placeStartedFromItsPopupIsFinishedFromItUnderTheShippedBluetoothMode() throws Exception {
        // The shipped GeneralConfig (general flag 16, Bluetooth mode) lets a started place whose
        // action has a planning question path (action 6's TxFlexQuestionPath, as for Customer
        // Lille) be finished.
        fromObcShipped("genericsettings.xml");
        txGoWithShippedInstructionSet();
        fromObc(planning(STARTED, NOT_STARTED).replace("<PlannedActionID>5<", "<PlannedActionID>6<"));
        PlanningOverview overview = expandedOverview();
        tapPlaceAction(overview, R.id.popup_action_start);
        assertEquals(StopStatus.STARTED, overview.planningController.getPlaceById(201).getExternalStatus());
        assertEquals("CREATE_PLANNING_STATUS", lastRequest());
        tapPlaceAction(overview, R.id.popup_action_finish);
        assertEquals(StopStatus.FINISHED, overview.planningController.getPlaceById(201).getExternalStatus());
        assertEquals("CREATE_PLANNING_STATUS", lastRequest());
    }

    @Test
    public void tripStartedJobAndProductOpenedTripFinishedWhenItsPlaceIsDone() throws Exception {
        PlanningRepository planning = tapTripAction(R.id.popup_action_start).planningController;
        assertEquals(StopStatus.STARTED, planning.getTripById(101).getExternalStatus());
        assertEquals("CREATE_PLANNING_STATUS", lastRequest());

        // The place's landing screen (as the overview opens it): jobs, the job, its products, the product.
        Activity job = depotGhentsJob();
        assertTrue(job instanceof JobLandingActivity);
        assertEquals(301L, job.getIntent().getLongExtra("JobId", 0));
        tapTile(job, "PRODUCTS", R.id.grid);
        Activity products = next(job);
        find(products, R.id.product_actions).performClick();
        Activity product = next(products);
        assertTrue(product instanceof ProductLandingActivity);
        assertEquals(401L, ((ProductLandingActivity) product).productId);

        // A long press on the product's row shows its details.
        ListView rows = products.findViewById(R.id.product_listview);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        Activity details = next(products);
        assertTrue(details instanceof PlanningItemDetailActivity);
        assertEquals("Euro pallet", ((TextView) details.findViewById(R.id.text_title)).getText().toString());

        // While the place is open the trip cannot be stopped (the default stop policy) ...
        assertNull(tapTripAction(R.id.popup_action_finish).dialog);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // ... once the on-board computer reports the place finished, it can.
        fromObc(planning(STARTED, FINISHED));
        tapTripAction(R.id.popup_action_finish);
        assertEquals(StopStatus.FINISHED, planning.getTripById(101).getExternalStatus());
        assertEquals("CREATE_PLANNING_STATUS", lastRequest());
    }

    @Test
    public void aJobsProductsAreListedInTheirOrder() throws Exception {
        fromObc(planning(NOT_STARTED, NOT_STARTED).replace("<Name>Euro pallet</Name></Product>",
                "<Name>Euro pallet</Name><OrderId>2</OrderId></Product>"
                + "<Product><PlanningId>402</PlanningId><ParentId>301</ParentId><Name>Crate</Name><OrderId>1</OrderId></Product>"));
        Activity job = depotGhentsJob();
        tapTile(job, "PRODUCTS", R.id.grid);
        Activity products = next(job);
        ListView rows = products.findViewById(R.id.product_listview);
        List<ProductPlanningItem> listed = ((ProductListAdapter) rows.getAdapter()).products;
        assertEquals(2, listed.size());
        assertEquals("Crate", listed.get(0).getDisplayName());
        assertEquals("Euro pallet", listed.get(1).getDisplayName());
    }

    @Test
    public void homeFromAProductsDetailsClosesTheScreensAboveHome() throws Exception {
        open(HomeActivity.class, null);
        Activity job = depotGhentsJob();
        tapTile(job, "PRODUCTS", R.id.grid);
        Activity products = next(job);
        ListView rows = products.findViewById(R.id.product_listview);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        Activity details = next(products);
        find(details, R.id.pro_home_logo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next(details) instanceof HomeActivity);
        assertTrue(products.isFinishing());
    }

    /** The trip's start asked three times in quick succession (a double tap and one more) goes out once. */
    @Test
    public void aStartRepeatedWithinTheCoolDownIsSentOnce() throws Exception {
        PlanningOverview overview = expandedOverview();
        List<Request> requests = RestCommunicationControl.getInstance().pendingRequests;
        int before = requests.size();
        for (int tap = 0; tap < 3; tap++) {
            overview.navigator.updatePlanningStatus(LocationLevel.TRIP, 101, null);
        }
        settle(200);
        assertEquals(StopStatus.STARTED, overview.planningController.getTripById(101).getExternalStatus());
        assertEquals(1, requests.subList(before, requests.size()).stream().filter(r -> r.getType().equals("CREATE_PLANNING_STATUS")).count());
    }

    private static String docType(int choice, int text) {
        return "<Choice><ChoiceDetailId>" + choice + "</ChoiceDetailId><TextID>" + text + "</TextID>"
                + "<ShowOnPlanning><ShowOnPlaceLevel>true</ShowOnPlaceLevel></ShowOnPlanning></Choice>";
    }

    /**
     * Action 5's path holds a doc scanner session (ReportType 6) whose path asks a comment and one of two document
     * types, CMR and Delivery note; tapping the place's stored group of the second opens its scan at that type.
     */
    @Test
    public void aDocumentGroupTappedOpensItsScanAtItsOwnType() throws Exception {
        startPlaceWithDocumentTypes();
        // A page stored in a group of the second type (a type's id is its position among the choices).
        DocumentSession group = new DocumentSession(201, "", ReportItemType.DOC_SCANNER, UploadStatus.NOT_SENT, 1);
        PictureDal.getInstance().attachTo(group, ReportItemType.DOC_SCANNER);
        PictureInfo page = new PictureInfo();
        page.setFilePath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "page.jpg").getPath());
        page.setDocSessionId(group.getId());
        PictureDal.getInstance().insertPicture(page);

        // As the place landing's doc scanner tile opens it once the place has a group.
        ScanDocumentOverviewActivity overview = open(ScanDocumentOverviewActivity.class, ScanDocumentIntents.createScanDocumentIntent(
                201, LocationLevel.PLACE, RuntimeEnvironment.getApplication(), "Depot Ghent, Documents"));
        overview.recyclerView.getChildAt(0).findViewById(R.id.rowWrapper).performClick();
        Intent scan = shadowOf(overview).getNextStartedActivity();   // the last one started
        assertEquals(new ComponentName(overview, PlanningScanDocumentActivity.class), scan.getComponent());
        assertEquals(1, scan.getIntExtra(overview.docTypeSelectionKey, -1));
        assertEquals(group.getId(), scan.getLongExtra("documentSession", 0));
    }

    /**
     * The place has two document groups of a page each, both registered; deleting the first through its menu button
     * marks the first group's registration removed and leaves the second's.
     */
    @Test
    public void aDeletedDocumentGroupRemovesItsOwnRegistration() throws Exception {
        startPlaceWithDocumentTypes();
        DocumentSession[] groups = new DocumentSession[2];
        for (int i = 0; i < 2; i++) {
            Thread.sleep(5);   // a group's id, like a registration's track number, is its creation time in ms
            groups[i] = new DocumentSession(201, "", ReportItemType.DOC_SCANNER, UploadStatus.NOT_SENT, i);
            PictureDal.getInstance().attachTo(groups[i], ReportItemType.DOC_SCANNER);
            PictureInfo page = new PictureInfo();
            page.setFilePath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "page" + i + ".jpg").getPath());
            page.setDocSessionId(groups[i].getId());
            PictureDal.getInstance().insertPicture(page);
        }
        ScanDocumentOverviewActivity overview = open(ScanDocumentOverviewActivity.class, ScanDocumentIntents.createScanDocumentIntent(
                201, LocationLevel.PLACE, RuntimeEnvironment.getApplication(), "Depot Ghent, Documents"));
        // Each group registered as its scan screen's save sends a new group.
        PlanningDocumentHelper[] registered = new PlanningDocumentHelper[2];
        for (int i = 0; i < 2; i++) {
            Thread.sleep(5);
            registered[i] = new PlanningDocumentHelper(groups[i].getId(), overview.planItem,
                    overview.planningSyncer, overview.pictureController, overview.planningListener);
            registered[i].createDocumentOnServer();
        }

        for (int i = 0; i < overview.recyclerView.getChildCount(); i++) {
            View menu = overview.recyclerView.getChildAt(i).findViewById(R.id.sendButon);
            if (((DocumentSession) menu.getTag()).getSessionId() == groups[0].getId()) menu.performClick();
        }
        AppDatabaseHelper db = AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        assertNull(db.getFeedbacks(overview.planItem, ReportItemType.DOC_SCANNER, Collections.singletonList(registered[0].docTypeElement.getStartTime())));
        assertNotNull(db.getFeedbacks(overview.planItem, ReportItemType.DOC_SCANNER, Collections.singletonList(registered[1].docTypeElement.getStartTime())));
    }

    /** Action 5's path and the started place 201 of the document group cases. */
    private static void startPlaceWithDocumentTypes() throws Exception {
        File set = new File(RuntimeEnvironment.getApplication().getFilesDir(), "is.xml");
        Files.write(set.toPath(), ("<InstructionSet><InstructionSetInfo><Version>9</Version><Company>Test</Company><Framework>1.0</Framework></InstructionSetInfo>"
                + "<Languages><Language code=\"eng\"><Text id=\"1\">Loading</Text><Text id=\"2\">Documents</Text><Text id=\"3\">CMR</Text>"
                + "<Text id=\"4\">Delivery note</Text><Text id=\"5\">Comment</Text></Language></Languages>"
                + "<Menus><Menu><Instruction>2</Instruction><ID>900</ID><ActionID>5</ActionID><TextID>1</TextID></Menu></Menus>"
                + "<QuestionPaths><FlexQuestionPath id=\"900\"><Ref><Instruction>20</Instruction><ID>10</ID></Ref></FlexQuestionPath>"
                + "<QuestionPath id=\"800\"><Ref><Instruction>25</Instruction><ID>11</ID></Ref></QuestionPath>"
                + "<QuestionPath id=\"810\"><Ref><Instruction>5</Instruction><ID>12</ID></Ref><Ref><Instruction>7</Instruction><ID>13</ID></Ref></QuestionPath></QuestionPaths>"
                + "<Entries><Entry id=\"10\"><Instruction>20</Instruction><OnSelectionQPRef><Instruction>1</Instruction><ID>800</ID></OnSelectionQPRef></Entry>"
                + "<Entry id=\"11\"><Instruction>25</Instruction><TextID>2</TextID><ReportType>6</ReportType><ISRef><Instruction>1</Instruction><ID>810</ID></ISRef></Entry>"
                + "<Entry id=\"12\"><Instruction>5</Instruction><TextID>5</TextID></Entry>"
                + "<Entry id=\"13\"><Instruction>7</Instruction><TextID>2</TextID>" + docType(131, 3) + docType(132, 4) + "</Entry></Entries></InstructionSet>").getBytes());
        assertTrue(new InstructionSetXmlParser(set.getPath()).parseInstructionSet());
        fromObc(planning(STARTED, NOT_STARTED));   // a new instruction set clears the planning
        PlanningOverview planning = expandedOverview();   // the place started, as its popup starts it: its planned action is the busy one
        planning.navigator.updatePlanningStatus(LocationLevel.PLACE, 201, planning.planningController.getPlaceById(201));
    }
}
