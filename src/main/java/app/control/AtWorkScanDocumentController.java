/*
 * Serves the document-scanner screen. Document type names come from the instruction-set API, with
 * labels resolved through InstructionSetCache text ids. All picture queries and actions go to
 * PictureController with the item type fixed to DOC_SCANNER. count walks the scanner pictures and
 * counts those whose upload is still in progress.
 */
package app.control;

import android.annotation.SuppressLint;

import com.galdavik.txflexapp.logging.Log;

import java.util.List;

import app.document.DocumentSession;
import app.document.PictureInfo;
import app.helpers.InstructionSetCache;
import app.instructionset.InstructionSetApi;
import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;
import app.picture.PictureController;
import app.protocol.model.NamedTimeEntry;

public class AtWorkScanDocumentController extends AbstractLocalizedTextProvider implements RepositoryContract {

    public final InstructionSetApi documentStore;
    public final PictureController sessionDataSource;

    public AtWorkScanDocumentController(InstructionSetApi documentStore, PictureController sessionDataSource) {
        this.documentStore = documentStore;
        this.sessionDataSource = sessionDataSource;
    }

    @Override
    public String getDocumentTypeText(long code) {
        // The entry's base time is used as the text id: an entry whose base time is 42 gets the
        // cached text for id 42.
        long textId = documentStore.getEntry(code).getBaseTime();
        return InstructionSetCache.getInstance().getCurrentText(textId);
    }

    @Override
    public List<NamedTimeEntry> getDocumentTypes(boolean hideDocuments, boolean hideFeedback) {
        // hideFeedback is passed to the store; hideDocuments only decides whether the labels are
        // replaced below.
        List<NamedTimeEntry> actions = documentStore.getActions(hideFeedback);
        if(hideDocuments) {
            // Labels are overwritten in place on the returned entries, so the caller gets the same
            // objects, already relabelled.
            for (NamedTimeEntry namedTimeEntry : actions) {
                long id = namedTimeEntry.getBaseTime();
                namedTimeEntry.setLabel(InstructionSetCache.getInstance().getCurrentText(id));
            }
        }
        return actions;
    }

    @Override
    public void notifyPictureTaken(PictureInfo pictureInfo) {
        sessionDataSource.notifyPictureTaken(pictureInfo);
    }

    @Override
    public List<PictureInfo> findPictures(long userId, long previousId) {
        // Argument order matters: userId goes first and previousId third.
        return sessionDataSource.getPictures(userId, ReportItemType.DOC_SCANNER, previousId);
    }

    @Override
    public List<PictureInfo> getPictures(long userId) {
        // Here the first argument is 0, and the given id goes third, the slot previousId uses in
        // findPictures.
        return sessionDataSource.getPictures(0L, ReportItemType.DOC_SCANNER, userId);
    }

    @Override
    public List<PictureInfo> getPictures() {
        return sessionDataSource.getPicturesByType(ReportItemType.DOC_SCANNER);
    }

    @Override
    @SuppressLint("LongLogTag")
    public int count() {
        // Any exception while reading or checking statuses yields 0 rather than a partial count.
        try {
            List<PictureInfo> pictureInfoList = getPictures();
            int count = 0;
            for (PictureInfo pictureInfo : pictureInfoList) {
                if (isPendingSend(pictureInfo)) {
                    count++;
                }
            }
            return count;

        } catch (Exception e) {
            Log.e("AtWorkScanDocumentController", "Exception Occured - " + e.getMessage());

        }
        return 0;

    }

    public final boolean isPendingSend(PictureInfo pictureInfo) {
        // Pending means NOT_SENT, REQUEST_SEND, UPLOADING or TRANSFERRING. Any other status adds
        // nothing, so an empty list counts 0.
        return pictureInfo.getStatus().equals(UploadStatus.NOT_SENT) || pictureInfo.getStatus().equals(UploadStatus.REQUEST_SEND)
                || pictureInfo.getStatus().equals(UploadStatus.UPLOADING) || pictureInfo.getStatus().equals(UploadStatus.TRANSFERRING);
    }

    @Override
    public void deletePictures(List<PictureInfo> pictureInfos) {
        sessionDataSource.deletePictures(pictureInfos);

    }

    @Override
    public long notifyPicturesToSend(List<PictureInfo> pictures, String sessionName, DocumentSession documentSession, boolean isBarcode) {
        return sessionDataSource.notifyPicturesToSend(pictures, sessionName, documentSession, isBarcode);
    }
}
