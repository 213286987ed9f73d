/*
 * Builds the PlanningEntryFeedback message for a flag feedback. generateRegistrationFeedback
 * resolves the planning ids the feedback refers to, picks the action id and item id, and fetches
 * or creates a selection timestamp. It then lets addFeedbackEntries choose which entries to
 * include. Entries at index 0 and 1 are special. For new feedback they are dropped when they match
 * the index-1 entry remembered from the previous call with the same selection time. For updates
 * they are replaced by own entries read back from the database. lastEntry and lastSourceId carry
 * that memory between calls, so results depend on call order.
 */
package config.flags;

import dagger.Lazy;

import app.callback.UniqueMessageIdCallbackRepository;
import app.comm.PlanningSender;
import app.context.FlexApplication;
import app.database.InstructionSetDal;
import database.AppDatabaseHelper;
import app.enums.LocationLevel;
import app.planning.BusySelectionTimeStore;
import app.planning.PlanningRepository;
import app.planning.Job;
import app.planning.Place;
import app.planning.PlanningItemBase;

import com.galdavik.txflexapp.jsonmessages.EntryFB;
import com.galdavik.txflexapp.jsonmessages.PlanningEntryFeedback;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import feedback.Feedback;
import feedback.FeedbackEntry;

import planning.EntryFbFactory;

import java.math.BigInteger;
import java.util.List;

/**
 * Subclasses supply the two send methods of FeedbackSender; the providers are Lazy, so each
 * dependency is obtained only when first used.
 */
public abstract class FeedbackController implements FeedbackSender {

    private static final String TAG = "FeedbackController";
    private final Lazy<PlanningRepository> planningProvider;
    private final Lazy<PlanningCommunicationPort> senderProvider;
    private final Lazy<PlanningSender> sessionProvider;
    /**
     * Index-1 entry from the most recent feedback processed. It starts empty, so the first new
     * feedback is never suppressed by it.
     */
    private EntryFB lastEntry = new EntryFB();
    /**
     * Selection time paired with lastEntry; a match with both is what marks a repeat.
     */
    private long lastSourceId = 0;

    protected FeedbackController(Lazy<PlanningRepository> planningProvider, Lazy<PlanningCommunicationPort> senderProvider, Lazy<PlanningSender> sessionProvider) {
        this.planningProvider = planningProvider;
        this.senderProvider = senderProvider;
        this.sessionProvider = sessionProvider;
    }

    @Override
    public void setServerTime(BigInteger serverTime) {
        // The server time is used as the unique message id whose pending callback is removed.
        UniqueMessageIdCallbackRepository.removeCallbackIfPresent(serverTime);
    }

