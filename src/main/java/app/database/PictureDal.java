/*
 * Gives the rest of the app one entry point for picture and document-session records and for
 * picture files. Record operations fetch the database helper for the application context on each
 * call and forward their arguments, sometimes adding fixed report item types or flags. File
 * operations use java.io on the file system directly. The class holds no state, and a holder class
 * creates its single instance lazily.
 */
package app.database;

import database.AppDatabaseHelper;

import app.context.FlexApplication;
import app.model.enums.ReportItemType;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import app.document.DocumentSession;
import app.document.PictureInfo;

public final class PictureDal implements FileRepository {

    private PictureDal() {}

    private static final class InstanceHolder {
        static final PictureDal instance = new PictureDal();
    }

    public static PictureDal getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void deletePictures(List<PictureInfo> pictureInfos) {
        // Each database-backed method fetches the helper from the application context at call time
        // instead of keeping it in a field.
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).deletePictures(pictureInfos);
    }

    @Override
    public void update(PictureInfo picture) {
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).updatePictureSyncStatus(picture);
    }

    @Override
    public void attachTo(DocumentSession docSession, ReportItemType status) {
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).insertDocSession(docSession, status);
    }

    @Override
    public void rename(long serverSessionId, String docSessionId) {
        // The log line is written before the update, so it appears even when the update fails.
        LogUtility.log("PictureDAL", LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Updating server sync status of doc session " + serverSessionId + " to " + docSessionId);
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).updateDocSessionServerStatus(serverSessionId, docSessionId);
    }

    @Override
    public boolean fileExists(String path) {
        // Only checks for existence; a directory path also returns true.
        return new File(path).exists();
    }

    @Override
    public String getPath(PictureInfo picture) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPictureFilePath(picture);
    }

    @Override
    public PictureInfo getFile(long pictureId) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPictureById(pictureId);
    }

    @Override
    public DocumentSession getFolder(long pictureId) {
        // Returns the document session the helper links to the given picture id;
        // KpiTracker.sendRequest walks that session's picture ids.
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPictureComment(pictureId);
    }

    @Override
    public Map<Long, List<PictureInfo>> groupByOwner(List<Long> planningidList, boolean type, boolean status) {
        // Fixes the item type to SIGNATURE and the fourth helper argument to false; type and
        // status pass through unchanged.
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPicturesByPlanningIds(planningidList, ReportItemType.SIGNATURE, type, false, status);
    }

    @Override
    public Map<Long, List<PictureInfo>> groupByFlag(List<Long> planningidList, boolean status) {
        // Fixes DOC_SCANNER and passes true for both middle flags; only status comes from the
        // caller.
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPicturesByPlanningIds(planningidList, ReportItemType.DOC_SCANNER, true, true, status);
    }

    @Override
    public List<PictureInfo> findByIds(List<Long> ids) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPicturesByIds(ids);
    }

    @Override
    public List<PictureInfo> listAll() {
        // Passes ReportItemType.NONE as the type; listByKindAll sends the caller's type to the
        // same helper query.
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getAllPictures(ReportItemType.NONE);
    }

    @Override
    public List<PictureInfo> listByState(int status, long pictureType) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getOrphanPictures(status, pictureType);
    }

    @Override
    public void deleteById(long id) {
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).deleteSession(id);
    }

    @Override
    public List<PictureInfo> listFiles(long uid) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPicturesBySession(uid);
    }

    @Override
    public PictureInfo findByName(String name) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPictureByPath(name);
    }

    @Override
    public Map<Long, List<PictureInfo>> groupByType(List<Long> orderIds, ReportItemType type, boolean isDto, boolean isSynchronous) {
        // Uses the same helper query as groupByOwner, but the caller chooses the type and isDto
        // while the fourth argument stays false.
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPicturesByPlanningIds(orderIds, type, isDto, false, isSynchronous);
    }

    @Override
    public List<PictureInfo> listFilesByKind(long orderId, ReportItemType type) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPicturesByPlanningAndType(orderId, type);
    }

    @Override
    public List<PictureInfo> listByKind(ReportItemType productPic) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPicturesByFeatureType(productPic);
    }

    @Override
    public List<PictureInfo> listByKindAll(ReportItemType productPic) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getAllPictures(productPic);
    }

    @Override
    public DocumentSession getFolderById(long id) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getDocSessionById(id);
    }

    @Override
    public List<DocumentSession> findFolders(List<Long> ids, String status) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPendingSentSessions(ids, status);
    }

    @Override
    public List<DocumentSession> findAllByName(List<Long> ids, String status) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getSentServerPictureSessions(ids, status);
    }

    @Override
    public List<DocumentSession> findByIdsAndName(List<Long> serverDocIds, String status, boolean isSent) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getDocSessionsByStatus(serverDocIds, status, isSent);
    }

    @Override
    public List<DocumentSession> findByIdsAndTag(List<Long> ids, String status, boolean isSent) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getDocSessionsByServerStatus(ids, status, isSent);
    }

    @Override
    public void save(PictureInfo pictureInfo) {
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).updatePicture(pictureInfo);
    }

    @Override
    public DocumentSession findFolder(long serverDocId, String status, long movementId) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPictureDocSession(serverDocId, status, movementId);
    }

    @Override
    public List<PictureInfo> listByOwner(long localDocId, ReportItemType status, long movementId) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getPicturesByPlanningSession(localDocId, status, movementId);
    }

    @Override
    public byte[] readBytes(String absolutePath) throws IOException {
        // try-with-resources closes the stream whether or not reading succeeds. A missing or
        // unreadable file reaches the caller as IOException.
        try (FileInputStream inputStream = new FileInputStream(new File(absolutePath))) {
            return readAllBytes(inputStream).toByteArray();
        }
    }

    @Override
    public String resolvePath(String path) {
        // Splits on a literal dot (escaped for the regex) and returns the last piece. For example,
        // "img/photo.jpg" gives "jpg", a name without a dot comes back whole, and "dir.v1/file"
        // gives "v1/file". A null path throws.
        final String[] pieces = path.split("\\.");
        return pieces[pieces.length-1];
    }

    @Override
    public List<DocumentSession> listLinks(long localDocId, String status) {
        return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getDocSessions(localDocId, status);
    }

    @Override
    public void deleteByName(String fileName) {
        // A failed delete is only logged, and the method returns normally either way.
        if (!new File(fileName).delete()) {
            Log.e("PictureDAL", "Could not delete file: " + fileName);
        }
    }

    @Override
    public void remove(DocumentSession session) {
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).updatePictureDocSession(session);
    }

    @Override
    public void clearAll() {
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).clearSentProductPictures();
    }

    @Override
    public void insertPicture(PictureInfo picture) {
        AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).insertPictureRecord(picture);
    }

    /**
     * Copies the stream in chunks of up to 4096 bytes until read returns -1. Only the first len
     * bytes of each chunk are written because a read can return fewer bytes than the buffer holds.
     * With full reads, a 10000-byte file takes chunks of 4096, 4096 and 1808 bytes. The caller
     * owns and closes the stream.
     */
    private ByteArrayOutputStream readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 4096;
        byte[] buffer = new byte[bufferSize];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer;
    }

}
