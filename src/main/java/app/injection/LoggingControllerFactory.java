package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.Lazy;
import app.comm.LogSender;
import app.control.PermissionChecker;
import ch.qos.logback.classic.LoggerContext;
import com.galdavik.txflexapp.core.config.ILogConfigController;
import com.galdavik.txflexapp.logging.ILoggingController;
import javax.inject.Provider;

public final class LoggingControllerFactory implements Factory<ILoggingController> {
  public final AppModule module;

  public final Provider<LogSender> loggingProvider;

  public final Provider<PermissionChecker> settingsProvider;

  public final Provider<ILogConfigController> logConfigProvider;

  public final Provider<LoggerContext> loggerContextProvider;

  public LoggingControllerFactory(AppModule module, Provider<LogSender> loggingProvider,
      Provider<PermissionChecker> settingsProvider, Provider<ILogConfigController> logConfigProvider,
      Provider<LoggerContext> loggerContextProvider) {
    this.module = module;
    this.loggingProvider = loggingProvider;
    this.settingsProvider = settingsProvider;
    this.logConfigProvider = logConfigProvider;
    this.loggerContextProvider = loggerContextProvider;
  }

  @Override
  public ILoggingController get() {
    // LogSender is passed as Lazy and is only built when first used. The permission checker, log
    // config and LoggerContext are resolved on every get() call. This also means logback's context
    // must be available before the controller is built.
    return provideLoggingController(module, DoubleCheck.lazy(loggingProvider), settingsProvider.get(), logConfigProvider.get(), loggerContextProvider.get());
  }

  public static LoggingControllerFactory create(AppModule module,
      Provider<LogSender> loggingProvider, Provider<PermissionChecker> settingsProvider,
      Provider<ILogConfigController> logConfigProvider,
      Provider<LoggerContext> loggerContextProvider) {
    return new LoggingControllerFactory(module, loggingProvider, settingsProvider, logConfigProvider, loggerContextProvider);
  }

  /**
   * Parameter order must match the module method: the lazy sender first, then the three eager
   * dependencies. A null controller is rejected.
   */
  public static ILoggingController provideLoggingController(AppModule instance,
      Lazy<LogSender> loggingController, PermissionChecker settingsRepository,
      ILogConfigController configController, LoggerContext loggerContext) {
    return Preconditions.checkNotNull(instance.provideLoggingController(loggingController, settingsRepository, configController, loggerContext));
  }
}
