/*
 * Sends pictures to a document session over REST. Each picture is bound to the session and marked
 * REQUEST_SEND, the session status is updated, a task is handed to ServerMessageSender, and the UI
 * is told through MainThreadBus. Both send entry points from PictureController end in
 * sendPicturesToDocSession.
 */
package app.picture;

import app.callback.RequestCallback;

import app.planning.PlanningRepository;

import app.document.DocumentSession;
import app.document.PictureInfo;

import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;

import app.comm.ServerMessageSender;

import app.communication.CommunicationType;

import app.uievent.EntryList;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.MainThreadBus;

import java.util.ArrayList;
import java.util.List;

public class DocumentPictureController extends PictureControllerBase {

    public DocumentPictureController(PlanningRepository planningRepository, dagger.Lazy<ServerMessageSender> cloudMessengerProvider) {
        super(planningRepository, cloudMessengerProvider);
    }

    // Placeholder request callback; always null.
    public static RequestCallback getSessionPlaceholder(long sessionId) {
        return null;
    }

    @Override
    public void clearPending() {

    }

    /**
     * The planning list is resolved through getPicturesByIds and the session through its id.
     * alternateDisplay, statusUpdate and isPlanned are not forwarded, because
     * sendPicturesWithSession always passes false.
     */
    @Override
    public void sendPicturesForPlanningIds(long documentSessionId, List<Long> planning, String note, int alternateDisplay, boolean statusUpdate, boolean isPlanned) {
        DocumentSession leDocumentSession = getDocumentSessionById(documentSessionId);

        List<PictureInfo> pictures = getPicturesByIds(planning);

        sendPicturesWithSession(pictures, note, leDocumentSession);
    }


    @Override
    public void sendPicturesToDocSession(List<PictureInfo> pictures, String note, DocumentSession doSession, boolean statusUpdate) {
        // doSession must be non-null, because its id is read before any check.
        StringBuilder displayText = new StringBuilder();
        displayText.append("DocumentControllerSA notifyPicturesToSend session ");
        displayText.append(doSession.getId());
        displayText.append(" with pictures with ID ");

        List<Long> pictureIds = new ArrayList<>();
        for (PictureInfo currentPicture : pictures) {
            currentPicture.setDocSessionId(doSession.getId());
            currentPicture.setStatus(UploadStatus.REQUEST_SEND);
            // broadcastPictureStatus also persists the new status through PictureDal.update in the
            // base class.
            broadcastPictureStatus(currentPicture);
            pictureIds.add(currentPicture.getId());
            // IDs are appended with no separator, so pictures 5 and 12 log as "512and comment
            // ...".
            displayText.append(currentPicture.getId());
        }
        displayText.append("and comment ");
        displayText.append(note);
        LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, displayText.toString());
        // The session's own status follows the pictures to REQUEST_SEND before the task is sent.
        updateSessionStatus(doSession.getId(), UploadStatus.REQUEST_SEND);

        ServerMessageSender msgSender = messengerProvider.get();
        // The callback argument is whatever getSessionPlaceholder returns, and the scanner id is 0
        // unless the session is a DOC_SCANNER one.
        msgSender.sendTask(
                CommunicationType.REST,
                doSession.getId(),         // sessionId
                pictureIds,
                note,                // note
                -1,                  // alternateDisplay
                getDocScannerId(doSession),
                getSessionPlaceholder(doSession.getId()),
                statusUpdate
        );

        // Notify UI experience, that the picture status has been changed.
        MainThreadBus.getInstance().post(new EntryList(pictures));
    }

    /**
     * Returns the session's reference id only for DOC_SCANNER sessions; a null session and every
     * other type give 0.
     */
    public final long getDocScannerId(DocumentSession session) {
        if (session == null) {
            return 0;
        }

        return session.getType() == ReportItemType.DOC_SCANNER ? session.getReferenceId() : 0;
    }

    public void sendPicturesWithSession(List<PictureInfo> pictures, String note, DocumentSession doSession) {
        boolean isPlanned = false;
        sendPicturesToDocSession(pictures, note, doSession, isPlanned);
    }

}
