package questionpath.factory;

import app.picture.PictureController;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.questionpath.logic.FeedbackRemovedHandler;
import com.galdavik.txflexapp.questionpath.logic.FeedbackRemovedListener;
import com.galdavik.txflexapp.questionpath.logic.QuestionPathCanceledHandler;
import com.galdavik.txflexapp.questionpath.logic.QuestionPathCanceledListener;

/**
 * Each call builds a new handler from the given controller and repository; nothing is cached.
 */
public final class QuestionPathLogicFactory {

    public FeedbackRemovedListener createPathLogic(PictureController context, PlanningRepository data){
        return new FeedbackRemovedHandler(context, data);
    }

    public QuestionPathCanceledListener createAnswerLogic(PictureController context, PlanningRepository data){
        return new QuestionPathCanceledHandler(context, data);
    }
}
