/*
 * Decides whether a question path can be started for an action id and, if so, returns the loaded
 * ActivityRecord; otherwise it returns null. Both QuestionPathStarter entry points first call
 * loadPath, which looks up the action through InstructionSetApi and loads its FLEX_QP question
 * path into the record. Each entry point then applies its own refusal checks, and each refusal is
 * logged under the FLEX log type before null is returned. The drive state is read from
 * SharedPreferencesUtility on every call, so the controller keeps no state beyond the API it was
 * built with.
 */
package app.questionpath;

import app.util.SharedPreferencesUtility;
import app.util.Utility;

import android.content.Context;

import app.protocol.model.ActivityRecord;
import app.form.model.RecordType;
import app.form.model.QuestionPathType;
import app.flexconfig.AtWorkConfig;
import app.instructionset.InstructionSetApi;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class NextQuestionPathController implements QuestionPathStarter {
    /**
     * Used only by loadPath, both for the lookup and for loading the question path into the found
     * record.
     */
    public final InstructionSetApi instructionSetApi;

    public NextQuestionPathController(InstructionSetApi instructionSetApi) {
        this.instructionSetApi = instructionSetApi;
    }

    @Override
    public ActivityRecord startPath(int actionId) {
        ActivityRecord activity = loadPath(actionId);
        if (activity == null) {
            return null;
        }

        // Refuses only when all three hold: the stored drive state is exactly "DRIVING", the
        // record is an ACTIVITY, and feature 12 is off. For example, a REGISTRATION while driving
        // passes this check, and so does any record when not driving.
        if (
                "DRIVING".equals(SharedPreferencesUtility.getCurrentDriveState())
                        && RecordType.ACTIVITY.equals(activity.getCategory())
                        && !AtWorkConfig.getInstance().isFeature12Enabled()
        ) {
            LogUtility.log(
                    "NextQuestionPathController",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    "Can't start next question path for activity " + actionId + ", reason: driving"
            );
            return null;
        }

        // Checked after loadPath, so by this point the question path has already been loaded into
        // the record, even when the record is refused here.
        if (!activity.isSimple()) {
            LogUtility.log(
                    "NextQuestionPathController",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    "Can't start next question path, reason: " + actionId + " is not an unplanned activity or registration"
            );
            return null;
        }

        return activity;
    }

    @Override
    public ActivityRecord startPathForContext(Context ctx, int actionId) {
        ActivityRecord activity = loadPath(actionId);
        if (activity == null) {
            return null;
        }

        // Same driving rule as startPath, but this entry point has no isSimple check.
        if (
                "DRIVING".equals(SharedPreferencesUtility.getCurrentDriveState())
                        && RecordType.ACTIVITY.equals(activity.getCategory())
                        && !AtWorkConfig.getInstance().isFeature12Enabled()
        ) {
            LogUtility.log(
                    "NextQuestionPathController",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    "Can't start next question path for activity " + actionId + ", reason: driving"
            );
            return null;
        }

        // A device for which isSkyDevice5Or24 returns true is refused. When running on an
        // emulator, this check is skipped.
        if (
                SharedPreferencesUtility.isSkyDevice5Or24(ctx, false)
                        && !Utility.isEmulator()
        ) {
            LogUtility.log(
                    "NextQuestionPathController",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    "Can't start next question path for action " + actionId + ", reason: paired with TX-Sky."
            );
            return null;
        }

        return activity;
    }

    public final ActivityRecord loadPath(int actionId) {
        // Zero and negative ids are rejected without a lookup or a log entry.
        if (actionId <= 0) {
            return null;
        }

        ActivityRecord activity = instructionSetApi.findActionWithPath(actionId, null);
        if (activity == null) {
            LogUtility.log(
                    "NextQuestionPathController",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.FLEX,
                    "Can't start next question path, reason: " + actionId + " not found."
            );
            return null;
        }

        if (!activity.isSimple()) {
            RecordType.REGISTRATION.equals(activity.getCategory());
        }

        // The question path type is always FLEX_QP here, whatever the record's category.
        QuestionPathType questionPathType = QuestionPathType.FLEX_QP;

        instructionSetApi.loadActionQuestionPath(activity, questionPathType);
        return activity;
    }
}
