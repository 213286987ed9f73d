/*
 * Dagger factory that yields a logback LoggerContext by calling provideLoggerContext on the
 * AppModule it holds; get and the static method share that path.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ch.qos.logback.classic.LoggerContext;

public final class LoggerContextProviderFactory implements Factory<LoggerContext> {
  public final AppModule module;

  public LoggerContextProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LoggerContext get() {
    return provideLoggerContext(module);
  }

  public static LoggerContextProviderFactory create(AppModule module) {
    return new LoggerContextProviderFactory(module);
  }

  /**
   * A null LoggerContext from the module throws instead of being returned.
   */
  public static LoggerContext provideLoggerContext(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideLoggerContext());
  }
}
