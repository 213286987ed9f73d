package app.control;

import app.document.DocumentSession;
import app.document.PictureInfo;
import app.protocol.model.NamedTimeEntry;

import java.util.List;

/**
 * Document scanner pictures and document types for the at-work scan screens; as a TimestampStore
 * it also gives those screens their texts.
 */
public interface RepositoryContract extends TimestampStore {

    List<NamedTimeEntry> getDocumentTypes(boolean ascending, boolean includeInactive);

    String getDocumentTypeText(long documentTypeId);

    int count();

    List<PictureInfo> getPictures();

    List<PictureInfo> getPictures(long recordId);

    long notifyPicturesToSend(List<PictureInfo> records, String label, DocumentSession session, boolean replaceExisting);

    List<PictureInfo> findPictures(long from, long to);

    void notifyPictureTaken(PictureInfo picture);

    void deletePictures(List<PictureInfo> pictures);
}
