package com.galdavik.txflexapp.tpi.validation;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.tpi.dto.RemoteError;
import com.galdavik.txflexapp.tpi.model.RemoteConstants;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import android.content.Context;

import app.form.model.RecordType;
import app.instructionset.InstructionSetApi;
import app.protocol.model.ActivityRecord;
import app.protocol.model.TokenRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for validating the various activities in the Txflex app.
 *
 * <p>The validation goes through each activity in the txflex app and searches for the activity
 * with the given programmatic identifier. For the matching activity a {@link TokenRecord} is
 * returned, containing the real, displayable activity name.
 */

public class ActivityValidator
{
    /**
     * Supplies both the list of activities and the translation of their names to displayable
     * tokens.
     */
    private final InstructionSetApi instructionsetController;
    /**
     * Matched against the translated tokens without regard to case, not against record ids.
     */
    private String                  activityName;
    private Context                 appContext;
    private IOnValidationErrorCallback onValidationErrorCallback;
    private String  logTag;

    /**
     * Create the validator with all the necessary info for running: the controller for the
     * instructionset and the name that is to be verified.
     *
     * @param instructionsetController the controller for the instructionset
     * @param activityName the programmatically sent name in the api
     */
    public ActivityValidator(InstructionSetApi instructionsetController,
                             String activityName, Context appContext,
                             IOnValidationErrorCallback onValidationErrorCallback, String logTag)
    {
        this.instructionsetController = instructionsetController;
        this.activityName = activityName;
        this.appContext = appContext;
        this.onValidationErrorCallback = onValidationErrorCallback;
        this.logTag = logTag;
    }

