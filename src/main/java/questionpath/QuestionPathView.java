package questionpath;

import app.core.ViewLifecycle;
import app.intent.ActivityResultStarter;

import android.content.Context;

/**
 * Minimal interface for the Question Path MVP.
 *
 * <p>It exposes a single behavior: open (start) the question
 * path UI using an Android Context.
 */
public interface QuestionPathView extends ViewLifecycle<ActivityResultStarter> {

    /**
     * Opens the question path UI using the provided {@link Context}.
     *
     * @param context a valid Android Context (usually the calling Activity)
     */
    void openQuestionPath(Context context);
}
