/*
 * Runs the doc scanner end to end against document types from a parsed instruction set, and
 * separately checks how a list popup draws its rows. The scenario registers a camera app, writes
 * and parses an instruction set with two AtWork doc types, and opens the gallery. It then points
 * the login at a cloud connector URL and a vehicle, and stops the transport so the outgoing
 * request stays in pendingRequests. Next it picks a type in the list popup, photographs a page on
 * the scan screen and saves, then checks the create-document request. Last it checks the page in
 * the current gallery and in a reopened one. The loginOf and waitFor helpers come from
 * DocumentsTest.
 */
package com.galdavik.txflexapp.documents;

import static com.galdavik.txflexapp.documents.DocumentsTest.loginOf;
import static com.galdavik.txflexapp.documents.DocumentsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import app.intents.ImageCaptureIntent;
import app.report.parse.InstructionSetXmlParser;
import app.request.RestCommunicationControl;
import app.request.Request;
import database.AppDatabaseHelper;
import planning.ChoicePopupIntents;

import com.galdavik.txflexapp.DeviceHost;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.DocScannerGalleryActivity;
import com.galdavik.txflexapp.activities.PictureInfoActivity;
import com.galdavik.txflexapp.activities.Popup;
import com.galdavik.txflexapp.activities.documentscanning.AtWorkScanDocumentActivity;
import com.galdavik.txflexapp.core.pojo.MessageWrapper;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.CreateDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The doc scanner (AtWork document scan) from the home screen, with the document types that an
 * instruction set brings. Its own class: the instruction set's stores keep the database of the
 * process they start in.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentScanTest {

    /**
     * The doc scanner from the home screen with two document types in the instruction set: the
     * type list opens, the chosen type's scan screen photographs a page, saving sends the session
     * as that type, and the gallery lists the page, also when reopened: its details open, and Send
     * all asks to send the selected page.
     */
    @Test
    public void aDocumentScanOfTheChosenTypeIsSentAndListed() throws Exception {
        DeviceHost.start();
        // Registers a handler for ACTION_IMAGE_CAPTURE so that a query for a camera app finds one.
        ResolveInfo camera0 = new ResolveInfo();
        camera0.activityInfo = new ActivityInfo();
        camera0.activityInfo.packageName = "com.example.camera";
        camera0.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera0);
        File set = new File(RuntimeEnvironment.getApplication().getFilesDir(), "is.xml");
        // Text ids 1 and 2 map to "CMR" and "Delivery note", and doc types 31 and 32 point at
        // them. The popup therefore lists those two names, and choosing the second must send doc
        // type 32.
        Files.write(set.toPath(), ("<InstructionSet><InstructionSetInfo><Version>3</Version><Company>Test</Company><Framework>1.0</Framework></InstructionSetInfo>"
                + "<Languages><Language code=\"eng\"><Text id=\"1\">CMR</Text><Text id=\"2\">Delivery note</Text></Language></Languages>"
                + "<DocTypesAtWork><DocType><DocTypeUniqueId>31</DocTypeUniqueId><TextID>1</TextID></DocType>"
                + "<DocType><DocTypeUniqueId>32</DocTypeUniqueId><TextID>2</TextID></DocType></DocTypesAtWork></InstructionSet>").getBytes());
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Parsing must report success before the gallery opens, or the type list would lack these
        // types.
        assertTrue(new InstructionSetXmlParser(set.getPath()).parseInstructionSet());

        DocScannerGalleryActivity gallery = Robolectric.buildActivity(DocScannerGalleryActivity.class).setup().get();
        ILoginInteractor login = loginOf(gallery);
        login.getLoginSession().setCloudConnectorUrl("https://cc.example.com");
        login.getVehicle().setVehicleId(77);
        RestCommunicationControl transport = RestCommunicationControl.getInstance();
        // The transport now keeps requests in pendingRequests instead of sending them, so the test
        // can inspect the request.
        transport.stopCommunication(true);

        // No pages yet: the gallery asks for the document type first.
        Intent typeList;
        // Passes over other activities started for a result until the one carrying POPUP_LIST.
        do {
            typeList = shadowOf(gallery).getNextStartedActivityForResult().intent;
        } while (typeList.getStringArrayListExtra("POPUP_LIST") == null);
        assertEquals(Arrays.asList("CMR", "Delivery note"), typeList.getStringArrayListExtra("POPUP_LIST"));
        // The Popup is built from the gallery's own intent, so its result can be handed back
        // against the same request.
        Popup popup = Robolectric.buildActivity(Popup.class, typeList).setup().get();
        ListView types = ShadowDialog.getLatestDialog().findViewById(2131230938);
        // Row 1 is the second entry, "Delivery note".
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(2131231425).performClick();
        // Delivers the popup's result code and intent to the gallery as if the popup had finished;
        // passing typeList as the request intent matches the original request.
        shadowOf(gallery).receiveResult(typeList, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());

        // The chosen type makes the gallery start the scan screen without expecting a result.
        AtWorkScanDocumentActivity scan = Robolectric.buildActivity(AtWorkScanDocumentActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        assertEquals("Delivery note", scan.docTypeView.getText().toString());
        // Tapping the first card's hint asks for the camera.
        scan.pictureListView.getChildAt(0).findViewById(R.id.picture_hint).performClick();
        // A one-element array lets the lambda keep the last ImageCaptureIntent seen, because local
        // variables used in a lambda must be effectively final; other started activities are
        // ignored.
        ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {   // the card takes clicks through the main thread
            ShadowActivity.IntentForResult started = shadowOf(scan).getNextStartedActivityForResult();
            camera[0] = started != null && started.intent instanceof ImageCaptureIntent ? started : camera[0];
            return camera[0] != null;
        });
        File page = new File(((ImageCaptureIntent) camera[0].intent).getImagePath().replace("file://", ""));
        ImageIO.write(new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB), "jpg", page);
        // RESULT_OK with no data, so the scan screen has to read the page from the file it asked
        // for.
        shadowOf(scan).receiveResult(camera[0].intent, Activity.RESULT_OK, null);
        scan.findViewById(R.id.plus_save_button).performClick();
        assertTrue(scan.isFinishing());

        // The request is built off the calling thread, so the test polls until exactly one is
        // held.
        waitFor(() -> transport.pendingRequests.size() == 1);
        Request request = transport.pendingRequests.get(0);
        assertEquals("https://cc.example.com/api/v1/docscans/create", request.getFullUrl());
        CreateDocument document = (CreateDocument) ((MessageWrapper) request.getBody()).getData();
        assertEquals(Integer.valueOf(32), document.getDocType());
        assertEquals(77, document.getVehicleId());
        // The image must equal the Base64 of the page file's bytes as they are on disk at this
        // point, with no line breaks.
        assertEquals(Base64.encodeToString(Files.readAllBytes(page.toPath()), Base64.NO_WRAP), document.getImages().get(0).getData());

        // Back in the gallery, the page is listed.
        gallery.renderView();
        GridView grid = gallery.findViewById(2131231494);
        waitFor(() -> grid.getChildCount() == 1);

        // Reopened, the gallery lists it too: its details open, and Send all asks to send the selected page.
        DocScannerGalleryActivity reopened = Robolectric.buildActivity(DocScannerGalleryActivity.class).setup().get();
        // A new gallery instance has to read the page back from storage to list it.
        GridView pages = reopened.findViewById(R.id.gallery_grid);
        waitFor(() -> pages.getChildCount() == 1);
        pages.getChildAt(0).findViewById(R.id.infoButton).performClick();
        assertTrue(DeviceHost.openNext(reopened) instanceof PictureInfoActivity);
        // Ticking the page's checkbox selects it, so Send all has a page to ask about.
        pages.getChildAt(0).findViewById(R.id.checkBox).performClick();
        reopened.findViewById(R.id.gallery_send_all_button).performClick();
        ShadowActivity.IntentForResult[] confirm = new ShadowActivity.IntentForResult[1];
        // Polls like the camera wait above, keeping the started activity whose request code is
        // 788.
        waitFor(() -> {   // the button takes clicks through the main thread
            ShadowActivity.IntentForResult started = shadowOf(reopened).getNextStartedActivityForResult();
            confirm[0] = started != null && started.requestCode == 788 ? started : confirm[0];
            return confirm[0] != null;
        });
        // The confirmation text is the app's localized CONFIRM_SEND_ALL_PICTURES string.
        assertEquals(reopened.getString(R.string.CONFIRM_SEND_ALL_PICTURES), confirm[0].intent.getStringExtra("POPUP_TEXT"));
    }

    /** The list popup's rows: the right arrow has its own picture, and the selection circle stays round. */
    @Test
    public void aListPopupsRowKeepsItsSelectionCircle() throws Exception {
        DeviceHost.start();
        Robolectric.buildActivity(Popup.class, ChoicePopupIntents.createPopupIntent(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("CMR", "Delivery note")), -1)).setup();
        // Reads row 0 straight from the adapter of the dialog the popup opened.
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.popup_list_view);
        View row = types.getAdapter().getView(0, null, types);
        // An OVAL shape on the info icon's drawable is the round selection circle.
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) ((ImageView) row.findViewById(R.id.infoIcon)).getDrawable()).getShape());
        assertTrue(((ImageView) row.findViewById(R.id.rightIcon)).getDrawable() instanceof GradientDrawable);
    }
}
