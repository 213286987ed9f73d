/*
 * Dagger-style factory for FeedbackControllerImpl. get() wraps each Provider in DoubleCheck.lazy,
 * so every controller receives Lazy handles that create their dependency once, on first use.
 * create and newFeedbackController expose the same two steps statically.
 */
package config.flags;

import dagger.Lazy;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import app.comm.PlanningSender;
import app.planning.PlanningRepository;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;

import javax.inject.Provider;

public final class FeedbackControllerFactory implements Factory<FeedbackControllerImpl> {
  private final Provider<PlanningRepository> planningProvider;

  private final Provider<PlanningCommunicationPort> senderProvider;

  private final Provider<PlanningSender> sessionProvider;

  public FeedbackControllerFactory(Provider<PlanningRepository> planningProvider,
      Provider<PlanningCommunicationPort> senderProvider,
      Provider<PlanningSender> sessionProvider) {
    this.planningProvider = planningProvider;
    this.senderProvider = senderProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public FeedbackControllerImpl get() {
    // New Lazy wrappers per call, so separate controllers never share a memoized instance through
    // this factory.
    return newFeedbackController(DoubleCheck.lazy(planningProvider), DoubleCheck.lazy(senderProvider), DoubleCheck.lazy(sessionProvider));
  }

  public static FeedbackControllerFactory create(Provider<PlanningRepository> planningProvider,
      Provider<PlanningCommunicationPort> senderProvider,
      Provider<PlanningSender> sessionProvider) {
    return new FeedbackControllerFactory(planningProvider, senderProvider, sessionProvider);
  }

  public static FeedbackControllerImpl newFeedbackController(
      Lazy<PlanningRepository> planningProvider, Lazy<PlanningCommunicationPort> senderProvider,
      Lazy<PlanningSender> sessionProvider) {
    return new FeedbackControllerImpl(planningProvider, senderProvider, sessionProvider);
  }
}