    /**
     * Walks the entries in order and tracks position in index; each entry is added unless a rule
     * below sets addTo to false.
     */
    private void addFeedbackEntries(Feedback feedback, long lastByte, boolean isNewFeedback, boolean isResendDeleted, PlanningEntryFeedback entryFeedback) {
        List<FeedbackEntry> feedbackEntries = feedback.getEntries();

        int index = 0;
        for (FeedbackEntry feedbackEntry: feedbackEntries) {
            // Only the first entry is built with an empty value; later entries carry their own
            // value.
            EntryFB entry = EntryFbFactory.buildEntryFB(feedback, feedbackEntry, index == 0 ? "" : feedbackEntry.getValue(), lastByte);
            boolean addTo = true;

            Log.d(TAG, "Looping through the entries, current feedbackid " + entry.getFeedbackId());

            // Level 0 of a new feedback is judged by the second entry, so at least two entries are
            // needed here. It is dropped when that entry equals the previous level-1 entry at the
            // same selection time.
            if (isNewFeedback && 0 == index) {
                EntryFB entry1 = EntryFbFactory.createEntryFB(feedback, feedbackEntries.get(1), lastByte);
                if (feedback.getSelectionTime() == lastSourceId && entry1.compare(lastEntry)) {
                    Log.d(TAG, "New feedback but the feedback level 0 is the same as previous level 1 so not sending feedback with id " + entry1.getFeedbackId());
                    addTo = false;
                }
            }
            // Level 1 of a new feedback is dropped under the same repeat test, applied to itself.
            if (isNewFeedback && (1 == index) && (feedback.getSelectionTime() == lastSourceId && entry.compare(lastEntry))) {
                Log.d(TAG, "New feedback but the feedback level 1 is the same as previous level 1 so not sending feedback with id " + entry.getFeedbackId());
                addTo = false;
            }
            // Updates never send index 0 or 1 as given. When the feedback is not deleted and
            // isResendDeleted is set, the own level-1 entry from the database and its level-0
            // entry are added instead. Entries from index 2 on pass through.
            if ((!isNewFeedback && ((1 == index) || (0 == index)))) {
                Log.d(TAG, "Updating feedback and level is " + index);

                if (0L == feedback.getDeleteFlag()) {
                    AppDatabaseHelper helper = AppDatabaseHelper.getInstance(FlexApplication.getAppContext());
                    if (1 == index) {
                        List<FeedbackEntry> feedbackEntriesDb = helper.getFeedbackEntriesIfOwnOnly(feedback, 1);
                        if ((feedbackEntriesDb != null) && !feedbackEntriesDb.isEmpty() && isResendDeleted) {
                            FeedbackEntry feedbackEntry1 = feedbackEntriesDb.get(0);
                            EntryFB entry1 = EntryFbFactory.createEntryFB(feedback, feedbackEntry1, lastByte);
                            Log.d(TAG, "Updating deleted item (only level 1) so need to resend level 1 as well id " + entry1.getFeedbackId());
                            entryFeedback.addEntry(entry1);

                            List<FeedbackEntry> feedbackEntriesDb2 = helper.getFeedbackEntriesForLevel(feedbackEntry1.getActionId(), 0);
                            if ((feedbackEntriesDb2 != null) && !feedbackEntriesDb2.isEmpty()) {
                                //check for level 0 and add it also if present.
                                EntryFB entry2 = EntryFbFactory.buildEntryFB(feedback, feedbackEntriesDb2.get(0), "", lastByte);
                                Log.d(TAG, "Updating deleted item so sending level 0 again id " + entry2.getFeedbackId());
                                entryFeedback.addEntry(entry2);

                            }
                        }
                    }
                }
                addTo = false;
            }

            // Remembered whether or not it was added, so the next call compares against the last
            // level-1 seen, not the last one sent.
            if (1 == index) {
                lastEntry = entry;
                lastSourceId = feedback.getSelectionTime();
            }

            if (addTo) {
                entryFeedback.addEntry(entry);
            }
            index++;
        }
    }


