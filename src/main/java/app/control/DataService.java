package app.control;

import app.callback.RequestCallback;
import app.model.enums.UploadStatus;
import app.document.PictureInfo;

public interface DataService {

    /**
     * Same id and priority arguments as sendImage; the two senders are separate methods.
     */
    boolean sendPictureSession(long pictureSessionId, int priority);
    boolean updateDocumentStatus(long documentGroupId, UploadStatus status);
    boolean sendImage(long pictureId, int priority);
    RequestCallback createUploadCallback(PictureInfo picture, long pictureId);
}
