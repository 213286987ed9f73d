/*
 * Supplies DaoHelper instances to Dagger by passing each request to AppModule.provideDaoHelper and
 * rejecting a null result. create and the constructor only store the module, and nothing is built
 * until get is called.
 */
package app.injection;

import app.tracking.DaoHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The module creates a new helper on every call, so this factory never hands out a shared
 * instance.
 */
public final class DaoHelperFactory implements Factory<DaoHelper> {
  public final AppModule module;

  public DaoHelperFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DaoHelper get() {
    return proxyProvideDaoHelper(module);
  }

  public static DaoHelperFactory create(AppModule module) {
    return new DaoHelperFactory(module);
  }

  public static DaoHelper proxyProvideDaoHelper(AppModule instance) {
    // A null return from the module fails here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideDaoHelper());
  }
}
