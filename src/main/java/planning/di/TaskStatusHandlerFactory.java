/*
 * Builds a TaskStatusHandler by calling PlanningModule.provideTaskStatusHandler with the planning
 * repository, change listener and feedback repository, each passed as a dagger Lazy. The
 * constructor and create only keep the providers. get() wraps them with DoubleCheck.lazy and goes
 * through the static provideInstance, which also serves callers that already hold Lazy values.
 */
package planning.di;

import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.TaskStatusHandler;
import app.questionpath.QuestionPathFeedbackRepository;

import dagger.Lazy;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

/**
 * Factory that supplies a TaskStatusHandler through PlanningModule.provideTaskStatusHandler.
 */
public final class TaskStatusHandlerFactory implements Factory<TaskStatusHandler> {
  /**
   * Module that performs the construction; every get() delegates to it.
   */
  public final PlanningModule module;

  public final Provider<PlanningRepository> repositoryProvider;

  public final Provider<PlanningChangeListener> sourceProvider;

  public final Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider;

  /**
   * Keeps the providers without calling them, so creating the factory resolves nothing.
   */
  public TaskStatusHandlerFactory(PlanningModule module,
                           Provider<PlanningRepository> repositoryProvider,
                           Provider<PlanningChangeListener> sourceProvider,
                           Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider) {

    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.sourceProvider = sourceProvider;
    this.feedbackRepositoryProvider = feedbackRepositoryProvider;
  }

  /**
   * Static counterpart of the constructor; returns a new factory on every call.
   */
  public static TaskStatusHandlerFactory create(PlanningModule module,
                                         Provider<PlanningRepository> repositoryProvider,
                                         Provider<PlanningChangeListener> sourceProvider,
                                         Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider) {

    return new TaskStatusHandlerFactory(module, repositoryProvider, sourceProvider, feedbackRepositoryProvider);
  }

  /**
   * Throws if the module method returns null, so injected handlers are never null.
   */
  public static TaskStatusHandler provideInstance(PlanningModule module,
                                                  Lazy<PlanningRepository> repositoryProvider,
                                                  Lazy<PlanningChangeListener> sourceProvider,
                                                  Lazy<QuestionPathFeedbackRepository> feedbackRepositoryProvider) {

    return Preconditions.checkNotNull(
            module.provideTaskStatusHandler(repositoryProvider, sourceProvider, feedbackRepositoryProvider));
  }

  /**
   * Each DoubleCheck wrapper caches the first value its Provider returns. Within one handler,
   * repeated use of a dependency therefore sees a single instance, while separate handlers each
   * hold their own wrappers.
   */
  @Override
  public TaskStatusHandler get() {

    // Every call creates a new handler, but the providers are wrapped lazily, so they are not
    // invoked at this point.
    return provideInstance(module, DoubleCheck.lazy(repositoryProvider), DoubleCheck.lazy(sourceProvider), DoubleCheck.lazy(feedbackRepositoryProvider));
  }
}
