/*
 * Creates a ResourceReader from seven Lazy providers and passes them to its constructor in
 * parameter order. No dependency is resolved here; each stays behind its Lazy wrapper until the
 * presenter calls get(). The presenter's planningController is left unset and has to be assigned
 * through PlanningOverviewPresenterMembersInjector.
 */
package app.planning.overview;

import dagger.Lazy;

import app.control.ActionFactory;

import app.instructionset.InstructionSetApi;

import app.planning.PlanningRepository;

import app.planning.PlanningTaskExecutor;

import app.questionpath.QuestionPathFeedbackRepository;

import com.galdavik.txflexapp.core.config.IFeatureConfigController;

import config.flags.FeedbackStore;

public final class PlanningOverviewPresenterFactory {
  public static ResourceReader newInstance(Lazy<ActionFactory> actionFactory,
      Lazy<IFeatureConfigController> featureConfigController,
      Lazy<InstructionSetApi> instructionSetApi,
      Lazy<PlanningRepository> planningRepository,
      Lazy<PlanningTaskExecutor> planningStatusUpdater,
      Lazy<QuestionPathFeedbackRepository> questionPathProvider,
      Lazy<FeedbackStore> requestSender) {
    return new ResourceReader(actionFactory, featureConfigController, instructionSetApi, planningRepository, planningStatusUpdater, questionPathProvider, requestSender);
  }
}
