package questionpath.factory;

import app.picture.PictureController;
import app.planning.PlanningRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.galdavik.txflexapp.questionpath.logic.FeedbackRemovedListener;

import javax.inject.Provider;

/**
 * Supplies a FeedbackRemovedListener built by the factory, pulling fresh dependencies from the
 * providers on every get().
 */
public final class QuestionPathLogicProvider implements Factory<FeedbackRemovedListener> {
    public final QuestionPathLogicFactory factory;
    public final Provider<PictureController> contextProvider;
    public final Provider<PlanningRepository> dataProvider;

    public QuestionPathLogicProvider(QuestionPathLogicFactory factory, Provider<PictureController> contextProvider, Provider<PlanningRepository> dataProvider){
        this.factory = factory;
        this.contextProvider = contextProvider;
        this.dataProvider = dataProvider;
    }

    @Override
    public FeedbackRemovedListener get() {
        // Both providers are queried on each call, so scoping is left to those providers.
        return providePathLogic(factory, contextProvider.get(), dataProvider.get());
    }

    public static QuestionPathLogicProvider create(QuestionPathLogicFactory factory, Provider<PictureController> contextProvider,
                                                   Provider<PlanningRepository> dataProvider) {
        return new QuestionPathLogicProvider(factory, contextProvider, dataProvider);
    }

    public static FeedbackRemovedListener providePathLogic(QuestionPathLogicFactory factory, PictureController context,
                                                      PlanningRepository data) {
        // The result goes through Preconditions.checkNotNullFromProvides before being handed out.
        return Preconditions.checkNotNullFromProvides(factory.createFeedbackRemovedListener(context, data));
    }
}
