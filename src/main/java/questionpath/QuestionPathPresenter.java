package questionpath;

import app.core.BasePresenter;
import app.form.model.RecordType;
import app.intent.ActivityResultStarter;
import app.model.BusyQuestionPath;
import app.questionpath.QuestionPathFeedbackRepository;
import app.questionpath.QuestionPathIncompleteAlarmControl;

import android.content.Context;
import android.content.Intent;

import com.galdavik.txflexapp.questionpath.activities.PlanningQuestionPathActivity;
import com.galdavik.txflexapp.questionpath.activities.QuestionPathActivity;

/**
 * MVP Presenter for opening the question path.
 *
 * <p>This presenter extends the application's {@link BasePresenter} so that
 * navigation (starting activities for result) can be performed after the view
 * becomes attached.</p>
 *
 * <p>Collaborators:
 * <ul>
 *   <li>{@link QuestionPathIncompleteAlarmControl} - start incomplete path alarm</li>
 *   <li>{@link QuestionPathFeedbackRepository} - lookup busy question paths</li>
 * </ul>
 */
public final class QuestionPathPresenter
        extends BasePresenter<ActivityResultStarter>
        implements QuestionPathView {

    /**
     * Decides whether opening must stop so the incomplete path alarm can be shown instead.
     */
    private final QuestionPathIncompleteAlarmControl guard;
    /**
     * Source of the active busy question path; only ACTIVITY records are looked up here.
     */
    private final QuestionPathFeedbackRepository entries;

    /**
     * Inject collaborators required to open/restore question paths.
     *
     * @param guard   guard that can start the incomplete path alarm flow
     * @param entries repository of busy question paths
     */
    public QuestionPathPresenter(QuestionPathIncompleteAlarmControl guard, QuestionPathFeedbackRepository entries) {
        this.guard = guard;
        this.entries = entries;
    }

    /**
     * {@inheritDoc}
     *
     * <p>If the guard starts the incomplete path alarm, opening is
     * short-circuited. Otherwise the presenter attempts to restore the active
     * busy question path and launches either {@code PlanningQuestionPathActivity}
     * or {@code QuestionPathActivity} depending on whether a planning id is present.</p>
     *
     * @param context android Context used to start activities
     */
    @Override
    public void openQuestionPath(Context context) {
        // If guard requested an alarm activity, don't continue with opening.
        if (guard.startAlarm(context)) {
            return;
        }

        // Try to find an active busy path for activities. If found, open it.
        BusyQuestionPath busyQuestionPath = entries.getActiveBusyPath(RecordType.ACTIVITY);
        // With no active busy path nothing is launched and the call simply returns.
        if (null != busyQuestionPath) {
            // Choose planning- or regular QP activity depending on planning id presence
            Class<?> startClass = busyQuestionPath.hasPlanningId()
                    ? PlanningQuestionPathActivity.class
                    : QuestionPathActivity.class;
            Intent intent = new Intent(context, startClass);
            // The receiving activity reads the path id under this exact key, so renaming it breaks
            // restoring.
            intent.putExtra("busyQuestionPathId", busyQuestionPath.getId());
            intent.putExtra("showOverview", true);

            // Once attached to the view, launch the activity for result.
            whenAttached(starter -> startQuestionPathForResult(intent, starter));
        }
    }

    /**
     * Static helper to start the question path activity for result using the
     * provided {@link ActivityResultStarter}.
     */
    public static void startQuestionPathForResult(Intent intent, ActivityResultStarter starter) {
        // Result handlers must match on 1259; changing it here alone silently drops the result.
        starter.startActivityForResult(intent, 1259);
    }
}
