/*
 * Builds a SyncClock on demand by passing PlanningModule.provideSyncClock its six dependencies,
 * each wrapped as a dagger Lazy so the module decides when, if ever, each one is resolved. create
 * and the constructor only store the module and providers, and nothing is built until get(). get()
 * wraps each stored Provider with DoubleCheck.lazy and delegates to the static provideInstance.
 * Code that already holds Lazy instances can call provideInstance directly.
 */
package planning.di;

import app.planning.PlanningChangeListener;
import app.planning.PlanningRepository;
import app.planning.SyncClock;
import app.control.AnalyticsService;
import app.control.DriverController;
import app.geofence.GeofencePlanningController;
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
  /**
   * Module whose provideSyncClock does the actual construction; the factory keeps it for its whole
   * lifetime.
   */
  public final PlanningModule module;

  public final Provider<PlanningRepository> repositoryProvider;

  public final Provider<PlanningChangeListener> sourceProvider;

  public final Provider<DriverController> driverControllerProvider;

  public final Provider<AnalyticsService> analyticsServiceProvider;

  public final Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider;

  public final Provider<GeofencePlanningController> geofenceControllerProvider;

  /**
   * Stores the module and providers as given and calls no provider, so the factory can be built
   * before any of its dependencies are needed.
   */
  public SyncClockFactory(PlanningModule module,
                            Provider<PlanningRepository> repositoryProvider,
                            Provider<PlanningChangeListener> sourceProvider,
                            Provider<DriverController> driverControllerProvider,
                            Provider<AnalyticsService> analyticsServiceProvider,
                            Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider,
                            Provider<GeofencePlanningController> geofenceControllerProvider) {

    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.sourceProvider = sourceProvider;
    this.driverControllerProvider = driverControllerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.feedbackRepositoryProvider = feedbackRepositoryProvider;
    this.geofenceControllerProvider = geofenceControllerProvider;
  }

  /**
   * Static entry point equivalent to the constructor; each call returns a new factory.
   */
  public static SyncClockFactory create(PlanningModule module,
                                          Provider<PlanningRepository> repositoryProvider,
                                          Provider<PlanningChangeListener> sourceProvider,
                                          Provider<DriverController> driverControllerProvider,
                                          Provider<AnalyticsService> analyticsServiceProvider,
                                          Provider<QuestionPathFeedbackRepository> feedbackRepositoryProvider,
                                          Provider<GeofencePlanningController> geofenceControllerProvider) {

    return new SyncClockFactory(module, repositoryProvider, sourceProvider, driverControllerProvider, analyticsServiceProvider, feedbackRepositoryProvider,
            geofenceControllerProvider);
  }

  /**
   * Passes the Lazy arguments straight through, in the order the module method declares them.
   */
  public static SyncClock provideInstance(PlanningModule module,
                                          Lazy<PlanningRepository> repositoryProvider,
                                          Lazy<PlanningChangeListener> sourceProvider,
                                          Lazy<DriverController> driverControllerProvider,
                                          Lazy<AnalyticsService> analyticsServiceProvider,
                                          Lazy<QuestionPathFeedbackRepository> feedbackRepositoryProvider,
                                          Lazy<GeofencePlanningController> geofenceControllerProvider) {

    // A null result from the module raises an exception, so SyncClock is never injected as null.
    return Preconditions.checkNotNull(
            module
                    .provideSyncClock(repositoryProvider, sourceProvider, driverControllerProvider,
                            analyticsServiceProvider, feedbackRepositoryProvider, geofenceControllerProvider));
  }

  /**
   * Fresh DoubleCheck wrappers are made on every call, so each SyncClock gets its own Lazy
   * handles. The first get() on a handle calls the underlying Provider and later calls return that
   * cached value, but two clocks never share that cache. Sharing across clocks therefore depends
   * on the providers themselves.
   */
  @Override
  public SyncClock get() {

    // Each call builds a new controller. All six dependencies are wrapped lazily, so none are
    // resolved at this point.
    return provideInstance(module, DoubleCheck.lazy(repositoryProvider), DoubleCheck.lazy(sourceProvider),
            DoubleCheck.lazy(driverControllerProvider),
            DoubleCheck.lazy(analyticsServiceProvider),
            DoubleCheck.lazy(feedbackRepositoryProvider),
            DoubleCheck.lazy(geofenceControllerProvider));
  }
}
