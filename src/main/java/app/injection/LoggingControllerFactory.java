/*
 * Dagger factory that assembles an ILoggingController from four dependencies via
 * AppModule.provideLoggingController. Three of them, the permission checker, the log config
 * controller and the logger context, are resolved from their providers on each get call. The log
 * sender is instead wrapped in a Lazy through DoubleCheck, so it is not created until the
 * controller first asks for it. The module's result is checked for null before it is returned.
 */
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

  /**
   * This is the only provider that is handed on as a Lazy rather than resolved inside get.
   */
  public final Provider<LogSender> logSenderProvider;

  public final Provider<PermissionChecker> permissionCheckerProvider;

  public final Provider<ILogConfigController> logConfigControllerProvider;

  public final Provider<LoggerContext> loggerContextProvider;

  public LoggingControllerFactory(AppModule module, Provider<LogSender> logSenderProvider,
      Provider<PermissionChecker> permissionCheckerProvider, Provider<ILogConfigController> logConfigControllerProvider,
      Provider<LoggerContext> loggerContextProvider) {
    this.module = module;
    this.logSenderProvider = logSenderProvider;
    this.permissionCheckerProvider = permissionCheckerProvider;
    this.logConfigControllerProvider = logConfigControllerProvider;
    this.loggerContextProvider = loggerContextProvider;
  }

  @Override
  public ILoggingController get() {
    // DoubleCheck.lazy wraps the provider in a Lazy that resolves the LogSender on its first get
    // and caches it, so building the controller does not itself create the sender.
    return provideLoggingController(module, DoubleCheck.lazy(logSenderProvider), permissionCheckerProvider.get(), logConfigControllerProvider.get(), loggerContextProvider.get());
  }

  public static LoggingControllerFactory create(AppModule module,
      Provider<LogSender> logSenderProvider, Provider<PermissionChecker> permissionCheckerProvider,
      Provider<ILogConfigController> logConfigControllerProvider,
      Provider<LoggerContext> loggerContextProvider) {
    return new LoggingControllerFactory(module, logSenderProvider, permissionCheckerProvider, logConfigControllerProvider, loggerContextProvider);
  }

  public static ILoggingController provideLoggingController(AppModule instance,
      Lazy<LogSender> logSender, PermissionChecker permissionChecker,
      ILogConfigController logConfigController, LoggerContext loggerContext) {
    return Preconditions.checkNotNull(instance.provideLoggingController(logSender, permissionChecker, logConfigController, loggerContext));
  }
}
