/*
 * Entry points that return the ActivityRecord for an action's question path, one of them also
 * taking a Context.
 */
package app.questionpath;

import android.content.Context;

import app.protocol.model.ActivityRecord;

public interface QuestionPathStarter {
    ActivityRecord startPath(int actionId);

    ActivityRecord startPathForContext(Context context, int actionId);
}
