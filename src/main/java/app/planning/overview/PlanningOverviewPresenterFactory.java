package app.planning.overview;

import La.a_2;

import Na.e_2;

import app.control.ActionFactory;

import app.instructionset.InstructionSetApi;

import app.planning.PlanningRepository;

import app.planning.PlanningTaskExecutor;

import app.questionpath.QuestionPathFeedbackRepository;

import com.galdavik.txflexapp.core.config.IFeatureConfigController;

import config.flags.FeedbackStore;

/**
 * Builds ResourceReader from its constructor providers. planningController is not set here. It
 * must be assigned afterwards through PlanningOverviewPresenterMembersInjector, before any success
 * callback runs.
 */
public final class PlanningOverviewPresenterFactory implements e_2 {
  public static ResourceReader newInstance(a_2<ActionFactory> actionFactory,
      a_2<IFeatureConfigController> featureConfigController,
      a_2<InstructionSetApi> instructionSetApi,
      a_2<PlanningRepository> planningRepository,
      a_2<PlanningTaskExecutor> planningStatusUpdater,
      a_2<QuestionPathFeedbackRepository> questionPathProvider,
      a_2<FeedbackStore> requestSender) {
    return new ResourceReader(actionFactory, featureConfigController, instructionSetApi, planningRepository, planningStatusUpdater, questionPathProvider, requestSender);
  }
}
