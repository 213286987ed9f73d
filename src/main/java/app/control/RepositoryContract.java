package app.control;

import app.document.DocumentSession;
import app.document.PictureInfo;
import app.protocol.model.NamedTimeEntry;

import java.util.List;

/**
 * Extending TextResolver means every repository must also implement resolveText.
 */
public interface RepositoryContract extends TextResolver {

    List<NamedTimeEntry> listSummaries(boolean ascending, boolean includeInactive);

    /**
     * Looks up by a long timestamp here, but by recordId in getRecordsForId.
     */
    String getRecordLabel(long timestamp);

    int count();

    List<PictureInfo> getAllRecords();

    List<PictureInfo> getRecordsForId(long recordId);

    long insertRecord(List<PictureInfo> records, String label, DocumentSession session, boolean replaceExisting);

    List<PictureInfo> getRecordsBetween(long from, long to);

    void save(PictureInfo picture);

    void saveAll(List<PictureInfo> pictures);
}
