/*
 * Declares the picture and document-session operations the rest of the app uses: storing and
 * querying pictures, grouping them by place or planning, deleting them according to their upload
 * status, and handing them to a document session for sending. PictureControllerBase implements all
 * of it over PictureDal except sendPicturesToDocSession, sendPicturesForPlanningIds and
 * clearPending, which subclasses such as DocumentPictureController provide.
 */
package app.picture;

import app.planning.PlanItem;

import app.document.DocumentSession;
import app.document.PictureInfo;

import app.model.enums.ReportItemType;

import java.util.List;
import java.util.Map;

public interface PictureController
{

	void clearPending();

	void broadcastPictureStatus(PictureInfo pictureInfo);

	void clearPictureStore();

	/**
	 * In PictureControllerBase this is notifyPicturesToSend with false as the last argument.
	 */
	long sendPictures(List<PictureInfo> pictures, String note, DocumentSession session);

	void deletePictures(List<PictureInfo> pictures);

	boolean deletePictureIfDeletable(PictureInfo picture);

	void deleteAllPictures();

	void removeDocumentSession(long sessionId, boolean deleteFiles);

	List<PictureInfo> getPictures(long placeId, ReportItemType reportItemType, long documentSessionId);

	List<PictureInfo> getAllPictures();

	List<PictureInfo> getPicturesByIds(List<Long> ids);

	List<PictureInfo> getPicturesByType(ReportItemType type);

	List<DocumentSession> getPictureSummaries(long placeId, String tripId);

	DocumentSession findDocumentSession(long placeId, String tripId, long planningId);
	int getPendingPictureCount();

	void notifyPictureTaken(PictureInfo newPictureInfo);

	PictureInfo getPictureByPath(String docFileString);

	DocumentSession getDocumentSessionById(long id);

	void deleteDocumentSession(long docSessionId);

	/**
	 * In the base implementation this returns the session id when pictures and a session are
	 * given, and 0 otherwise.
	 */
	long notifyPicturesToSend(List<PictureInfo> pictures, String note, DocumentSession session, boolean notifyServerPictureSent);

	Map<Long, List<PictureInfo>> getPicturesGroupedByPlace(long placeId, ReportItemType docScanner);

	List<DocumentSession> getDocumentSessions(PlanItem planItem, ReportItemType docScanner,boolean refreshCloudData);

	void updateDocumentSession(DocumentSession docSession);

	DocumentSession createDocumentSession(List<PictureInfo> pictures, String note, boolean canUpdate, ReportItemType docType, long place);

	DocumentSession createDocumentSessionDefault(List<PictureInfo> pictures, String note, boolean canUpdate, ReportItemType docType);

	List<PictureInfo> getPicturesForSession(long currentPlaceId, ReportItemType docScanner);

	/**
	 * Implementations name these parameters alternateDisplay, statusUpdate and isPlanned, so only
	 * positions match: the statusUpdate here is the implementation's isPlanned.
	 */
	void sendPicturesForPlanningIds(long currentDocumentSessionId, List<Long> planning, String note, int uploadState, boolean notifyServer,boolean statusUpdate);

	void sendPicturesToDocSession(List<PictureInfo> pictures, String note, DocumentSession doSession, boolean statusUpdate);

	Map<Long, List<PictureInfo>> getPicturesGroupedByPlanning(PlanItem planningItem, ReportItemType docScanner,boolean statusUpdate);

	List<DocumentSession> getDocumentSessionByStatus(PlanItem currentItemAndParent, ReportItemType docScanner,boolean statusUpdate);

	Map<Long, List<PictureInfo>> getPicturesByPlanning(PlanItem currentItemAndParent);

	Map<Long, List<PictureInfo>> getPicturesForPlace(long currentPlaceId, boolean statusUpdate);

	/**
	 * The base implementation counts SENT as uploading too.
	 */
	boolean hasUploadingPictures(List<PictureInfo> pictures);

	void resetRequestedPictureStatus();

    List<PictureInfo> getPendingPictures();

	boolean canDeleteAll(List<PictureInfo> unuploadedPictures);

	Map<Long, List<PictureInfo>> getDocumentScannerPictures(long currentPlaceId);

	PictureInfo getPictureById(long id);

}
