/*
 * Static helper that builds the planning overview presenter. It passes seven Lazy dependencies, in
 * the same order, to PlanningModule.provideOverviewPresenter. It throws NullPointerException
 * through Preconditions.checkNotNull if the module returns null. It holds no providers and has no
 * get(), so the caller must supply both the module and the Lazy wrappers.
 */
package planning.di;

import app.control.ActionFactory;
import app.instructionset.InstructionSetApi;
import app.planning.PlanningRepository;
import app.planning.PlanningTaskExecutor;
import app.planning.overview.BasePlanningOverviewPresenter;
import app.questionpath.QuestionPathFeedbackRepository;
import config.flags.FeedbackStore;

import com.galdavik.txflexapp.core.config.IFeatureConfigController;

import dagger.Lazy;

import dagger.internal.Preconditions;

public final class OverviewPresenterFactory {


  public static BasePlanningOverviewPresenter provideInstance(PlanningModule module,
                                                              Lazy<ActionFactory> actionFactory,
                                                              Lazy<IFeatureConfigController> featureConfig,
                                                              Lazy<InstructionSetApi> instructionSet,
                                                              Lazy<PlanningRepository> planningRepository,
                                                              Lazy<PlanningTaskExecutor> taskExecutor,
                                                              Lazy<QuestionPathFeedbackRepository> feedbackRepository,
                                                              Lazy<FeedbackStore> feedbackStore) {

    // The Lazy arguments are handed on unopened, so none of the dependencies is created while the
    // presenter is built; a null module fails here with NullPointerException before delegation.
    return Preconditions.checkNotNull(
            module
                    .provideOverviewPresenter(actionFactory, featureConfig, instructionSet,
                            planningRepository, taskExecutor, feedbackRepository, feedbackStore));
  }

}
