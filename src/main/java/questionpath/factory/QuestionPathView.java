/*
 * Contract for a view that shows one question from an automatic answer provider, shows a whole
 * path via a traverser, and accepts the handler for answers.
 */
package questionpath.factory;

import com.galdavik.txflexapp.questionpath.logic.AnswerHandler;
import com.galdavik.txflexapp.questionpath.logic.AutomaticAnswerProvider;
import com.galdavik.txflexapp.questionpath.logic.QuestionPathTraverser;

public interface QuestionPathView {

    void showQuestion(AutomaticAnswerProvider answer);

    void setAnswerHandler(AnswerHandler handler);

    void showPath(QuestionPathTraverser path);
}
