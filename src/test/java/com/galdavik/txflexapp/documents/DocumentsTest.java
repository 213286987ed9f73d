package com.galdavik.txflexapp.documents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import app.connection.ObcCommDataParser;
import app.database.PictureDal;
import database.AppDatabaseHelper;
import app.document.DocumentSession;
import app.document.PictureInfo;
import app.intents.ImageCaptureIntent;
import app.model.enums.UploadStatus;
import app.picture.PictureControllerBase;
import app.request.RestCommunicationControl;
import app.request.Request;

import com.galdavik.txflexapp.ManifestProviders;
import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.activities.PicturesGalleryActivity;
import com.galdavik.txflexapp.core.pojo.MessageWrapper;
import com.galdavik.txflexapp.core.views.activities.BaseActivity;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts.CreateDocument;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Pictures and documents: the driver photographs a document from the pictures gallery (standalone,
 * from the home screen); the camera's file is resized to the picture settings, stored in the
 * Picture table and listed; sending it with a comment makes a document session and hands the
 * transport a create-document request carrying the image. The transport holds it (as when the
 * network is lost), so nothing goes out.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Before
    public void startProvidersAndCamera() throws Exception {
        ManifestProviders.start();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The app keeps its stores in static singletons; on a device the next run is a new process. */
    @After
    public void endProcess() {
        AppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).closeInstance();
        SharedPreferencesWrapper.instance = null;
    }

    @Test
    public void photographedDocumentIsStoredListedAndQueuedWithItsImage() throws Exception {
        PicturesGalleryActivity gallery = Robolectric.buildActivity(PicturesGalleryActivity.class).setup().get();
        File photo = takePhoto(gallery, 1600, 1200);   // the empty gallery opens the camera itself

        waitFor(() -> gallery.pictures != null && gallery.pictures.size() == 1 && gallery.pictureGrid.getChildCount() == 1);
        PictureInfo listed = gallery.pictures.get(0);
        assertEquals(photo.getPath(), listed.getPath());
        assertEquals(UploadStatus.NOT_SENT, listed.getStatus());
        assertEquals(photo.getPath(), PictureDal.getInstance().getFile(listed.getId()).getPath());

        // A driver is logged in; the transport holds what it gets, as it does when the network is lost.
        ILoginInteractor login = loginOf(gallery);
        login.getLoginSession().setCloudConnectorUrl("https://cc.example.com");
        login.getVehicle().setVehicleId(77);
        ((PictureControllerBase) gallery.pictureManager).messengerProvider.get();
        RestCommunicationControl transport = RestCommunicationControl.getInstance();
        transport.stopCommunication(true);

        gallery.pictureGrid.getChildAt(0).findViewById(R.id.cb).performClick();
        gallery.findViewById(R.id.btnSendImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the buttons take clicks through the main thread
        ShadowActivity.IntentForResult popup = shadowOf(gallery).getNextStartedActivityForResult();
        shadowOf(gallery).receiveResult(popup.intent, Activity.RESULT_OK, new Intent().putExtra("PopupValue", " CMR 4711 "));
        waitFor(() -> transport.pendingRequests.size() == 1);

        Request request = transport.pendingRequests.get(0);
        assertEquals("https://cc.example.com/api/v1/docscans/create", request.getFullUrl());
        assertEquals("POST", request.getMethod());
        CreateDocument document = (CreateDocument) ((MessageWrapper) request.getBody()).getData();
        PictureInfo sent = PictureDal.getInstance().getFile(listed.getId());
        DocumentSession session = gallery.pictureManager.getDocumentSessionById(sent.getDocSessionId());
        assertEquals(UploadStatus.REQUEST_SEND, sent.getStatus());
        assertEquals("CMR 4711", session.getComment());
        assertEquals(String.valueOf(session.getId()), document.getUid());
        assertEquals(session.getId() + ";0", request.getExtra());   // read back by DocumentReceiver on the reply
        assertEquals("CMR 4711", document.getComment());
        assertEquals(77, document.getVehicleId());
        assertEquals(1, document.getImages().size());
        assertEquals(Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP),
                document.getImages().get(0).getData());
    }

    @Test
    public void cameraPhotosAreFittedIntoTheSizeSettingsAndTooLargeOnesAreRefused() throws Exception {
        PicturesGalleryActivity gallery = Robolectric.buildActivity(PicturesGalleryActivity.class).setup().get();

        // The default settings fit a picture into 600 wide by 800 high, keeping its proportions.
        File upright = takePhoto(gallery, 1200, 1600);
        waitFor(() -> gallery.pictures != null && gallery.pictures.size() == 1);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(upright.getPath(), bounds);
        assertEquals(600, bounds.outWidth);
        assertEquals(800, bounds.outHeight);

        // Still larger than the size limit (in 10 KB units) after resizing: refused and deleted.
        SharedPreferencesWrapper.getInstance(gallery).writeString("SettingPictureSize", "0");
        gallery.findViewById(R.id.btnCamera).performClick();
        File tooLarge = takePhoto(gallery, 1600, 1200);
        assertEquals(gallery.getString(R.string.toast_picture_too_large), ShadowToast.getTextOfLatestToast());
        assertNull(PictureDal.getInstance().findByName(tooLarge.getPath()));
        assertFalse(tooLarge.exists());
        assertTrue(upright.exists());
    }

    /** The on-board computer's upload acknowledgement that names no session is still acknowledged. */
    @Test
    public void anUploadAcknowledgementWithoutASessionIdIsAcknowledged() {
        assertTrue(ObcCommDataParser.getInstance().parseData(("<TxFlex><DocumentSessionUploadStatusRecord>"
                + "<UploadStatus>SUCCESS</UploadStatus></DocumentSessionUploadStatusRecord></TxFlex>").getBytes(), 1));
    }

    /** Answers the gallery's camera request as a camera app does: the photo is written to the asked file. */
    private static File takePhoto(PicturesGalleryActivity gallery, int width, int height) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(gallery).getNextStartedActivityForResult();
        } while (!(started.intent instanceof ImageCaptureIntent));
        File photo = new File(((ImageCaptureIntent) started.intent).getImagePath().replace("file://", ""));
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(gallery).receiveResult(started.intent, Activity.RESULT_OK, null);
        return photo;
    }

    static ILoginInteractor loginOf(BaseActivity activity) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("loginInteractor");
        field.setAccessible(true);
        return (ILoginInteractor) field.get(activity);
    }

    /** The gallery loads on an io thread and the sender converts on a computation thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
