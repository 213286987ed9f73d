package app.injection;

import app.tracking.DaoHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The module creates a new helper on every call, so this factory never hands out a shared
 * instance.
 */
public final class TimerServiceFactory implements Factory<DaoHelper> {
  public final AppModule module;

  public TimerServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DaoHelper get() {
    return proxyProvideTimerService(module);
  }

  public static TimerServiceFactory create(AppModule module) {
    return new TimerServiceFactory(module);
  }

  public static DaoHelper proxyProvideTimerService(AppModule instance) {
    // A null return from the module fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideTimerService());
  }
}
