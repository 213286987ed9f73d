/*
 * Turns planning items and their question forms into saved feedback records, and turns saved
 * records back into filled-in forms. Reading goes through the buildActivity methods: they fetch
 * the form tree from the instruction-set repository, and applyFeedbackItems fills it with stored
 * FeedbackEntry answers. Writing goes through updateActivityWithFlags: buildFeedbackItems flattens
 * a form node and its ancestors into entries, the Feedback is saved, and it is optionally handed
 * to the feedback sender. Product scans enter at applyPlanningUpdate, pick a branch of the
 * PRODUCTS_SCAN form by scan state, and end in the same save path. Send results come back through
 * the static RequestCallback factories, which write statuses, keyed by track number, into the
 * shared PlanningEntryManager singleton.
 */
package app.planning;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.context.FlexApplication;
import app.control.DocumentControllerBase;
import database.AppDatabaseHelper;
import app.helpers.ScanTypeMapper;
import app.instructionset.InstructionSetApi;
import app.model.FormNode;
import app.model.enums.QuestionType;
import app.model.enums.ReasonType;
import app.model.enums.ReportItemType;
import app.model.enums.ScanState;
import app.model.enums.SendStatus;
import app.util.TimeUtility;
import config.flags.FeedbackSender;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import feedback.Feedback;
import feedback.FeedbackEntry;
import attributes.ItemAttributes;
import dagger.Lazy;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Planning controller in charge of updating and using the {@link Feedback} objects of planning entries.
 */
public class PlanningEntryController extends DocumentControllerBase implements PlanningSyncer {
	/**
	 * Log tag returned by getTag and used directly by the updateActivityWithFlags log lines.
	 */
	public static final String TAG = "D9.z";
	public final InstructionSetApi repository;
	public final FeedbackSender messageSender;
	public final PlanningRepository planningDataSource;
	/**
	 * Resolved through get() only inside persistProductScan, for new product scans.
	 */
	public final Lazy<PlanningCommunicationPort> communicationSender;

