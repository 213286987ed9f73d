/*
 * Declares storage for PictureInfo file records and DocumentSession folder records, mostly keyed
 * by packet ids. It offers lookups by a single id, by id lists, owner, ReportItemType, name, or
 * state and time, and maps from Long ids to PictureInfo lists. It also has create, update and
 * delete calls and byte and path access to stored files.
 */
package app.database;

import app.document.DocumentSession;
import app.document.PictureInfo;
import app.model.enums.ReportItemType;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface FileRepository {
    List<PictureInfo> listFiles(long packetId);

    List<DocumentSession> findFolders(List<Long> packetId, String city);

    void rename(long packetId, String city);

    void attachTo(DocumentSession city, ReportItemType itemType);

    List<PictureInfo> listByOwner(long packetId, ReportItemType itemType, long deviceId);

    /**
     * Reads a file's contents by name and hands I/O failures to the caller as IOException;
     * fileExists takes the same name if a caller wants to check first.
     */
    byte[] readBytes(String fileName) throws IOException;

    List<DocumentSession> findAllByName(List<Long> packetId, String city);

    boolean fileExists(String fileName);

    void deleteById(long fileId);

    void insertPicture(PictureInfo file);

    void save(PictureInfo file);

    void update(PictureInfo file);

    List<DocumentSession> listLinks(long packetId, String city);

    List<PictureInfo> listFilesByKind(long packetId, ReportItemType itemType);

    PictureInfo getFile(long fileId);

    void deleteByName(String fileName);

    String getPath(PictureInfo file);

    void remove(DocumentSession city);

    List<PictureInfo> findByIds(List<Long> fileIds);

    DocumentSession findFolder(long packetId, String city, long other);

    void deletePictures(List<PictureInfo> files);

    String resolvePath(String relativePath);

    DocumentSession getFolderById(long packetId);

    List<PictureInfo> listByKindAll(ReportItemType itemType);

    List<PictureInfo> listByKind(ReportItemType itemType);

    List<DocumentSession> findByIdsAndName(List<Long> fileIds, String city, boolean b);

    /**
     * The boolean arguments here and in groupByFlag and groupByType carry no names beyond a, b, b1
     * and b2, so callers must follow the implementation for their meaning; each call returns lists
     * grouped under a Long key.
     */
    Map<Long, List<PictureInfo>> groupByOwner(List<Long> packetIds, boolean a, boolean b);

    DocumentSession getFolder(long packetId);

    Map<Long, List<PictureInfo>> groupByFlag(List<Long> packetIds, boolean a);

    List<DocumentSession> findByIdsAndTag(List<Long> fileIds, String city, boolean b);

    Map<Long, List<PictureInfo>> groupByType(List<Long> packetIds, ReportItemType itemType, boolean b1, boolean b2);

    List<PictureInfo> listAll();

    List<PictureInfo> listByState(int state, long time);

    PictureInfo findByName(String fileName);

    void clearAll();


}
