/*
 * Starts and cancels the incomplete question path alarm for a given Context.
 */
package app.questionpath;

import android.content.Context;

public interface QuestionPathIncompleteAlarmControl {
    void cancelAlarm(Context context);

    boolean startAlarm(Context context);
}