	public PlanningEntryController(InstructionSetApi repository, FeedbackSender messageSender, PlanningRepository planningDataSource, Lazy<PlanningCommunicationPort> cloudConnectorDataSender) {
		this.repository = repository;
		this.messageSender = messageSender;
		this.planningDataSource = planningDataSource;
        this.communicationSender = cloudConnectorDataSender;
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * These static wrappers let the anonymous callbacks change statuses without a controller
	 * instance; the tx-sky and server variants log before writing, while the local and rest
	 * variants write straight to the manager.
	 */
	public static void setTxSkyStatus(long trackNumber, SendStatus newStatus) {
		updateTxSkyStatus(trackNumber, newStatus);
	}

		public static void setServerStatus(long trackNumber, SendStatus newStatus) {
			updateServerStatus(trackNumber, newStatus);
		}


	public static void setLocalStatus(long trackNumber, SendStatus newStatus) {
		storeLocalStatus(trackNumber, newStatus);
	}

		public static void setRestStatus(long trackNumber, SendStatus newStatus) {
			storeRestStatus(trackNumber, newStatus);
	}

	/**
	 * Callback attached to each saved Feedback by updateActivityWithFlags, keyed by the feedback's
	 * track number. A BLUETOOTH result is written through updateScanStatus; a result on any other
	 * link is written through updateServerScanStatus.
	 */
	public static RequestCallback createBluetoothCallback(final long trackNumber) {
		return new RequestCallback() {
			@Override
			public Object[] callbackArguments() {
				Object[] params = new Object[1];
				// The track number is the only callback argument, boxed to a Long.
				params[0] = trackNumber;
				return params;
			}

			@Override
			public void onSuccess(CommunicationType linkType, BigInteger messageID) {
				if (linkType == CommunicationType.BLUETOOTH) {
					Log.d(getTag(), "getSendEntryFeedbackCallBack setting to sent for tracknumber " + trackNumber + " with uniqueid " + messageID);
					PlanningEntryController.setTxSkyStatus(trackNumber, SendStatus.SENT);
				} else {
					PlanningEntryController.setServerStatus(trackNumber, SendStatus.SENT);
				}
			}

			@Override
			public boolean onFailure(CommunicationType linkType, BigInteger messageID) {
				if (linkType == CommunicationType.BLUETOOTH) {
					PlanningEntryController.setTxSkyStatus(trackNumber, SendStatus.NOT_SENT);
				} else {
					PlanningEntryController.setServerStatus(trackNumber, SendStatus.NOT_SENT);
				}
				return true;
			}

			@Override
			public int uniqueFunctionCode() {
				// Code 10 tells this callback apart from the rest callback, which returns 9.
				return 10;
			}
		};
	}

	/**
	 * Callback used by persistProductScan for new product scans, where the track number passed in
	 * is the item snapshot's planning id. A REST result goes to setServerScanStatus and any other
	 * link to setScanStatus, so it writes through different manager methods than the Bluetooth
	 * callback.
	 */
	public static RequestCallback createRestCallback(final long trackNumber) {
		return new RequestCallback() {
			@Override
			public Object[] callbackArguments() {
				Object[] params = new Object[1];
				params[0] = trackNumber;
				return params;
			}

			@Override
			public void onSuccess(CommunicationType linkType, BigInteger messageID) {
				if (linkType == CommunicationType.REST) {
					PlanningEntryController.setRestStatus(trackNumber, SendStatus.SENT);
				} else {
					PlanningEntryController.setLocalStatus(trackNumber, SendStatus.SENT);
				}
			}

			@Override
			public boolean onFailure(CommunicationType linkType, BigInteger messageID) {
				if (linkType == CommunicationType.REST) {
					PlanningEntryController.setRestStatus(trackNumber, SendStatus.NOT_SENT);
				} else {
					PlanningEntryController.setLocalStatus(trackNumber, SendStatus.NOT_SENT);
				}
				return true;
			}

			@Override
			public int uniqueFunctionCode() {
				return 9;
			}
		};
	}

	/**
	 * Logs at maximum level, then writes through updateScanStatus; storeLocalStatus instead writes
	 * through setScanStatus without logging.
	 */
	public static void updateTxSkyStatus(long trackNumber, SendStatus newStatus) {
		LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "PlanningEntryController updating entryfeedbackstatus tx-sky of tracknumber " + trackNumber + " to " + newStatus.name());
		PlanningEntryManager.getInstance().updateScanStatus(trackNumber, newStatus);
	}

