/*
 * Uploads document pictures and keeps their upload status in step. sendImage loads a picture
 * record, then deflates and Base64-encodes its file, marks it UPLOADING and hands it to the lazily
 * created PictureSender. It passes a callback from createUploadCallback, which later marks the
 * picture FAILED or TRANSFERRING. updateDocumentStatus applies a status to each picture of a
 * document session and removes some types once SENT. Status changes are reported through
 * KpiTracker, PictureController or a broadcast to the solo app, and a main-thread bus event.
 */
package app.control;

import android.content.Intent;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.comm.PictureSender;
import app.context.FlexApplication;
import app.database.KpiTracker;
import app.database.PictureDal;
import dagger.Lazy;
import app.document.DocumentSession;
import app.document.PictureInfo;
import app.model.enums.UploadStatus;
import app.picture.PictureController;
import app.settings.PageLimit;
import app.uievent.EntryList;
import app.util.CompressionUtility;
import app.util.FrameEncoder;
import app.util.Utility;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

public class PictureFeedbackController extends DocumentControllerBase implements DataService {

    public final PictureController pictureController;
    /**
     * Lazy, so the sender is only obtained when the first image is sent.
     */
    public final Lazy<PictureSender> pictureSender;

    public PictureFeedbackController(PictureController pictureController, Lazy<PictureSender> pictureSender) {
        this.pictureController = pictureController;
        this.pictureSender = pictureSender;
    }

