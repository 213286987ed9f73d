package app.control;

import app.callback.RequestCallback;
import app.model.enums.UploadStatus;
import app.document.PictureInfo;

public interface DataService {

    /**
     * Same id and type arguments as isAllowedFor; the two checks are separate methods.
     */
    boolean isEnabledFor(long id, int type);
    boolean isValidFor(long id, UploadStatus status);
    boolean isAllowedFor(long id, int type);
    RequestCallback findAssignment(PictureInfo pictureInfo, long id);
}
