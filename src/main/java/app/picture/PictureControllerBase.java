/*
 * Implements most of PictureController on top of three helpers. The PictureDal singleton holds
 * picture and document-session records, PlanningRepository resolves plan items into planning ids,
 * and KpiTracker receives status reports. Most deletions pass through isPictureRemovable and
 * remove files before database rows. Status changes flow through broadcastPictureStatus, which may
 * delete the stored picture, sends an app broadcast and persists the record. notifyPicturesToSend
 * checks its input and hands the sending itself to the subclass's sendPicturesToDocSession;
 * several queries pick one of two PictureDal lookups depending on whether
 * ServerCommunicationControl reports CONNECTED.
 */
package app.picture;

import app.planning.PlanningRepository;

import app.planning.PlanItem;
import app.planning.PlanningItemBase;
import app.planning.Place;

import app.document.DocumentSession;
import app.document.PictureInfo;

import app.model.enums.ReportItemType;
import app.model.enums.UploadStatus;

import android.content.Intent;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.context.FlexApplication;

import app.database.KpiTracker;
import app.database.PictureDal;
import app.database.PictureDatabase;

import app.connection.ConnectionState;
import app.connection.ServerCommunicationControl;

import app.comm.ServerMessageSender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class PictureControllerBase implements PictureController{
	private static final String TAG = "PictureController";

	/**
	 * planningRepository resolves places, trips and jobs into planning ids. messengerProvider is a
	 * dagger Lazy, so the sender is obtained only when a subclass sends.
	 */
	public final PlanningRepository planningRepository;
	public final dagger.Lazy<ServerMessageSender> messengerProvider;

	public PictureControllerBase(PlanningRepository planningRepository,  dagger.Lazy<ServerMessageSender> cloudMessnger) {
		this.planningRepository = planningRepository;
		this.messengerProvider = cloudMessnger;
	}


	/**
	 * Static, so it uses no instance state. It reports the status to KpiTracker under picture id 0
	 * and stores the status name against the session through PictureDal.rename.
	 */
	public static void updateSessionStatus(long sessionId, UploadStatus status) {
		KpiTracker.getInstance().sendRequest(sessionId, 0, status, false);
		PictureDal.getInstance().rename(sessionId, status.name());
	}

	/**
	 * Synchronized on the controller, so concurrent captures are stored one at a time. A picture
	 * with no status is stored as NOT_SENT. If its file is no longer on disk, no row is inserted
	 * and KpiTracker gets -1 as the picture id.
	 */
	public synchronized void notifyPictureTaken(PictureInfo newPictureInfo)
	{
		if (newPictureInfo.getStatus() == null) {
			newPictureInfo.setStatus(UploadStatus.NOT_SENT);
		}
		LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "notifyPictureTaken " + newPictureInfo.getPath());
		PictureDal dbAccess = PictureDal.getInstance();
		if (dbAccess.fileExists(newPictureInfo.getPath()))
		{
			dbAccess.insertPicture(newPictureInfo);
			KpiTracker.getInstance().sendRequest(newPictureInfo.getDocSessionId(), newPictureInfo.getId(), UploadStatus.NOT_SENT, false);
		}
		else
		{
			KpiTracker.getInstance().sendRequest(newPictureInfo.getDocSessionId(), -1, UploadStatus.NOT_SENT, false);
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "notifyPictureTaken but picture doesn't exist anymore in path: " + newPictureInfo.getPath());
		}
	}

	/**
	 * Returns null for an empty list. Otherwise only the first picture's planning id is used, as
	 * the new session's place id, and the pictures themselves are not attached here. A null list
	 * throws.
	 */
	public DocumentSession createDocumentSession(List<PictureInfo> pictures, String note, boolean statusUpdate, ReportItemType docType, long exhibitionPlanId)
	{
		if (pictures.isEmpty())
		{
			return null;
		}

		return storeNewDocumentSession(note, UploadStatus.NOT_SENT, pictures.get(0).getPlanningId(), docType, exhibitionPlanId);
	}

	/**
	 * Behaves like notifyPicturesToSend with statusUpdate false, so it returns the session id or
	 * 0.
	 */
	public long sendPictures(List<PictureInfo> pictures, String note, DocumentSession session)
	{
		return notifyPicturesToSend(pictures, note, session, false);
	}

	/**
	 * Returns null, not an empty map, when the place is unknown or has no planning ids, so callers
	 * must check for null.
	 */
	public Map<Long, List<PictureInfo>> getPicturesGroupedByPlace(long currentPlaceId, ReportItemType docScanner)
	{
		Place currentPlace = planningRepository.getPlanningById(currentPlaceId);
		if (currentPlace == null) {
			return null;
		}

		List<Long> planning = currentPlace.getPlanningIds();
		if (planning == null || planning.isEmpty()) {
			return null;
		}

		return PictureDal.getInstance().groupByType(planning, docScanner, false,true);
	}

	/**
	 * Files are listed and deleted while the session record still exists. The record is removed
	 * afterwards whether or not files were deleted.
	 */
	public void removeDocumentSession(final long docSessionId, boolean deleteFiles)
	{
		if (deleteFiles) {
			PictureDal dbAccess = PictureDal.getInstance();
			List<PictureInfo> pictures = dbAccess.listFiles(docSessionId);
			deletePictureFiles(pictures);
		}
		PictureDal.getInstance().deleteById(docSessionId);
	}

	public List<DocumentSession> getDocumentSessions(PlanItem planItem, ReportItemType type, boolean force)
	{
		List<Long> planningList = getPlanningIds(planItem);
		// When connected, sessions come from findAllByName; otherwise they come from findFolders.
		boolean useLatestData = ServerCommunicationControl.getInstance().getConnectionState() == ConnectionState.CONNECTED;
		if (useLatestData) {
			return PictureDal.getInstance().findAllByName(planningList, type.name());
		}
		else
		{
			return PictureDal.getInstance().findFolders(planningList, type.name());
		}
	}

	public DocumentSession createDocumentSessionDefault(List<PictureInfo> pictures, String note, boolean statusUpdate, ReportItemType docType)
	{
		return createDocumentSession(pictures, note, statusUpdate, docType, 0);
	}

	/**
	 * Returns false for a null or non-removable picture. Otherwise the file is deleted first, then
	 * the database row.
	 */
	public boolean deletePictureIfDeletable(final PictureInfo picture) {
		if (picture != null && isPictureRemovable(picture))
		{
			List<PictureInfo> list = Collections.singletonList(picture);
			deletePictureFiles(list);
			PictureDal.getInstance().deletePictures(list);
			return true;
		}
		return false;
	}

	public void updateDocumentSession(DocumentSession docSession) {
		PictureDal.getInstance().remove(docSession);
	}

	//TODO refactor this
	public void deleteAllPictures()
	{
		PictureDatabase db = PictureDatabase.getInstance();
		List<PictureInfo> pictures = db.getUnlinkedPictures();
		// deleteAll true bypasses isPictureRemovable, so pictures in REQUEST_SEND, UPLOADING or
		// TRANSFERRING are deleted too.
		deletePictureList(pictures, true);

	}

	/**
	 * The shared deletion rule: a status of null, NOT_SENT, SENT or FAILED is removable. Any other
	 * status, such as REQUEST_SEND, UPLOADING or TRANSFERRING, blocks deletion.
	 */
	public final boolean isPictureRemovable(PictureInfo picture) {
		return (picture.getStatus() == null || picture.getStatus() == UploadStatus.NOT_SENT || picture.getStatus() == UploadStatus.SENT || picture.getStatus() == UploadStatus.FAILED);
	}


	/**
	 * Works on a copy, so the caller's list is untouched. Pictures whose file is gone are dropped
	 * from the copy and passed to deletePictures, which still skips non-removable ones, so such a
	 * picture in a transfer state loses only its list entry.
	 */
	public final List<PictureInfo> removeMissingPictures(List<PictureInfo> pictures) {
		List<PictureInfo> newList = new LinkedList<>(pictures);
		for (int i = 0; i < newList.size(); i++)
		{
			if (!PictureDal.getInstance().fileExists(newList.get(i).getPath()))
			{
				deletePictures(Collections.singletonList(newList.get(i)));
				newList.remove(i);
				// Step back after a removal so the element that shifted into slot i is checked.
				// For [a, b, c] with b missing, i returns to 0 and the next pass checks c at index
				// 1.
				i--;
			}
		}
		return newList;
	}

	/**
	 * Unlike deletePictureIfDeletable, this ignores upload status; it only requires PictureDal to
	 * know a path for the picture.
	 */
	public final void deleteStoredPicture(PictureInfo pictureInfo) {
		if (PictureDal.getInstance().getPath(pictureInfo) == null) {
			//picture doesn't exist
			return;
		}
		List<PictureInfo> list = Collections.singletonList(pictureInfo);
		deletePictureFiles(list);
		PictureDal.getInstance().deletePictures(list);
	}

	public final void deletePictureByPath(String path) {
		PictureDal dbAccess = PictureDal.getInstance();
		// The record is removed by name only when the file exists, so a path with no file leaves
		// any entry in place.
		if (dbAccess.fileExists(path)) {
			dbAccess.deleteByName(path);
		}
	}

	public final void deletePictureFiles(List<PictureInfo> pictures) {
		for (PictureInfo current : pictures)  {
			deletePictureByPath(current.getPath());
		}
	}

	public List<PictureInfo> listPicturesByType(ReportItemType type) {
		return PictureDal.getInstance().listByKindAll(type);
	}

	/**
	 * Counts pictures with no session (id 0) whose status is NOT_SENT, REQUEST_SEND, UPLOADING or
	 * TRANSFERRING. A null status throws inside the loop and the exception is caught, so the count
	 * so far is returned: three session-less pictures with statuses NOT_SENT, null and NOT_SENT
	 * give 1.
	 */
	public final int countPendingPictures(List<PictureInfo> list) {
		int count = 0;
		try {
			for (PictureInfo picture : list) {
				LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.PIC, "PictureControllerBase - getPendingPicturesWithoutDocSession status: " + picture.getStatus());
				if (picture.getDocSessionId() == 0 && (picture.getStatus().equals(UploadStatus.NOT_SENT) || picture.getStatus().equals(UploadStatus.REQUEST_SEND) || picture.getStatus().equals(UploadStatus.UPLOADING) || picture.getStatus().equals(UploadStatus.TRANSFERRING))) {
					count++;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, Log.getStackTraceString(ex));
		}
		return count;
	}

	/**
	 * Uses the same statuses as countPendingPictures but skips the session check. A null status
	 * likewise ends the count early.
	 */
	public final int countPendingPicturesWithSession(List<PictureInfo> list) {
		int count = 0;
		try {
			for (PictureInfo picture : list) {
				LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.PIC, "PictureControllerBase - PendingPicturesWithDocSession status: " + picture.getStatus());
				if (picture.getStatus().equals(UploadStatus.NOT_SENT) || picture.getStatus().equals(UploadStatus.REQUEST_SEND) || picture.getStatus().equals(UploadStatus.UPLOADING) || picture.getStatus().equals(UploadStatus.TRANSFERRING)) {
					count++;
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, Log.getStackTraceString(ex));
		}
		return count;
	}



	/**
	 * A queryId of 0 lists by state using alternateDisplay and otherDate; any other id lists by
	 * kind. Missing files are pruned, and their records deleted, for every non-null result, but
	 * only PICTURE gets the pruned list back; other types get the unpruned list.
	 */
	public List<PictureInfo> queryPictures(long queryId, ReportItemType reportItemType, int alternateDisplay, long otherDate) {
		List<PictureInfo> pictures;
		if (queryId == 0)
		{
			pictures = PictureDal.getInstance().listByState(alternateDisplay, otherDate);
		}
		else
		{
			pictures = PictureDal.getInstance().listFilesByKind(queryId, reportItemType);
		}

		if (pictures != null)
		{
			List<PictureInfo> checked = removeMissingPictures(pictures);
			if (ReportItemType.PICTURE == reportItemType)
			{
				pictures = checked;
			}
		}
		return pictures;
	}

	/**
	 * Falls back to an immutable one-element list holding the item's own id when the type is not
	 * TRIP, JOB or PLACE, or when the repository finds nothing. Otherwise it returns the found
	 * item's planning ids.
	 */
	public final List<Long> getPlanningIds(PlanItem planItem) {
		long currentId = planItem.getId();
		PlanningItemBase testItem = null;
		List<Long> planningList = Collections.singletonList(currentId);
		switch(planItem.getType())
		{
			case TRIP:
				testItem = planningRepository.getTripById(currentId);
				break;
			case JOB:
				testItem = planningRepository.getItemForTrip(currentId);
				break;
			case PLACE:
				testItem = planningRepository.getPlanningById(currentId);
				break;
			default:
				Log.e(TAG, "PlanningLevel we don't handle: " + planItem.getType());
				break;
		}
		if (testItem != null) {
			planningList = testItem.getPlanningIds();
		}
		return planningList;
	}

	/**
	 * The session is built in memory, stored through PictureDal.attachTo, then returned.
	 * createDocumentSession passes its exhibitionPlanId here as alternateDisplay.
	 */
	public DocumentSession storeNewDocumentSession(String note, UploadStatus state, long placeId, ReportItemType docType, long alternateDisplay)
	{
		DocumentSession docSession;
		docSession = new DocumentSession(placeId, note, docType, state, alternateDisplay);
		PictureDal.getInstance().attachTo(docSession,docType);
		return docSession;
	}

	/**
	 * Collects the deletable pictures, or all of them when deleteAll is true, and logs their ids.
	 * It then removes files before rows; an empty selection touches nothing.
	 */
	public void deletePictureList(List<PictureInfo> pictures, boolean deleteAll ) {
		StringBuilder displayText = new StringBuilder();
		displayText.append("PictureController notifyPicturesDeleted deleting pictures with ID");
		List<PictureInfo> list = new ArrayList<>();
		for (PictureInfo current : pictures)
		{
			if (deleteAll || isPictureRemovable(current))
			{
				list.add(current);
				displayText.append(" ");
				displayText.append(current.getId());
			}
		}
		LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, displayText.toString());
		if (!list.isEmpty()) {
			deletePictureFiles(list);
			PictureDal.getInstance().deletePictures(list);
		}
	}

	/**
	 * Keeps the session's files on disk and removes only the record.
	 */
	public void deleteDocumentSession(final long docSessionId) {
		removeDocumentSession(docSessionId, false);
	}

	public List<PictureInfo> getPictures(long placeId, ReportItemType reportItemType, long documentSessionId)
	{
		return PictureDal.getInstance().listByOwner(placeId, reportItemType, documentSessionId);
	}

	public DocumentSession findDocumentSession(long placeId, String note, long alternateDisplay){
		return PictureDal.getInstance().findFolder(placeId, note, alternateDisplay);
	}

	public List<PictureInfo> getAllPictures(){

		return PictureDal.getInstance().listAll();
	}

	public List<DocumentSession> getPictureSummaries(long place, String note){
		return PictureDal.getInstance().listLinks(place, note);
	}

	public List<PictureInfo> getPicturesByType(ReportItemType type){

		return PictureDal.getInstance().listByKind(type);
	}

	public PictureInfo getPictureByPath(String picturePath){

		return PictureDal.getInstance().findByName(picturePath);

	}

	public DocumentSession getDocumentSessionById(long docSessionId){

		return PictureDal.getInstance().getFolderById(docSessionId);

	}

	public void clearPictureStore(){

		PictureDal.getInstance().clearAll();
	}

	//on picture taken or status changed
	public void broadcastPictureStatus(PictureInfo pictureInfo) {

		// For a SENT picture with a planning id, the file and record are deleted in three cases:
		// the picture is not linked to the current place, there is no current place, or the stored
		// ActionId is 0.
		String TAG = "PictureController";
		android.util.Log.d(TAG, "Before onReceive: " + pictureInfo.toString());
		if (pictureInfo.getStatus() == UploadStatus.SENT && pictureInfo.getPlanningId() != 0) {
			//we just uploaded a picture
			Place currentPlace = planningRepository.getCurrentPlace();
			boolean pictureIsPartOfCurrentPlace = false;
			if (currentPlace != null)
			{
				 pictureIsPartOfCurrentPlace = planningRepository.isLinked(currentPlace.getPlaceId(), pictureInfo.getPlanningId());
			}
			SharedPreferencesWrapper sharedPreferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
			// Long.parseLong throws if the stored value is not a number. The default "0" leads to
			// deletion.
			long planningId = Long.parseLong(sharedPreferences.readString("ActionId", "0"));
			if (!pictureIsPartOfCurrentPlace || planningId == 0)
			{
				LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "Delete picture file as picture is not part of Place. " + pictureInfo.getPlanningId());
				deleteStoredPicture(pictureInfo);
			}
		}
		// The broadcast and the PictureDal.update below run for every status, after any deletion
		// above. The intent is limited to one package and carries the picture and its status.
		Intent intent = new Intent("com.example.myapplication.broadcast.ACTION_DOCUMENT_UPLOD");
		intent.setPackage("com.galdavik.txflexapp.solo");
		intent.putExtra("PICTURE_INFO", pictureInfo);
		intent.putExtra("DOC_UPLOAD_STATUS", pictureInfo.getStatus());
		FlexApplication.getAppContext().sendBroadcast(intent);
		PictureDal.getInstance().update(pictureInfo);
	}

	/**
	 * Needs a non-empty list and a non-null session. Then the subclass's sendPicturesToDocSession
	 * does the sending and the session id is returned; otherwise the result is 0.
	 */
	public long notifyPicturesToSend(List<PictureInfo> pictures, String note, DocumentSession session, boolean statusUpdate) {
		if (pictures != null && !pictures.isEmpty() && session != null)
		{
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "notifyPicturesToSend, PictureDocSessionId: " + session.getId());
			sendPicturesToDocSession(pictures, note, session, statusUpdate);
			return session.getId();
		}
		else
		{
			LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.PIC, "notifyPicturesToSend called, but no pictures provided, doc session id: " + (session != null ? session.getId() : 0));
			return 0;
		}
	}

	public List<PictureInfo> getPicturesByIds(List<Long> planning)
	{
		return PictureDal.getInstance().findByIds(planning);
	}

	/**
	 * When the second list has entries, its count wins and the first list's count is discarded.
	 * With 3 pending in the first list and 2 in the second the result is 2; with the second list
	 * empty it is 3. Any exception here yields 0.
	 */
	public int getPendingPictureCount() {
		int count = 0;
		try
		{
			// Fetch all picture info which are not set as Doc Session
			List<PictureInfo> pictureInfoWithoutSession = listPicturesByType(ReportItemType.PICTURE);
			// Fetch all picture info which are set as Doc Session
			List<PictureInfo> pictureInfoWithSession = getPicturesByType(ReportItemType.PICTURE);
			int pendingWithoutSession = 0;

			if (pictureInfoWithoutSession != null && !pictureInfoWithoutSession.isEmpty()) {
				pendingWithoutSession = countPendingPictures(pictureInfoWithoutSession);
			}

			if (pictureInfoWithSession != null && !pictureInfoWithSession.isEmpty()) {
				count = countPendingPicturesWithSession(pictureInfoWithSession);
			} else {
				count = pendingWithoutSession;
			}
		} catch (Exception ex) {
			Log.e(TAG , "Exception Occured - " + ex.getMessage());
		}
		return count;
	}

	/**
	 * Uses the same connected/offline switch as getDocumentSessions, but here the force flag is
	 * passed to both lookups.
	 */
	@Override
	public List<DocumentSession> getDocumentSessionByStatus(PlanItem planItem, ReportItemType type, boolean force)
	{
		List<Long> planningList = getPlanningIds(planItem);
		boolean useLatestData = ServerCommunicationControl.getInstance().getConnectionState() == ConnectionState.CONNECTED;
		if (useLatestData) {
			return PictureDal.getInstance().findByIdsAndTag(planningList, type.name(), force);
		}
		else
		{
			return PictureDal.getInstance().findByIdsAndName(planningList, type.name(), force);
		}
	}

	/**
	 * Returns null, not an empty map, when no planning ids resolve.
	 */
	public Map<Long, List<PictureInfo>> getPicturesByPlanning(PlanItem planItem)
	{
		List<Long> planning = getPlanningIds(planItem);
		if (planning == null || planning.isEmpty()) {
			return null;
		}
		return PictureDal.getInstance().groupByFlag(planning, false);
	}

	/**
	 * SENT counts as uploading here, and an empty list gives false.
	 */
	public boolean hasUploadingPictures(List<PictureInfo> listPictureInfo)
	{
		for (PictureInfo pictureInfo : listPictureInfo)
		{
			if (pictureInfo.getStatus() == UploadStatus.UPLOADING || pictureInfo.getStatus() == UploadStatus.TRANSFERRING || pictureInfo.getStatus() == UploadStatus.SENT)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Follows the same null rule as getPicturesByPlanning. isPlanned is passed as the third
	 * groupByType argument with the fourth fixed to false, whereas getPicturesGroupedByPlace
	 * passes false and true.
	 */
	public Map<Long, List<PictureInfo>> getPicturesGroupedByPlanning(PlanItem planItem, ReportItemType docType, boolean isPlanned)
	{
		List<Long> planning = getPlanningIds(planItem);
		if (planning == null || planning.isEmpty()) {
			return null;
		}

		return PictureDal.getInstance().groupByType(planning, docType, isPlanned, false);
	}

	public void deletePictures(List<PictureInfo> pictures) {

		// Goes through the removable filter, so pictures with REQUEST_SEND, UPLOADING or
		// TRANSFERRING status are kept.
		deletePictureList(pictures,false);

	}

	/**
	 * Stops at the first non-removable picture; an empty list returns true.
	 */
	public boolean canDeleteAll(List<PictureInfo> pictures)
	{
		for(PictureInfo current : pictures)
		{
			if (!isPictureRemovable(current))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike getPicturesGroupedByPlace, the planning ids are passed on without a null or empty
	 * check.
	 */
	@Override
	public Map<Long, List<PictureInfo>> getPicturesForPlace(long currentPlaceId, boolean statusUpdate)
	{
		Place currentPlace = planningRepository.getPlanningById(currentPlaceId);
		if (currentPlace == null) {
			return null;
		}

		List<Long> planning = currentPlace.getPlanningIds();
		return PictureDal.getInstance().groupByOwner(planning, statusUpdate, false);
	}

	/**
	 * Returns null for an unknown place; otherwise it groups DOC_SCANNER pictures with both flags
	 * false.
	 */
	@Override
	public Map<Long, List<PictureInfo>> getDocumentScannerPictures(long currentPlaceId)
	{
		Place currentItem = planningRepository.getPlanningById(currentPlaceId);
		if (currentItem == null) {
			return null;
		}

		List<Long> planning = currentItem.getPlanningIds();
		return PictureDal.getInstance().groupByType(planning, ReportItemType.DOC_SCANNER, false,false);
	}


	/**
	 * Rolls pictures stuck in REQUEST_SEND back to NOT_SENT and saves them, reporting the old
	 * state to KpiTracker with the flag set to true. The list comes from getPicturesForSession(0,
	 * PICTURE), that is listByState(0, 0), which also prunes pictures whose file is missing.
	 */
	public void resetRequestedPictureStatus() {
		UploadStatus requestSentState = UploadStatus.REQUEST_SEND;
		UploadStatus notSentState = UploadStatus.NOT_SENT;
		List<PictureInfo> listPictures = getPicturesForSession(0, ReportItemType.PICTURE);
		if (listPictures == null) {
			return;
		}
		Log.d(TAG, "updatePictureStatus - List<PictureInfo> size : " + listPictures.size());
		for (PictureInfo pictureInfo : listPictures) {
			if (pictureInfo.getStatus() == requestSentState) {
				pictureInfo.setStatus(notSentState);
				KpiTracker.getInstance().sendRequest(pictureInfo.getDocSessionId(), pictureInfo.getId(), requestSentState, true);
				PictureDal.getInstance().save(pictureInfo);
				Log.d(TAG, "updatePictureStatus - picture id: " + pictureInfo.getId() + ", updated Status: " + pictureInfo.getStatus());
			}
		}
	}

	/**
	 * Fixes alternateDisplay and otherDate to 0, so a session id of 0 lists by state with both
	 * values zero.
	 */
	@Override
	public List<PictureInfo> getPicturesForSession(long docSessionID, ReportItemType docType) {
		return queryPictures(docSessionID, docType, 0, 0 );
	}

	/**
	 * From the first list it keeps session-less pictures in NOT_SENT, REQUEST_SEND, UPLOADING or
	 * TRANSFERRING, and session-bound ones in SENT or FAILED. From the second list it keeps any in
	 * NOT_SENT, REQUEST_SEND, UPLOADING, TRANSFERRING or SENT. Any exception, such as one from a
	 * null status, discards partial results and returns an immutable empty list.
	 */
	public List<PictureInfo> getPendingPictures() {
		List<PictureInfo> pendingPictures;
		try {
			// Fetch all picture info which are not set as Doc Session
			List<PictureInfo> pictureInfoWithoutSession = listPicturesByType(ReportItemType.PICTURE);
			// Fetch all picture info which are set as Doc Session
			List<PictureInfo> pictureInfoWithSession = getPicturesByType(ReportItemType.PICTURE);
			pendingPictures = new ArrayList<>();
			for (PictureInfo pictureInfo : pictureInfoWithoutSession) {
				android.util.Log.d(TAG, "PictureControllerBase - getPendingPicturesCount: " + pictureInfo.getStatus());
				android.util.Log.d(TAG, "PictureControllerBase - getPendingPicturesCount: doc session id" + pictureInfo.getDocSessionId());
				if (pictureInfo.getDocSessionId() == 0) {
					if (pictureInfo.getStatus().equals(UploadStatus.NOT_SENT) || pictureInfo.getStatus().equals(UploadStatus.REQUEST_SEND) || pictureInfo.getStatus().equals(UploadStatus.UPLOADING) || pictureInfo.getStatus().equals(UploadStatus.TRANSFERRING)) {
						pendingPictures.add(pictureInfo);
					}
				} else {
					if (pictureInfo.getStatus().equals(UploadStatus.SENT) || pictureInfo.getStatus().equals(UploadStatus.FAILED)) {
						pendingPictures.add(pictureInfo);
					}
				}
			}

			for (PictureInfo pictureInfo : pictureInfoWithSession) {
				android.util.Log.d(TAG, "PictureControllerBase - PendingPicturesWithDocSession status: " + pictureInfo.getStatus());
				android.util.Log.d(TAG, "PictureControllerBase - PendingPicturesWithDocSession: doc session id" + pictureInfo.getDocSessionId());
				if (pictureInfo.getStatus().equals(UploadStatus.NOT_SENT)
						|| pictureInfo.getStatus().equals(UploadStatus.REQUEST_SEND)
						|| pictureInfo.getStatus().equals(UploadStatus.UPLOADING)
						|| pictureInfo.getStatus().equals(UploadStatus.TRANSFERRING)
						|| pictureInfo.getStatus().equals(UploadStatus.SENT)
				) {
					pendingPictures.add(pictureInfo);
				}
			}

		} catch (Exception ex) {
			pendingPictures = Collections.emptyList();
			Log.e(TAG, "*** Exception Occured - " + ex.getMessage());
		}
		return pendingPictures;
	}

	@Override
	public PictureInfo getPictureById(long id) {
		return PictureDal.getInstance().getFile(id);
	}

}