    @Override
    public RequestCallback createUploadCallback(final PictureInfo picture, final long pictureId) {
        return new RequestCallback() {
            @Override
            public Object[] callbackArguments() {
                // The picture id is the only callback argument.
                return new Object[]{pictureId};
            }

            @Override
            public int uniqueFunctionCode() {
                return 4;
            }

            @Override
            public boolean onFailure(CommunicationType anticipatedType, BigInteger sequenceNumber) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Image callback failed on picture " + picture.getSessionId());
                PictureInfo pictureToUse = picture;
                // Falls back to loading the record by id when no picture object was passed in.
                if (pictureToUse == null) {
                    pictureToUse = PictureDal.getInstance().getFile(pictureId);
                }
                updatePictureStatusAndNotify(PictureFeedbackController.this, pictureToUse, UploadStatus.FAILED);
                notifyPictureStatus(PictureFeedbackController.this, pictureToUse);

                // The return value comes from PageLimit.isAtLeastLimit(15) and does not depend on
                // this picture.
                return PageLimit.isAtLeastLimit(15);
            }

            @Override
            public void onSuccess(CommunicationType anticipatedType, BigInteger sequenceNumber) {
                PictureInfo pictureToUse = picture;
                if (pictureToUse == null) {
                    pictureToUse = PictureDal.getInstance().getFile(pictureId);
                }
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY, "Image callback success on picture " + picture.getSessionId());
                // Success sets TRANSFERRING, a status that
                // AtWorkScanDocumentController.isPendingSend still counts as pending.
                updatePictureStatusAndNotify(PictureFeedbackController.this, pictureToUse, UploadStatus.TRANSFERRING);
                notifyPictureStatus(PictureFeedbackController.this, pictureToUse);
            }
        };
    }

    @Override
    public boolean sendPictureSession(long pictureSessionId, int priority) {
        // Sends every picture id of the stored folder under the folder's name; the method returns
        // true once that call returns.
        DocumentSession documentGroup = PictureDal.getInstance().getFolder(pictureSessionId);

        pictureController.sendPicturesForPlanningIds(
                pictureSessionId,
                documentGroup.getPictureIds(),
                documentGroup.getName(),
                priority,
                true,
                false);

        return true;
    }

    public final void removePictureFromQueue(PictureInfo picture) {
        // The resolved path only decides whether to go on: when PictureDal yields null, neither
        // the file nor the record is removed.
        String filepath = PictureDal.getInstance().getPath(picture);
        if(filepath == null){
            return;
        }

        // Delete the picture file
        Utility.deleteFile(picture.getPath());

        List<PictureInfo> updateList = Collections.singletonList(picture);
        // The record is deleted after the file, wrapped as a one-item list.
        PictureDal.getInstance().deletePictures(updateList);
    }

    public final String zipPicture(PictureInfo picture) throws IOException {
        // create a zipFile using the byte array
        byte[] zippedData = PictureDal.getInstance().readBytes(picture.getPath());
        // Raw file bytes are deflated, then Base64-encoded, so the image is sent as text.
        zippedData = FrameEncoder.deflate(zippedData);

        return CompressionUtility.encodeBase64(zippedData);
    }

    public final void sendPictureUpdateMessage(PictureInfo file) {
        List<PictureInfo> fList = Collections.singletonList(file);
        // Posted through the main-thread bus, so subscribers get the one-item list on the UI
        // thread.
        MainThreadBus.getInstance().postOnMainThread(new EntryList(fList));
    }

    /**
     * Static helpers through which the anonymous callback reaches this controller's methods.
     */
    public static void updatePictureStatusAndNotify(PictureFeedbackController pictureFeedbackController, PictureInfo file, UploadStatus status) {
        pictureFeedbackController.setPictureStatus(file, status);
    }

    public static void notifyPictureStatus(PictureFeedbackController pictureFeedbackController, PictureInfo file) {
        pictureFeedbackController.sendPictureUpdateMessage(file);
    }

    public final void setPictureStatus(PictureInfo picture, UploadStatus status){
        if(picture != null){
            // The KPI request is sent with a fixed false flag, before the status changes.
            KpiTracker.getInstance().sendRequest(picture.getSessionId(), picture.getId(), status, false);
        }
        picture.setStatus(status);
        // Unlike broadcastPictureStatus, this neither saves the record nor posts a bus event; the
        // broadcast is left to PictureController.
        pictureController.broadcastPictureStatus(picture);
    }

    public final void broadcastPictureStatus(PictureInfo picture, UploadStatus status){
        // Order of steps: set the status, send the KPI request, broadcast to the solo app, save
        // the record, then post a bus update.
        picture.setStatus(status);
        KpiTracker.getInstance().sendRequest(picture.getSessionId(), picture.getId(), status, false);
        Intent intent = new Intent("com.example.myapplication.broadcast.ACTION_DOCUMENT_UPLOD");
        // setPackage limits the broadcast to that one app package.
        intent.setPackage("com.galdavik.txflexapp.solo");
        intent.putExtra("PICTURE_INFO", picture);
        intent.putExtra("DOC_UPLOAD_STATUS", picture.getStatus());
        FlexApplication.getAppContext().sendBroadcast(intent);
        PictureDal.getInstance().save(picture);
        sendPictureUpdateMessage(picture);
    }

    @Override
    public boolean updateDocumentStatus(long documentGroupId, UploadStatus status) {
        DocumentSession documentGroup = PictureDal.getInstance().getFolder(documentGroupId);
        // Each picture id in the folder is loaded and given the new status.
        for (long pictureId : documentGroup.getPictureIds()) {
            PictureInfo pictureInfo = PictureDal.getInstance().getFile(pictureId);
            broadcastPictureStatus(pictureInfo, status);
            // Once SENT, pictures of type 2 or 3 are removed from the queue
            if (status == UploadStatus.SENT && (pictureInfo.getType() == 2
                    || pictureInfo.getType() == 3)) {
                removePictureFromQueue(pictureInfo);
            }
        }
        // When the folder reports a count of zero, the pictures listed for that session id get the
        // status instead; a null list is skipped.
        if (documentGroup.getCount() == 0) {
            List<PictureInfo> invoiceList = PictureDal.getInstance().listFiles(documentGroupId);
            if (invoiceList != null) {
                for (PictureInfo picture : invoiceList) {
                    broadcastPictureStatus(picture, status);
                }
            }
        }
        // Always returns false, whatever was updated.
        return false;
    }

    @Override
    public boolean sendImage(long pictureId, int priority) {
        // Fetch info from passed in picture id
        PictureInfo picture = PictureDal.getInstance().getFile(pictureId);

        // A missing record, a missing file or a failure while compressing each return false before
        // any status change.
        if (picture == null) {
            Log.e("PictureFeedbackController", "Picture info with id " + pictureId + " does not exist.");
            return false;
        }

        File pictureFile = new File(picture.getPath());

        if (!pictureFile.exists()) {
            Log.e("PictureFeedbackController", "Picture file with id " + pictureId +
                    " does not exist. The path is " + picture.getPath());
            return false;
        }

        Log.d("PictureFeedbackController", "Sending picture id " + pictureId + " of path " + picture.getPath());

        // This is the size of the raw file, not of the compressed payload sent below.
        long fileSize = pictureFile.length();
        String image;

        try {
            image = zipPicture(picture);
        } catch (IOException e) {
            Log.e("PictureFeedbackController", "Exception while zipping image", e);
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "PictureFeedbackController sendImage getzippedimage - " + Log.getStackTraceString(e));
            return false;
        }

        String preparedPath = PictureDal.getInstance().resolvePath(picture.getPath());

        RequestCallback callback = createUploadCallback(picture, picture.getId());

        // Set to UPLOADING before the send, so a callback that arrives afterwards replaces it with
        // FAILED or TRANSFERRING.
        setPictureStatus(picture, UploadStatus.UPLOADING);

        pictureSender.get().sendPicture(pictureId, priority, image, fileSize, preparedPath, callback);

        // Posts the picture's current state on the bus once more after handing it to the sender.
        sendPictureUpdateMessage(picture);

        return true;
    }
}