		public static void updateServerStatus(long trackNumber, SendStatus newStatus) {
			LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "PlanningEntryController updating entryfeedbackstatus server of tracknumber " + trackNumber + " to " + newStatus.name());
			PlanningEntryManager.getInstance().updateServerScanStatus(trackNumber, newStatus);
		}


	public static void storeLocalStatus(long trackNumber, SendStatus newStatus) {
		PlanningEntryManager.getInstance().setScanStatus(trackNumber, newStatus);
	}

		public static void storeRestStatus(long trackNumber, SendStatus newStatus) {
			PlanningEntryManager.getInstance().setServerScanStatus(trackNumber, newStatus);
		}

	@Override
	public void applyPlanningUpdate(PlanItem planningItem, ItemSnapshot itemSnapshot, ScanState scanState, String receivedData, int receivedInt) {
		// receivedData is the scan reason and receivedInt is passed on as the track number,
		// widened to long.
		LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.FLEX, "PlanningEntryController notifyProductScanned scanning product id " + itemSnapshot.getPlanningId() + " on contextplanningid " + planningItem.getId() + " scantype " + scanState.name() + " reason " + receivedData);

		// The PRODUCTS_SCAN form holds one branch per scan type. For NEW_MANUAL (index 3), the
		// element taken is root.children[0][3].children[0][0].
		FormNode productListForm = repository.getQuestionPath(planningItem, ReportItemType.PRODUCTS_SCAN);
		FormNode formElement = null;
		// pick the form element belonging to the scan type
		if (productListForm != null)
			formElement = productListForm.getChildren().get(0).get(getScanTypeIndex(scanState)).getChildren().get(0).get(0);

		// When the form is missing, nothing is persisted and the scan is dropped after a debug
		// log.
		if (formElement == null) {
			Log.d("PlanningEntryController", "Error getting the formelement");
			return;
		}

		applyProductScanResult(planningItem, itemSnapshot, scanState, receivedData, receivedInt, formElement);
	}

	@Override
	public FormNode buildActivity(PlanItem planningItem, ReportItemType reportType) {
		long startTime = System.currentTimeMillis();
		FormNode formResult = repository.getQuestionPath(planningItem, reportType);
		LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "PlanningEntryController getCleanFeedbackItems lasts " + (System.currentTimeMillis() - startTime) + " msec");
		return formResult;
	}

	@Override
	public FormNode buildActivityList(PlanItem planningItem, ReportItemType reportType, List<Long> systemIds) {
		// Tries findEntriesByIds first and falls back to findEntries only when that returns
		// nothing. The id-based hit is the branch that rewrites the item's attributes, despite the
		// flag's name.
		List<FeedbackEntry> feedbackEntries = null;
		boolean useFallBackMethod = false;

		feedbackEntries = PlanningEntryManager.getInstance().findEntriesByIds(planningItem, reportType, systemIds);

		if (feedbackEntries == null || feedbackEntries.isEmpty()) {
			feedbackEntries = PlanningEntryManager.getInstance().findEntries(planningItem, reportType, systemIds);

			if (null != feedbackEntries && !feedbackEntries.isEmpty())
			{
				LogUtility.log(LogLevel.LOGLEVEL_ALWAYS,
						LogType.FLEX,
						"getFeedbackItemsBasedOnTrackNumbersAndPlanning needs the fall back method");
			}
		}
		else
		{
			// Reached only when the id lookup returned at least one entry.
			useFallBackMethod = true;
		}

		if(useFallBackMethod)
		{
			if (feedbackEntries == null || feedbackEntries.isEmpty())
			{

				return null;
			}

			// The first entry's action id and selection time become the item's mobile and server
			// ids. These are the same two fields updateActivityWithFlags fills from getMobileId
			// and getServerId, so a saved record round-trips into the attributes.
			int mobileId = feedbackEntries.get(0).getActionId();
			long serverId = feedbackEntries.get(0).getSelectionTime();
			planningItem.setAttributes(new ItemAttributes(mobileId, serverId));
		}

		FormNode formResult = repository.getQuestionPath(planningItem, reportType);
		if(null != formResult) {
			// Answers are applied only when both the form and at least one entry exist; otherwise
			// the bare form, or null, is returned.
			if(null != feedbackEntries && !feedbackEntries.isEmpty()) {
				applyFeedbackItems(formResult, feedbackEntries, reportType);
			}
		}
		LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX, "PlanningEntryController getFeedbackItems lasts");
		return formResult;
	}

	@Override
	public FormNode buildRegistration(PlanItem planningItem, ReportItemType reportType) {
		return buildActivityWithIds(planningItem, reportType, null);
    }

	@Override
	public List<Long> getRegistrationIds(long planningItemId) {
		// Reads the track numbers stored for the session with this planning item id from the app
		// database.
		return AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getTracksForSession(planningItemId);
	}

	/**
	 * Records the scan state in the manager, sends new scans to the cloud connector, and then
	 * saves the form answer through sendScannedProductFeedback.
	 */
	public final void persistProductScan(PlanItem planningItem, ItemSnapshot itemSnapshot, ScanState scanState, long trackNumber, FormNode formElement, boolean hasError) {
		boolean isValid = PlanningEntryManager.getInstance().updateScanState(itemSnapshot, scanState);

		// Only newly added products, whether scanned or entered manually, create an item from a
		// template on the backend.
		if (scanState == ScanState.NEW_MANUAL || scanState == ScanState.NEW_SCANNED) {
			RequestCallback callback = PlanningEntryController.createRestCallback(itemSnapshot.getPlanningId());
			ProductPlanningItem productPlanning = planningDataSource.getItemById(itemSnapshot.getPlanningId());
			int currentPlanningId = 0;
			// The parent planning id comes from the place when it has a non-zero place id,
			// otherwise from the job with a non-zero job id, and stays 0 when neither is found.
			// The (int) cast keeps only the low 32 bits of larger ids.
			Place place = planningDataSource.findPlanningById(productPlanning.getParentId());
			if(place != null && place.getPlaceId() != 0l)
				currentPlanningId = (int) place.getPlanningId();
			else
			{
				Job job = planningDataSource.getItemByPlanning(productPlanning.getParentId());
				if(job != null && job.getJobId() != 0l)
					currentPlanningId = (int) job.getPlanningId();
			}
			communicationSender.get().createItemFromTemplate(productPlanning, trackNumber, currentPlanningId, callback);
		}

		// When updateScanState returns false, the element takes the manager's current track number
		// for the planning item, so the save below reuses that track. With no element, the error
		// flag suppresses the save instead.
		if (!isValid) {
			long newCount = PlanningEntryManager.getInstance().getTrackNumberForPlanning(planningItem);

			if (formElement != null) {
				formElement.setStartTime(newCount);
			} else
				hasError = true;
		}

		sendScannedProductFeedback(planningItem, itemSnapshot, formElement, hasError);
	}

	@Override
	public long computeDuration(PlanItem planningItem, ReportItemType reportType) {
		// Returns the manager's count of feedback entries for the item and report type.
		return PlanningEntryManager.getInstance().countFeedbackEntries(planningItem, reportType);
	}

	/**
	 * When hasFeedbackError is false, formElement must be non-null, because it is dereferenced
	 * immediately.
	 */
	public final void sendScannedProductFeedback(PlanItem planningItem, ItemSnapshot itemSnapshot, FormNode formElement, boolean hasFeedbackError) {
		if (!hasFeedbackError) {
			// Disabling the node makes updateActivityWithFlags write a delete flag of 0 for this
			// answer.
			formElement.setEnabled(false);

			LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "EntryFeedBackAPI data:- ServerID - " + formElement.getEndTime() + ", Product name - " + itemSnapshot.getDisplayText() + ", title - " + formElement.getTitle());
			// The element's start time serves as reception id. A value of 0 there makes the save
			// path flag the feedback as new and send it over Bluetooth.
			updateActivity(planningItem, formElement, formElement.getStartTime(), ReportItemType.PRODUCTS_SCAN);
		} else {
			LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "PlanningEntryController notifyProductScanned error finding feedback for the scanning on product " + itemSnapshot.getPlanningId());
		}
	}

	/**
	 * Writes the reason and scan type into the scan branch of the form, then passes the node to
	 * persist on to persistProductScan.
	 */
	public final void applyProductScanResult(PlanItem planningItem, ItemSnapshot itemSnapshot, ScanState scanState, String reason, long trackNumber, FormNode formElement)
	{
		boolean hasFeedbackError = false;
		FormNode scanNode = null;

		// A non-empty reason is stored on the leaf element, and its parent becomes the scan node.
		if (reason != null && !reason.isEmpty()) {
			formElement.setValue(reason);
			scanNode = formElement.getParent();
			if (scanNode == null)
				hasFeedbackError = true;
		} else {
			// Without a reason, the parent's children are removed, so the parent itself is the
			// answer that gets saved.
			scanNode = formElement.getParent();
			if (scanNode != null)
				scanNode.setChildren(null);
			else
				hasFeedbackError = true;
		}

		if(!hasFeedbackError) {
			// The scan node's value is the branch index from getScanTypeIndex; for example, MANUAL
			// stores "2".
			scanNode.setValue(String.valueOf(getScanTypeIndex(scanState)) );
			if (reason != null && !reason.isEmpty()) {
				// With a reason, the node persisted moves back down to the first child of the
				// first group, which is the leaf that holds the reason.
				scanNode = scanNode.getChildren().get(0).get(0);
			}
		}
		persistProductScan(planningItem, itemSnapshot, scanState, trackNumber, scanNode, hasFeedbackError);
	}

	/**
	 * Maps a scan state to its child index in the PRODUCTS_SCAN form. Indexes 0 to 4 follow
	 * declaration order, NEW_REMOVED is 6, and every other state shares 5.
	 */
	public final int getScanTypeIndex(ScanState scanType)
	{
		int ret = 0;

		switch(scanType)
		{
			case SCANNED:
				ret = 0;
				break;
			case NEW_SCANNED:
				ret = 1;
				break;
			case MANUAL:
				ret = 2;
				break;
			case NEW_MANUAL:
				ret = 3;
				break;
			case MANUAL_CHECK_OFF:
				ret = 4;
				break;
			case NEW_REMOVED: ret = 6;
				break;
			default: ret = 5;
		}

		return ret;
	}

	/**
	 * Iterative post-order walk: a node's children are visited before the node itself is matched
	 * against the feedback entries. arrayList[level] holds the index of the next child to visit at
	 * that level, so trees deeper than five levels below the root are not supported.
	 */
	public final void applyFeedbackItems(FormNode formResult, List<FeedbackEntry> resultTest, ReportItemType reportItemType) {

		FormNode currNode = formResult;
		int[] arrayList = {0, 0, 0, 0, 0, 0}; // next child index to visit for each tree level
		int currNoLevel = 0;

		// depth-first walk over the tree, answers are applied when leaving a node
		do {
			List<FormNode> currSiblingArray = getChildEntries(currNode, reportItemType, currNoLevel);

			if (currSiblingArray != null) {
				int nextLevel = currNoLevel + 1;
				if (arrayList[nextLevel] < currSiblingArray.size()) { // go one level deeper
					currNode = currSiblingArray.get(arrayList[nextLevel]);
					currNoLevel = nextLevel;
					continue;
				}

				// all children handled: return to parent node and continue on the next sibling
				arrayList[nextLevel] = 0;
				// Each entry whose entry id equals the node id is applied. Entry index 0 targets
				// the node itself, and a higher index targets the same field in a repeated copy of
				// its sibling group.
				for (FeedbackEntry formBlock : resultTest)
				{
					if (currNode.getId() == formBlock.getIsEntryId()) {
						if (0L == formBlock.getEntryIndex()) {
							currNode.setValue(formBlock.getValue()); // set value to answer;
							currNode.setStartTime(formBlock.getTrackNumber());
							currNode.setEnabled(formBlock.isDeleted());
							continue;
						}
						// Repeated groups are created on demand. For example, when a parent has
						// one group and an entry has index 1, group 0 is cloned with empty values
						// and start time 0 and inserted at index 1.
						if (currNode.getParent().getChildren().size() < formBlock.getEntryIndex() + 1) {
							List<FormNode> copylist = new ArrayList<>(currNode.getParent().getChildren().size());
							int k = 0;
							for (FormNode noElement : currNode.getParent().getChildren().get(0)) { // for each sibling
								copylist.add((FormNode)noElement.clone());
								copylist.get(k).setValue("");
								copylist.get(k).setStartTime(0);
								copylist.get(k).setValue("");
								k++;
							}

							currNode.getParent().getChildren().add(formBlock.getEntryIndex(), copylist);
						}
						// The answer, track number and enabled flag (taken from the entry's
						// deleted flag) are written to the node with the same id in the target
						// group.
						for (FormNode noElement : currNode.getParent().getChildren().get(formBlock.getEntryIndex())) { // for each sibling
							if (noElement.getId() == formBlock.getIsEntryId()) {
								noElement.setValue(formBlock.getValue()); // set value to answer;
								noElement.setStartTime(formBlock.getTrackNumber());
								noElement.setEnabled(formBlock.isDeleted());
							}
						}
					}

				}

				// Advances the parent level's child index before climbing, so the parent continues
				// with the next sibling.
				arrayList[currNoLevel]++;
				currNode = currNode.getParent();
			} else {
				// Leaf case, including DOC_SCANNER nodes at level 2: the same matching and group
				// cloning as above, without a child descent first.
				for (FeedbackEntry formBlock : resultTest) {
					if (currNode.getId() == formBlock.getIsEntryId()) {
						if (0L == formBlock.getEntryIndex()) {
							currNode.setValue(formBlock.getValue()); // set value to answer;
							currNode.setStartTime(formBlock.getTrackNumber());
							currNode.setEnabled(formBlock.isDeleted());
							continue;
						}
						if (currNode.getParent().getChildren().size() < formBlock.getEntryIndex() + 1) {
							List<FormNode> sameLevelList = new ArrayList<>(currNode.getParent().getChildren().size());

							int k = 0;
							List<FormNode> level = currNode.getParent().getChildren().get(0);
							for (FormNode noElement : level) {
								sameLevelList.add((FormNode)noElement.clone());
								sameLevelList.get(k).setStartTime(0);
								sameLevelList.get(k).setValue("");
								k++;
							}

							currNode.getParent().getChildren().add(formBlock.getEntryIndex(), sameLevelList);
						}

						List<FormNode> level = currNode.getParent().getChildren().get(formBlock.getEntryIndex());
						for (FormNode noElement : level) { // for each sibling
							if (noElement.getId() == formBlock.getIsEntryId()) {

								noElement.setValue(formBlock.getValue()); // set value to answer;
								noElement.setStartTime(formBlock.getTrackNumber());
								noElement.setEnabled(formBlock.isDeleted());
							}
						}
					}

				}
				arrayList[currNoLevel]++;
				currNode = currNode.getParent();
			}

			// Climbing past the root makes the level -1, which ends the loop.
			currNoLevel--;

		}while(currNode != null && currNoLevel >= 0);
	}

	/**
	 * The default answer is the node's level. For OPINION and YES_NO_CHOICE nodes with a non-empty
	 * value, the stored value is parsed instead, and a non-numeric value makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public final int getChoiceValue(FormNode noAnswer) {
		int selectedAnswer = noAnswer.getLevel();
		if ((noAnswer.getWindow() == ReasonType.OPINION || noAnswer.getWindow() == ReasonType.YES_NO_CHOICE)
				&& !noAnswer.getValue().isEmpty()) {
			selectedAnswer = Integer.parseInt(noAnswer.getValue());
		}

		return selectedAnswer;
	}

	public final List<FeedbackEntry> buildFeedbackItems(FormNode currNode, long trackNumber, ReportItemType reportItemType) {
		// walks from the given node up to the root and builds one feedback entry per node
		boolean bEndOfField = false;
		List<FeedbackEntry> losFeedback = new ArrayList<FeedbackEntry>();
		FormNode workNode = currNode;

		do {
			FeedbackEntry newFeedback = new FeedbackEntry();

			// CHOICE nodes normally store "0", while every other type stores its own value.
			newFeedback.setValue(QuestionType.CHOICE != workNode.getPlanningData() ? workNode.getValue() : "0");
			newFeedback.setTrackNumber(trackNumber);
			// Only the starting node of a DOC_SCANNER save keeps its CHOICE value and uses the
			// CHOICE code; every other node's code comes from ScanTypeMapper.
			if (workNode == currNode && workNode.getPlanningData() == QuestionType.CHOICE &&
					reportItemType == ReportItemType.DOC_SCANNER) {
				newFeedback.setIsInstruction(workNode.getPlanningData().getCode());

				if (workNode.getPlanningData() == QuestionType.CHOICE)
					newFeedback.setValue(workNode.getValue());

			} else {
				newFeedback.setIsInstruction(ScanTypeMapper.toFieldTypeCode(workNode.getPlanningData()));
			}
			newFeedback.setIsEntryId(workNode.getId());
			newFeedback.setIsEntryIdRegistration(workNode.getEndTime());

			if (workNode.getParent() != null) {
				FormNode currParent = workNode.getParent();

				// set choice results into answer if present
				if (QuestionType.CHOICE_OPTION == workNode.getPlanningData()) {
					// A CHOICE_OPTION with a parent stores the number from getChoiceValue. A
					// parentless CHOICE_OPTION keeps its raw value.
					newFeedback.setValue(Integer.toString(getChoiceValue(workNode)));
				}

				workNode = currParent;
			} else
				bEndOfField = true;

			losFeedback.add(newFeedback);
		} while (!bEndOfField);

		// Entries are collected leaf first. After the reverse, the root is at level 0; for
		// example, a leaf under two ancestors yields three entries with levels 0, 1 and 2, and the
		// leaf is at level 2.
		Collections.reverse(losFeedback); // reverse order of feedback element

		int iSize = losFeedback.size();
		for (int i = 0; i < iSize; i++)
			losFeedback.get(i).setLevel(i);

		return losFeedback;
	}

	// Get siblingArray if available
	public final List<FormNode> getChildEntries(FormNode currNode, ReportItemType planningItemType, int fieldNo) {
		// Only the first child group is walked. Copies added for repeated answers sit in later
		// groups and are reached only through entry indexes.
		List<FormNode> currSiblingArray = null;
		if (currNode.getChildren() != null)
			currSiblingArray = currNode.getChildren().get(0);

		if (currSiblingArray != null && planningItemType == ReportItemType.DOC_SCANNER && 2 == fieldNo)
			currSiblingArray = null; // block the DOC SCANNER LEVEL

		return currSiblingArray;
	}



	@Override
	public void flushQueue() {
		// Empties the PlanningEntryManager cache.
		PlanningEntryManager.getInstance().clearCache();
	}

	public final boolean hasPendingFeedback(List<FeedbackEntry> feedbackEntries, Feedback entry) {
		// True only when earlier entries exist and the feedback is still new, meaning its track
		// number is 0.
		return (feedbackEntries != null && !feedbackEntries.isEmpty() && 0L == entry.getTrackNumber());
	}

	@Override
	public FormNode mergeActivity(PlanItem planningItem, FormNode questionPath, long receptionId, ReportItemType reportType, long deliveryTrackNumber) {
		// Saves and sends the answer, with the UI update left on.
		return updateActivityWithFlags(planningItem, questionPath, receptionId, reportType, deliveryTrackNumber, true, false);
	}

	@Override
	public FormNode mergeActivityWithFlags(PlanItem currentRow, FormNode questionPath, long receptionId, ReportItemType reportType, boolean deferDispatch, boolean suppressUiUpdate) {
		// Uses delivery track number 0, which becomes the feedback's entry index.
		return updateActivityWithFlags(currentRow, questionPath, receptionId, reportType, 0, deferDispatch, suppressUiUpdate);
	}

	@Override
	public void deleteActivity(long receptionId) {
		// Removes the stored tracks of the scan session with this reception id.
		PlanningEntryManager.getInstance().deleteScanSessionTracks(receptionId);
	}

	@Override
	public FormNode updateActivity(PlanItem currentRow, FormNode questionPath, long receptionId, ReportItemType reportType) {
		// Equivalent to updateActivityWithFlags with entry index 0, deferDispatch true and
		// suppressUiUpdate false.
		return mergeActivity(currentRow, questionPath, receptionId, reportType, 0);
	}

	@Override
	public FormNode buildActivityWithIds(PlanItem planningItem, ReportItemType reportType, List<Long> systemIds) {
		// query database and find current feedback for this node.
		FormNode formResult = null;
		List<FeedbackEntry> feedbackEntries = null;

		long startTime = System.currentTimeMillis();
		formResult = repository.getQuestionPath(planningItem, reportType);
		Log.d("PlanningEntryController", "Duration of getQuestionPath of this screen in msec: " + (System.currentTimeMillis() - startTime));
		long feedbackStartTime = System.currentTimeMillis();

		// A null id list, as passed by buildRegistration, goes straight to findEntries.
		feedbackEntries = PlanningEntryManager.getInstance().findEntries(planningItem, reportType, systemIds);

		if (formResult != null && null != feedbackEntries && !feedbackEntries.isEmpty())
			applyFeedbackItems(formResult, feedbackEntries, reportType);

		Log.d("PlanningEntryController", "Duration of getEntryFeedback of this screen in msec: " + (System.currentTimeMillis() - feedbackStartTime));

		LogUtility.log(LogLevel.LOGLEVEL_MAXIMUM, LogType.FLEX,"PlanningEntryController getFeedbackItems lasts " + (System.currentTimeMillis() - startTime) + " msec");
		return formResult;
	}

	@Override
	public FormNode updateActivityWithFlags(PlanItem planningItem, FormNode questionPath, long receptionId, ReportItemType itemType, long deliveryTrackNumber, boolean deferDispatch, boolean suppressUiUpdate) {
		// create feedback entry
		Log.d(TAG, "processFeedback");
		// Builds one Feedback record from the item and its planning window, saves it, and
		// dispatches it when deferDispatch is true. The item must already carry attributes, since
		// getMobileId and getServerId are read unconditionally.
		Feedback feedback = new Feedback();
		feedback.setActionId(planningItem.getAttributes().getMobileId());
		feedback.setSyncStatus(SendStatus.NOT_SENT); // initially not sent
		feedback.setTrackNumber(receptionId);

		feedback.setFeatureType(itemType);

		// set planning values based on current information
		Span planningSpan;
		// A window stored on the item is preferred over a lookup by type and id.
		if (planningItem.getWindow() == null)
			planningSpan = planningDataSource.getPositionFor(planningItem.getType(), planningItem.getId());
		else
			planningSpan = planningItem.getWindow();

		boolean isSkip = false;
		// A window of 0 to 0 means no span, so the item id fills both planning ids.
		if(0 == planningSpan.getStart() && 0 == planningSpan.getEnd())
		{
			// isSkip is true for every id except Long.MIN_VALUE. That makes 2 the flag value sent
			// instead of the latest timestamp.
			isSkip = planningItem.getId() > Long.MIN_VALUE;
			feedback.setMobilePlanningId(planningItem.getId());
			feedback.setServerPlanningId(planningItem.getId());
		}
		else {
			feedback.setMobilePlanningId(planningSpan.getStart());
			feedback.setServerPlanningId(planningSpan.getEnd());
		}

		feedback.setPlanningLevel(planningItem.getType());

		feedback.setSelectionTime(planningItem.getAttributes().getServerId());

		feedback.setSyncStatusServer(SendStatus.NOT_SENT);
		feedback.setSyncServerTimestamp(TimeUtility.getSecondsSince2000Synced());
		feedback.setEntryIndex(deliveryTrackNumber);
		// An enabled node is saved with delete flag 1, and a disabled node with 0.
		feedback.setDeleteFlag(questionPath.isEnabled() ? 1L : 0L);

		List<FeedbackEntry> entryList = buildFeedbackItems(questionPath, receptionId, itemType);
		feedback.setEntries(entryList);

		// New feedback (reception id 0) always goes over Bluetooth, as do every PRODUCTS_SCAN and
		// PICTURE save. For example, a PICTURE update with reception id 42 still sets the
		// new-feedback flag to 1.
		boolean callBluetooth = 0L == receptionId
				|| ReportItemType.PRODUCTS_SCAN == itemType || ReportItemType.PICTURE == itemType;
		feedback.setNewFeedback(callBluetooth ? 1L : 0L);

		// Previous entries are looked up before saveEntry, so the new feedback does not find
		// itself; hasPendingFeedback also needs the track number still to be 0 (a new feedback).
		boolean existPreviousActivitiesOnBackend = false;
		List<FeedbackEntry> previousFeedbackEntries = AppDatabaseHelper.getInstance(FlexApplication.getAppContext()).getFeedbackEntriesIfOwnOnly(feedback, 1);
		existPreviousActivitiesOnBackend = hasPendingFeedback(previousFeedbackEntries, feedback);

		PlanningEntryManager.getInstance().saveEntry(feedback);

		Log.d(TAG, "Getting flags for mobileid " + feedback.getActionId() + " - serverid " + feedback.getSelectionTime() + " on level " + feedback.getPlanningLevel());
		long minFlagTime = planningDataSource.getLatestTimestamp(feedback.getPlanningLevel(),
				feedback.getActionId(), feedback.getSelectionTime());
		Log.d(TAG, "Flag is " + minFlagTime + " - generating callbacks - sendMessages " + deferDispatch + " - overrideFlag " + isSkip);
		final RequestCallback callback = PlanningEntryController.createBluetoothCallback(feedback.getTrackNumber());

		long valueToSend = isSkip ? 2L : minFlagTime;
		// The feedback is handed to the sender only when this flag is true; when it is false, the
		// record is saved but not sent.
		if (deferDispatch)
		{
			messageSender.sendFeedback(feedback, callback, valueToSend, callBluetooth, existPreviousActivitiesOnBackend, suppressUiUpdate);
		}

		// store the tracknumber of the feedback in the form element
		questionPath.setStartTime(feedback.getTrackNumber());
		Log.d(TAG, "ProcessFeedback handled for tracknumber " + questionPath.getStartTime());
		return questionPath;
	}
}
