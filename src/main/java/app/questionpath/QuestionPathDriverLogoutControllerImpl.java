/*
 * On driver logout, closes any busy question path still active for ACTIVITY, then for
 * REGISTRATION. For each one found, it logs the path, deletes it through the repository and, when
 * the path has a positive action timestamp, sends a feedback entry with ClosureReason.RESERVED
 * through FeedbackSender. The two record types are handled independently, so finding none for one
 * type does not skip the other.
 */
package app.questionpath;

import app.form.model.RecordType;
import app.form.type.ClosureReason;
import app.model.BusyQuestionPath;
import config.flags.FeedbackSender;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

public final class QuestionPathDriverLogoutControllerImpl implements QuestionPathDriverLogoutController {

    public final FeedbackSender feedbackSender;
    public final QuestionPathFeedbackRepository feedbackRepository;

    public QuestionPathDriverLogoutControllerImpl(
            FeedbackSender feedbackSender,
            QuestionPathFeedbackRepository feedbackRepository
    ) {
        this.feedbackSender = feedbackSender;
        this.feedbackRepository = feedbackRepository;
    }

    @Override
    public void onLogout() {
        // With QuestionPathFeedbackRepositoryImpl, this returns the current driver's path when a
        // driver id above 0 is known, and otherwise the latest ACTIVITY path.
        final BusyQuestionPath bqpActivity = feedbackRepository.getActiveBusyPath(RecordType.ACTIVITY);
        if (bqpActivity != null) {
            LogUtility.log(
                    "QuestionPathDriverLogoutControllerImpl",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.QP,
                    "Received logout, completing and deleting busy question path"
                            + " for ACTIVITY with action id '" + bqpActivity.getActionId()
                            + "' and action timestamp '" + bqpActivity.getActionTimestampValue()
                            + "'"
            );
            // Deletion comes before sending, and the entry is built from fields of the object
            // already in hand, so the deletion does not change what is sent. The boolean result of
            // the delete is not checked.
            feedbackRepository.deleteBusyPath(bqpActivity);
            // With a timestamp of 0 or less, the path is only deleted and nothing is sent. For
            // example, timestamp 0 logs and deletes, while 1500 also sends an entry.
            if (bqpActivity.getActionTimestampValue() > 0L) {
                feedbackSender.sendEntry(
                        bqpActivity.getActionId(),
                        bqpActivity.getActionType(),
                        bqpActivity.getActionTimestampValue(),
                        ClosureReason.RESERVED,
                        bqpActivity.getQuestionPathType()
                );
            }
        }

        // Same steps as for ACTIVITY, run whether or not an ACTIVITY path was found.
        final BusyQuestionPath bqpRegistration = feedbackRepository.getActiveBusyPath(RecordType.REGISTRATION);
        if (bqpRegistration != null) {
            LogUtility.log(
                    "QuestionPathDriverLogoutControllerImpl",
                    LogLevel.LOGLEVEL_NORMAL,
                    LogType.QP,
                    "Received logout, completing and deleting busy question path"
                            + " for REGISTRATION with action id '" + bqpRegistration.getActionId()
                            + "' and action timestamp '" + bqpRegistration.getActionTimestampValue()
                            + "'"
            );
            feedbackRepository.deleteBusyPath(bqpRegistration);
            if (bqpRegistration.getActionTimestampValue() > 0L) {
                feedbackSender.sendEntry(
                        bqpRegistration.getActionId(),
                        bqpRegistration.getActionType(),
                        bqpRegistration.getActionTimestampValue(),
                        ClosureReason.RESERVED,
                        bqpRegistration.getQuestionPathType()
                );
            }
        }
    }
}
