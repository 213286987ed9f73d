/*
 * Produces a FeedbackRemovedListener by passing a picture controller and a planning repository to
 * QuestionPathLogicFactory.createFeedbackRemovedListener. Unlike the Lazy-based planning
 * factories, get() resolves both providers immediately. It then delegates to the static
 * provideFeedbackRemovedListener, which also serves callers that already hold concrete instances.
 * create and the constructor only store the factory and providers.
 */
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
public final class FeedbackRemovedListenerProvider implements Factory<FeedbackRemovedListener> {
    /**
     * Does the construction; this class adds only the provider lookups and the null check.
     */
    public final QuestionPathLogicFactory factory;
    public final Provider<PictureController> pictureControllerProvider;
    public final Provider<PlanningRepository> planningRepositoryProvider;

    /**
     * Stores its arguments unchanged and calls no provider.
     */
    public FeedbackRemovedListenerProvider(QuestionPathLogicFactory factory, Provider<PictureController> pictureControllerProvider, Provider<PlanningRepository> planningRepositoryProvider){
        this.factory = factory;
        this.pictureControllerProvider = pictureControllerProvider;
        this.planningRepositoryProvider = planningRepositoryProvider;
    }

    @Override
    public FeedbackRemovedListener get() {
        // Both providers are queried on each call, so scoping is left to those providers.
        return provideFeedbackRemovedListener(factory, pictureControllerProvider.get(), planningRepositoryProvider.get());
    }

    /**
     * Static equivalent of the constructor.
     */
    public static FeedbackRemovedListenerProvider create(QuestionPathLogicFactory factory, Provider<PictureController> pictureControllerProvider,
                                                   Provider<PlanningRepository> planningRepositoryProvider) {
        return new FeedbackRemovedListenerProvider(factory, pictureControllerProvider, planningRepositoryProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException if createFeedbackRemovedListener
     * returns null, so a null listener never reaches an injection site.
     */
    public static FeedbackRemovedListener provideFeedbackRemovedListener(QuestionPathLogicFactory factory, PictureController pictureController,
                                                      PlanningRepository planningRepository) {
        // The result goes through Preconditions.checkNotNullFromProvides before being handed out.
        return Preconditions.checkNotNullFromProvides(factory.createFeedbackRemovedListener(pictureController, planningRepository));
    }
}
