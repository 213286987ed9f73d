/*
 * Produces a QuestionPathCanceledListener by handing the current picture controller and planning
 * repository to QuestionPathLogicFactory.createQuestionPathCanceledListener. get() pulls both
 * dependencies from their providers right away, then calls the static
 * provideQuestionPathCanceledListener, which other code can also call directly with instances it
 * already has. Creating the provider through create or the constructor resolves nothing.
 */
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
public final class QuestionPathCanceledListenerProvider implements Factory<QuestionPathCanceledListener> {
    /**
     * Builds the listener; this class only supplies its arguments and checks the result.
     */
    public final QuestionPathLogicFactory factory;
    public final Provider<PictureController> pictureControllerProvider;
    public final Provider<PlanningRepository> planningRepositoryProvider;

    /**
     * Keeps the arguments as given without calling either provider.
     */
    public QuestionPathCanceledListenerProvider(QuestionPathLogicFactory factory, Provider<PictureController> pictureControllerProvider, Provider<PlanningRepository> planningRepositoryProvider){
        this.factory = factory;
        this.pictureControllerProvider = pictureControllerProvider;
        this.planningRepositoryProvider = planningRepositoryProvider;
    }

    /**
     * Java evaluates arguments left to right, so the picture controller is fetched before the
     * planning repository.
     */
    @Override
    public QuestionPathCanceledListener get() {
        // Each call asks both providers again and builds a new listener.
        return provideQuestionPathCanceledListener(factory, pictureControllerProvider.get(), planningRepositoryProvider.get());
    }

    public static QuestionPathCanceledListenerProvider create(QuestionPathLogicFactory factory, Provider<PictureController> pictureControllerProvider,
                                     Provider<PlanningRepository> planningRepositoryProvider) {
        return new QuestionPathCanceledListenerProvider(factory, pictureControllerProvider, planningRepositoryProvider);
    }

    /**
     * Throws a NullPointerException when the logic factory yields null, so injection sites never
     * receive a null listener.
     */
    public static QuestionPathCanceledListener provideQuestionPathCanceledListener(QuestionPathLogicFactory factory, PictureController pictureController,
                                                                  PlanningRepository planningRepository) {
        // Same Preconditions.checkNotNullFromProvides check as in FeedbackRemovedListenerProvider.
        return Preconditions.checkNotNullFromProvides(factory.createQuestionPathCanceledListener(pictureController, planningRepository));
    }
}
