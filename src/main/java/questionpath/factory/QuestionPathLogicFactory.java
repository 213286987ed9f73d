/*
 * Builds the two question-path listeners from the same picture controller and planning repository,
 * returning them as listener interfaces so callers never depend on the handler classes.
 */
package questionpath.factory;

import app.picture.PictureController;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.questionpath.logic.FeedbackRemovedHandler;
import com.galdavik.txflexapp.questionpath.logic.FeedbackRemovedListener;
import com.galdavik.txflexapp.questionpath.logic.QuestionPathCanceledHandler;
import com.galdavik.txflexapp.questionpath.logic.QuestionPathCanceledListener;

public final class QuestionPathLogicFactory {

    /**
     * Returns a new handler on every call; nothing is cached.
     */
    public FeedbackRemovedListener createFeedbackRemovedListener(PictureController pictureController, PlanningRepository planningRepository){
        return new FeedbackRemovedHandler(pictureController, planningRepository);
    }

    /**
     * Likewise builds a fresh handler each time.
     */
    public QuestionPathCanceledListener createQuestionPathCanceledListener(PictureController pictureController, PlanningRepository planningRepository){
        return new QuestionPathCanceledHandler(pictureController, planningRepository);
    }
}
