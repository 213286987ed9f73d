package planning;

import app.contact.EntrySource;
import feedback.Feedback;
import feedback.FeedbackEntry;
import app.form.model.QuestionPathType;
import app.util.Utility;

import com.galdavik.txflexapp.jsonmessages.EntryFB;

/**
 * BaseEntry -> EntryFb translation
 *
 */
public final class EntryFbFactory {
    /**
     * BaseEntry -> EntryFb translation with added time, source and question path type.
     *
     * @param feedback feedback of the flow
     * @param fbEntry BaseEntry version of the EntryFB
     * @param questionPathLvl level type
     * @return EntryFb translated from the BaseEntry
     */
    public static EntryFB createEntryFB(
            Feedback feedback,
            FeedbackEntry fbEntry,
            long questionPathLvl) {
        // Uses the entry's own localized value; call buildEntryFB directly to supply a different
        // one.
        return EntryFbFactory.buildEntryFB(
                feedback,
                fbEntry,
                fbEntry.getValue(),
                questionPathLvl
        );
    }

    public static EntryFB buildEntryFB(
            Feedback feedback,
            FeedbackEntry fbEntry,
            String localizedValue,
            long questionPathLvl) {
        long planningId;
        EntrySource operationSource;

        // Level 2 means the flow ran on the vehicle, so the mobile planning id and vehicle source
        // are used; any other level uses the server planning id.
        if (2L == questionPathLvl){
            // The mobile planning id is made non-negative before being stored.
            planningId =  Utility.absoluteValue(feedback.getMobilePlanningId()); //flow completed on vehicle => planning id of the vehicle
            operationSource = EntrySource.VEHICLE;
        }
        else{
            planningId = feedback.getServerPlanningId();
            operationSource = EntrySource.SERVER;
        }

        // The question path type is always FLEX_LP, whatever the level.
        return new EntryFB(
                fbEntry.getSequenceId(),
                fbEntry.getIsEntryIdRegistration(),
                fbEntry.getIsInstruction(),
                fbEntry.getEntryTime(),
                feedback.getDeleteFlag(),
                localizedValue,
                planningId,
                operationSource,
                QuestionPathType.FLEX_LP
        );
    }
}
