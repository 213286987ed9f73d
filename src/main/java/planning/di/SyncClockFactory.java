package planning.di;

import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.SyncClock;
import app.control.AnalyticsService;
import app.control.DriverController;
import app.geofence.GeofencePlanningController2;
import app.questionpath.QuestionPathFeedbackRepository;

import dagger.Lazy;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

/**
 * Factory that supplies the SyncClock binding through PlanningModule.provideSyncClock.
 */
public final class SyncClockFactory implements Factory<SyncClock> {
  public final PlanningModule module;

  public final Provider<PlanningRepository> repositoryProvider;

  public final Provider<PlanningChangeListener> sourceProvider;

  public final Provider<DriverController> networkProvider;

  public final Provider<AnalyticsService> cacheProvider;

  public final Provider<QuestionPathFeedbackRepository> schedulerProvider;

  public final Provider<GeofencePlanningController2> clientProvider;

  public SyncClockFactory(PlanningModule module,
                            Provider<PlanningRepository> repositoryProvider,
                            Provider<PlanningChangeListener> sourceProvider,
                            Provider<DriverController> networkProvider,
                            Provider<AnalyticsService> cacheProvider,
                            Provider<QuestionPathFeedbackRepository> schedulerProvider,
                            Provider<GeofencePlanningController2> clientProvider) {

    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.sourceProvider = sourceProvider;
    this.networkProvider = networkProvider;
    this.cacheProvider = cacheProvider;
    this.schedulerProvider = schedulerProvider;
    this.clientProvider = clientProvider;
  }

  public static SyncClockFactory create(PlanningModule module,
                                          Provider<PlanningRepository> repositoryProvider,
                                          Provider<PlanningChangeListener> sourceProvider,
                                          Provider<DriverController> networkProvider,
                                          Provider<AnalyticsService> cacheProvider,
                                          Provider<QuestionPathFeedbackRepository> schedulerProvider,
                                          Provider<GeofencePlanningController2> clientProvider) {

    return new SyncClockFactory(module, repositoryProvider, sourceProvider, networkProvider, cacheProvider, schedulerProvider,
            clientProvider);
  }

  /**
   * Parameter names do not match their types: network is a DriverController, cache an
   * AnalyticsService and client a geofence controller.
   */
  public static SyncClock provideInstance(PlanningModule module,
                                          Lazy<PlanningRepository> repositoryProvider,
                                          Lazy<PlanningChangeListener> sourceProvider,
                                          Lazy<DriverController> networkProvider,
                                          Lazy<AnalyticsService> cacheProvider,
                                          Lazy<QuestionPathFeedbackRepository> schedulerProvider,
                                          Lazy<GeofencePlanningController2> clientProvider) {

    // A null result from the module raises an exception, so SyncClock is never injected as null.
    return Preconditions.checkNotNull(
            module
                    .provideSyncClock(repositoryProvider, sourceProvider, networkProvider,
                            cacheProvider, schedulerProvider, clientProvider));
  }

  @Override
  public SyncClock get() {

    // Each call builds a new controller. All six dependencies are wrapped lazily, so none are
    // resolved at this point.
    return provideInstance(module, DoubleCheck.lazy(repositoryProvider), DoubleCheck.lazy(sourceProvider),
            DoubleCheck.lazy(networkProvider),
            DoubleCheck.lazy(cacheProvider),
            DoubleCheck.lazy(schedulerProvider),
            DoubleCheck.lazy(clientProvider));
  }
}