    /**
     * Returns null when the action has no priority mapping (0). Otherwise it returns the message
     * with action id and selection time set and entries added. It may change flagFeedback's mobile
     * planning id on the way.
     */
    public PlanningEntryFeedback generateRegistrationFeedback(Feedback flagFeedback, long lastByte, boolean isNewFeedback, boolean isResendDeleted) {
        LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "generating registration entryFeedback");
        LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SKY, "generating registration entryFeedback");

        PlanningEntryFeedback entryFeedback = new PlanningEntryFeedback();

        // Without a server id, a known server id of the product, job or place is copied into the
        // mobile id. A job or place still lacking one is instead sent for creation, with its
        // parent's flags.
        if (0 == flagFeedback.getServerPlanningId()) {
            if (LocationLevel.PRODUCT == flagFeedback.getPlanningLevel()) {
                PlanningItemBase product = planningProvider.get().getItemById(flagFeedback.getMobilePlanningId());
                if (null != product) {
                    if (product.hasServerPlanningId()) {
                        flagFeedback.setMobilePlanningId(product.getServerPlanningId());
                    }
                }
            } else if (LocationLevel.JOB == flagFeedback.getPlanningLevel()) {
                //update trip/job ID
                Job job = planningProvider.get().getItemByPlanning(flagFeedback.getMobilePlanningId());
                if (null != job) {
                    if (0 == job.getServerPlanningId()) {
                        PlanningItemBase item = planningProvider.get().findPlanningById(job.getPlanningId());

                        if (null != item) {
                            int flags = item.getFlags();
                            senderProvider.get().createItemFromVehicle(job, flags, null);
                        }
                    } else {
                        flagFeedback.setMobilePlanningId(job.getServerPlanningId());
                    }
                }
            } else if (LocationLevel.PLACE == flagFeedback.getPlanningLevel()) {
                Place element = planningProvider.get().findPlanningById(flagFeedback.getMobilePlanningId());
                if (null != element) {
                    if (0 == element.getServerPlanningId()) {
                        PlanningItemBase planningItem = planningProvider.get().getTripById(element.getParentId());

                        if (null != planningItem) {
                            int flags = planningItem.getFlags();
                            senderProvider.get().createItemFromDevice(element, flags, null);
                        }
                    } else {
                        flagFeedback.setMobilePlanningId(element.getServerPlanningId());
                    }
                }
            }
        }

        long registrationActionId = InstructionSetDal.getInstance().getPriority(flagFeedback.getActionId());
        if (0 == registrationActionId) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_MAXIMUM, LogType.SERVER, "registrationActionId is zero, not sending feedback");
            return null;
        }
        long registrationItemId;

        // Prefers the server id: server 0 and mobile 42 gives 42.
        if (0 == flagFeedback.getServerPlanningId()) {
            registrationItemId = flagFeedback.getMobilePlanningId();
        } else {
            registrationItemId = flagFeedback.getServerPlanningId();
        }
        entryFeedback.setActionId(registrationActionId);

        // Keeps the id before the BusyPlaceId fallback, so the lookups below use the feedback's
        // own id first.
        long entryCheckId = registrationItemId;

        // With both ids 0, the stored BusyPlaceId preference (default 0) is used.
        if (0 == registrationItemId) {
            registrationItemId = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext()).getLong("BusyPlaceId", 0);
        }

        // A product registers under its parent. If that parent is a job, the job's own parent is
        // used instead, so the id names the enclosing trip or place.
        if (LocationLevel.PRODUCT == flagFeedback.getPlanningLevel()) {
            //get parent planning entry
            PlanningItemBase product = planningProvider.get().getItemById(entryCheckId);
            if (null == product) product = planningProvider.get().getItemById(flagFeedback.getMobilePlanningId());
            if (null != product) {
                //check if it's a place or a job
                LocationLevel productLevel = planningProvider.get().loadPlanning(product.getParentId(), false).getItemType();
                registrationItemId = product.getParentId();
                if (LocationLevel.JOB == productLevel) //need to get tripId
                {
                    PlanningItemBase planning = planningProvider.get().loadPlanning(product.getParentId(), true);
                    registrationItemId = planning.getParentId();
                }


            }
        } else if (LocationLevel.JOB == flagFeedback.getPlanningLevel()) {
            // A job registers under its parent, falling back to a lookup by the mobile id.
            PlanningItemBase product = planningProvider.get().getItemForTrip(entryCheckId);
            if (null == product) product = planningProvider.get().getItemForTrip(flagFeedback.getMobilePlanningId());
            if (null != product) {
                registrationItemId = product.getParentId();
            }
        }


        long selectionTime;
        try {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " GetTimeStamp from timestamp map for placeId - " + registrationItemId + ", actionId - " + registrationActionId);
            // One timestamp per item and action pair; if none exists, the current time is stored
            // so later calls for the same pair reuse it.
            selectionTime = BusySelectionTimeStore.getInstance().getTimeStampForId(registrationItemId, registrationActionId);
        } catch (Exception ex) {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, " ActionKey not found exception received from GetTimeStampForId for placeId - " + registrationItemId + ", actionId - " + registrationActionId);
            selectionTime = BusySelectionTimeStore.getInstance().now();
            BusySelectionTimeStore.getInstance().putTimeStamp(registrationItemId, registrationActionId, selectionTime);
        }


        entryFeedback.setSelectionTime(selectionTime);
        addFeedbackEntries(flagFeedback, lastByte, isNewFeedback, isResendDeleted, entryFeedback);

        // A deleted feedback also sends its own level-1 entry from the database, plus that entry's
        // level-0 entry when present, after the entries added above.
        if (1L == flagFeedback.getDeleteFlag()) {
            //check if the feedback was deleted, if yes send delete feedback for both levels
            Log.d(TAG, "Deleted entry");
            AppDatabaseHelper helper = AppDatabaseHelper.getInstance(FlexApplication.getAppContext());
            List<FeedbackEntry> feedbackEntriesDb = helper.getFeedbackEntriesIfOwnOnly(flagFeedback, 1);
            if ((feedbackEntriesDb != null) && !feedbackEntriesDb.isEmpty()) {
                //flagFeedback.state will have 1L
                FeedbackEntry feedbackEntry1 = feedbackEntriesDb.get(0);
                EntryFB entry1 = EntryFbFactory.createEntryFB(flagFeedback, feedbackEntry1, lastByte);
                Log.d(TAG, "Adding entry level 1 with id " + entry1.getFeedbackId());
                entryFeedback.addEntry(entry1);

                List<FeedbackEntry> feedbackEntriesDb2 = helper.getFeedbackEntriesForLevel(feedbackEntry1.getActionId(), 0);
                if ((feedbackEntriesDb2 != null) && !feedbackEntriesDb2.isEmpty()) {
                    //check for level 0 and add it also if present.
                    EntryFB entry2 = EntryFbFactory.buildEntryFB(flagFeedback, feedbackEntriesDb2.get(0), "", lastByte);
                    Log.d(TAG, "Adding entry level 0 with id " + entry2.getFeedbackId());
                    entryFeedback.addEntry(entry2);
                }
            }

        }

        return entryFeedback;
    }

}
