/*
 * Builds the request body that reports entry feedback for one action and vehicle. Each of the two
 * constructors fills in the action id, the converted action time and the vehicle id. It then hands
 * its source to the matching addEntryFeedback overload, which appends EntryFeedback items to the
 * entrySelections list. A PlanningEntryFeedback yields one item per entry, with removal flags
 * taken from that entry's flag value. A QuestionPathFeedback yields exactly one item, marked to
 * remove subsequent entries.
 */
package com.galdavik.txflexapp.activitymanagement.serviceaccess.cloudconnectorservice.datacontracts;

import feedback.FeedbackValueProvider;

import app.util.TimeUtility;

import app.form.model.QuestionPathType;

import app.questionpath.QuestionPathFeedback;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.jsonmessages.EntryFB;
import com.galdavik.txflexapp.jsonmessages.PlanningEntryFeedback;

import java.io.Serializable;
import java.util.ArrayList;

public class EntryFeedbackSendMessage implements Serializable
{
    /**
     * Shared by all instances and used only to turn a question path value id into the string sent
     * as the entry value.
     */
    private static final FeedbackValueProvider DATA_PROVIDER = new FeedbackValueProvider();

    @SerializedName("actionId")
    private int actionId;
    @SerializedName("actionUnixTime")
    private long actionUnixTime;
    @SerializedName("vehicleId")
    private int vehicleId;
    @SerializedName("entrySelections")
    private ArrayList<EntryFeedback> entries;

    public EntryFeedbackSendMessage(PlanningEntryFeedback activity, long vehicleId)
    {
        this.actionId = (int) activity.getActionId();
        this.actionUnixTime = TimeUtility.toUnixUtcMillis(activity.getSelectionTime());
        this.vehicleId = (int)vehicleId;

        // The list must exist before addEntryFeedback runs, because that method appends to it.
        this.entries = new ArrayList<>();
        addEntryFeedback(activity);
    }

    private void addEntryFeedback(PlanningEntryFeedback activity) {

        for (EntryFB entry :activity.getEntries()) {
            EntryFeedback non_entry;

            // The flag value is narrowed to byte before the switch, so only its low 8 bits count.
            // For example, 258 becomes 2 and sets removeSubsequent, while 3 or 0 matches no case
            // and leaves both flags false.
            byte ltpPathEntryFlags= (byte) entry.getFlags();
            boolean removeMe = false;
            boolean removeSubsequent = false;

            // flag 2 removes the subsequent entries, flag 1 removes this entry
            switch (ltpPathEntryFlags) {
                case 2: {
                    removeSubsequent = true;
                    break;

                }
                case 1: {
                    removeMe = true;
                    break;
                }

            }

            // Every item built from this path is tagged with QuestionPathType.FLEX_LP.
            non_entry = new EntryFeedback(entry.getFeedbackId(), entry.getEntryId(), entry.getEntryDefinition(), entry.getFeedbackTime(), entry.getValue(), entry.getPlanningId(), entry.getPlanningIdOrigin(), removeMe, removeSubsequent, QuestionPathType.FLEX_LP);
            entries.add(non_entry);
        }
    }

    public int getActionId() {
        return actionId;
    }

    public long getActionUnixTime() {
        return actionUnixTime;
    }

    public ArrayList<EntryFeedback> getEntries() {
        return entries;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /**
     * Converts the given time through TimeUtility, as the constructors do, so callers pass the
     * same kind of time value they would give a constructor.
     */
    public void setActionUnixTime(long actionUnixTime) {
        this.actionUnixTime = TimeUtility.toUnixUtcMillis(actionUnixTime);
    }

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    //questionPAth
    public EntryFeedbackSendMessage(QuestionPathFeedback activity, long vehicleId) {
        this.actionId = activity.getActionId();
        this.actionUnixTime = TimeUtility.toUnixUtcMillis(activity.getSelectionTime());
        this.vehicleId = (int)vehicleId;

        this.entries = new ArrayList<>();
        addEntryFeedback(activity);
    }

    private void addEntryFeedback(QuestionPathFeedback activity) {

        // The entry definition comes from the entry type's code, and the path type is copied from
        // the feedback rather than fixed.
        EntryFeedback entry = new EntryFeedback(activity.getFeedbackId(),
                activity.getEntry().getEntryId(),
                activity.getEntry().getType().getCode(),
                activity.getFeedbackTime(),
                DATA_PROVIDER.decodeValue(activity.getValueId()),
                activity.getPlanningId(),
                activity.getPlanningIdOrigin(),
                false,
                true,
                activity.getQuestionPathType());

        entries.add(entry);
    }
}
