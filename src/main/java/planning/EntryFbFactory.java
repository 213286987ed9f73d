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
                fbEntry.getLocalizedValue(),
                questionPathLvl
        );
    }

    public static EntryFB buildEntryFB(
            Feedback feedback,
            FeedbackEntry fbEntry,
            String localizedValue,
            long questionPathLvl) {
        long time;
        EntrySource operationSource;

        // Level 2 means the flow ran on the vehicle, so vehicle time and source are used; any
        // other level uses server time.
        if (2L == questionPathLvl){
            // Vehicle time is made non-negative before being stored.
            time =  Utility.absoluteValue(feedback.getVehicleTime()); //flow completed on vehicle => get time since beginning of epoch
            operationSource = EntrySource.VEHICLE;
        }
        else{
            time = feedback.getServerTime();
            operationSource = EntrySource.SERVER;
        }

        // The question path type is always FLEX_LP, whatever the level.
        return new EntryFB(
                fbEntry.getEntryId(),
                fbEntry.getEntryType(),
                fbEntry.getQuestionId(),
                fbEntry.getVariableId(),
                feedback.getQuestionPathId(),
                localizedValue,
                time,
                operationSource,
                QuestionPathType.FLEX_LP
        );
    }
}
