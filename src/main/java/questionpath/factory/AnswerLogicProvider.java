package questionpath.factory;

import app.picture.PictureController;
import app.planning.PlanningRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.galdavik.txflexapp.questionpath.logic.QuestionPathCanceledListener;

import javax.inject.Provider;

/**
 * Supplies a QuestionPathCanceledListener, mirroring FeedbackRemovedListenerProvider but using
 * createQuestionPathCanceledListener.
 */
public final class AnswerLogicProvider implements Factory<QuestionPathCanceledListener> {
    public final QuestionPathLogicFactory factory;
    public final Provider<PictureController> contextProvider;
    public final Provider<PlanningRepository> dataProvider;

    public AnswerLogicProvider(QuestionPathLogicFactory factory, Provider<PictureController> contextProvider, Provider<PlanningRepository> dataProvider){
        this.factory = factory;
        this.contextProvider = contextProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public QuestionPathCanceledListener get() {
        // Each call asks both providers again and builds a new listener.
        return provideAnswerLogic(factory, contextProvider.get(), dataProvider.get());
    }

    public static AnswerLogicProvider create(QuestionPathLogicFactory factory, Provider<PictureController> contextProvider,
                                     Provider<PlanningRepository> dataProvider) {
        return new AnswerLogicProvider(factory, contextProvider, dataProvider);
    }

    public static QuestionPathCanceledListener provideAnswerLogic(QuestionPathLogicFactory factory, PictureController context,
                                                                  PlanningRepository data) {
        // Same Preconditions.checkNotNullFromProvides check as in FeedbackRemovedListenerProvider.
        return Preconditions.checkNotNullFromProvides(factory.createQuestionPathCanceledListener(context, data));
    }
}