    /**
     * Generated an TPI invalid error activity callback, formatting the error message properly
     * and then calling the callback.
     * @throws Exception
     */
    private void generateInvalidActivityError() throws Exception
    {
        RemoteError remoteError = new RemoteError();
        remoteError.setCode(RemoteConstants.ERROR_INVALID_ACTIVITY);
        remoteError.setDescription(appContext.getString((R.string.remote_error_activity_not_valid)) + getActivityNameForError());
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, logTag + remoteError.toString());
        onValidationErrorCallback.onValidationErrorCallback(remoteError);

    }

    /**
     * Generated an TPI activity not found callback, formatting the error message properly
     * and then calling the callback.
     *
     * @throws Exception
     */
    private void generateNotFoundError() throws Exception
    {
        RemoteError remoteError = new RemoteError();
        remoteError.setCode(RemoteConstants.ERROR_ACTIVITY_NOT_FOUND);
        remoteError.setDescription(appContext.getString((R.string.remote_error_activity_not_found)) + getActivityNameForError());
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.TPI, logTag + remoteError.toString());
        onValidationErrorCallback.onValidationErrorCallback(remoteError);
    }

    /**
     * @return all activities of category ACTIVITY in the Txflex app, each mapped to a token
     *         record with the translated activity name
     */
    private Map<ActivityRecord, TokenRecord> getActivities()
    {
        // Only records of category ACTIVITY are kept; the other records returned here are skipped.
        List<ActivityRecord> plannableActivities             = instructionsetController.getAllActions();
        List<TokenRecord>    plannableActivitiesTokenRecords = new ArrayList<>();
        Map<ActivityRecord, TokenRecord> plannableActivityTokenDictionary  = new HashMap<>();

        for (ActivityRecord plannableActivity : plannableActivities)
        {
            boolean isActivity = plannableActivity.getCategory().equals(RecordType.ACTIVITY);

            if (isActivity)
            {
                // The token record starts from the record id and start time; its token is only
                // filled in by the translation call below.
                TokenRecord tokenRecord = new TokenRecord(plannableActivity.getRecordId(),
                                                          plannableActivity.getStartTime());
                plannableActivityTokenDictionary.put(plannableActivity, tokenRecord);
                plannableActivitiesTokenRecords.add(tokenRecord);
            }
        }

        // Must run after the loop, because it fills the tokens of the records already stored in
        // the map.
        instructionsetController.translateTexts(plannableActivitiesTokenRecords, true);

        return plannableActivityTokenDictionary;
    }


    /**
     * @return an error message parameter based on the incorrect activity name that was sent
     */
    private String getActivityNameForError()
    {
        // Example: a name of Unload gives " (Unload)", appended to the localized message.
        return " (" + activityName + ")";
    }

    /**
     * @param activity the activity to be verified
     * @param eventTime the id of the planned activity
     *
     * @return true if the activity is the planned activity itself
     */
    private boolean isPlannedAction(ActivityRecord activity, long eventTime)
    {
        // Compares the record id, not a time, with the value passed as eventTime.
        return activity.getRecordId() == eventTime;
    }

    /**
     * @param activity the activity to be verified
     *
     * @return true if the activity has a status that refers to another activity
     *         than itself
     */
    private boolean isRelatedPlaceAction(ActivityRecord activity)
    {
        // A status of 0 means none, and a status equal to the record's own id points at itself;
        // both count as unrelated.
        return activity.getStatus() != 0 && activity.getStatus() != activity.getRecordId();
    }

    /**
     * @param activity the activity to be verified
     * @param eventTime the id of the planned activity
     *
     * @return true if the status of the activity refers to the planned activity
     */
    private boolean isRelatedToPlannedAction(ActivityRecord activity, long eventTime)
    {
        return activity.getStatus() == eventTime;
    }

    /**
     * Validates is the plannable activity given in the validator constructor exists
     * This is based on the following criteria, from top to bottom. The moment any of the criteria
     * fails, no further validation is done
     *
     * <p> 1. There must be an activity with name in the TXFlex activity list
     * <p> 2. The last event time should be > 0
     * <p> 3. there should be no status, or the status should be the activity's own id
     *
     * @return the token record with the TXFlex activity name to be send to the UI
     */
    public TokenRecord plannableActivityMustExist() throws Exception
    {

        // The map is rebuilt on every call, so each validation reads the current activity list and
        // translation.
        Map<ActivityRecord, TokenRecord> activities = getActivities();

        // HashMap order is unspecified, so when several activities share a name the one checked
        // first is arbitrary.
        for (Map.Entry<ActivityRecord, TokenRecord> activity : activities.entrySet())
        {
            // Only the first matching name is judged; a failing match reports an error rather than
            // trying later entries.
            if (activity.getValue().getToken().equalsIgnoreCase(activityName))
            {
               // Valid only when the activity has an event and its status is either empty or its
               // own id.
               if (activity.getKey().getLastEventTime() > 0 &&
                   (activity.getKey().getStatus() == 0 ||
                    activity.getKey().getRecordId() == activity.getKey().getStatus())
                )
               {
                   return activity.getValue();
               }
               else
               {
                   generateInvalidActivityError();
                   // A null return always follows an error callback, so callers need not report it
                   // again.
                   return null;
               }
            }
        }

        // Reached only when no translated name matched, which is the not-found case rather than
        // the invalid case.
        generateNotFoundError();
        return null;
    }

    /**
     * Validates whether the activity is the planned activity or an activity that is
     * related to it.
     *
     * @param plannedActivityId the id of the activity which contains planning info
     * @param isPlannedActivity flag whether the activity we are going to validate is the planned
     *                          activity (true) or a "related" place action (false) - aka places
     *                          that are related to this planned activity
     *
     * @return the token record with the TXFlex activity name to be send to the UI
     */
    public TokenRecord planningRelatedActivityMustExist(long plannedActivityId, boolean isPlannedActivity) throws Exception
    {
        Map<ActivityRecord, TokenRecord> activities = getActivities();

        for (Map.Entry<ActivityRecord, TokenRecord> activity : activities.entrySet())
        {
            if (activity.getValue().getToken().equalsIgnoreCase(activityName))
            {
                ActivityRecord activityRecord = activity.getKey();
                TokenRecord tokenRecord       = activity.getValue();

                // Checked first, so the planned activity itself passes in both modes.
                if (isPlannedAction(activityRecord, plannedActivityId) )
                {
                    return tokenRecord;
                }
                // A planned id of 0 means none, so a status of 0 does not point at it.
                else if (!isPlannedActivity && plannedActivityId != 0 && isRelatedToPlannedAction(activityRecord, plannedActivityId))
                {
                    return tokenRecord;
                }
                else if (!isPlannedActivity && isRelatedPlaceAction(activityRecord))
                {
                    return tokenRecord;
                }
                else
                {
                    generateInvalidActivityError();
                    return null;
                }
            }
        }

        generateNotFoundError();
        return null;
    }

    /**
     * Validates is the unplannable activity given in the validator constructor exists
     * This is based on the following criteria, from top to bottom. The moment any of the criteria
     * fails, no further validation is done
     *
     * <p> 1. There must be an activity with name in the TXFlex activity list
     * <p> 2. The priority should be < 3
     * <p> 3. The duration should be 0
     * <p> 4. The last event time should be 0
     *
     * @return the token record with the TXFlex activity name to be send to the UI
     */
    public TokenRecord unplannedActivityMustExist() throws Exception
    {

        Map<ActivityRecord, TokenRecord> activities = getActivities();

        for (Map.Entry<ActivityRecord, TokenRecord> activity : activities.entrySet())
        {
            if (activity.getValue().getToken().equalsIgnoreCase(activityName))
            {
                // All three conditions must hold: priority below 3, zero duration and no recorded
                // event.
                if (activity.getKey().getPriority() < 3  &&
                    activity.getKey().getDuration() == 0 &&
                    activity.getKey().getLastEventTime() == 0)
                {
                    return activity.getValue();
                }
                else
                {
                    generateInvalidActivityError();
                    return null;
                }
            }
        }

        generateNotFoundError();
        return null;
    }
}
