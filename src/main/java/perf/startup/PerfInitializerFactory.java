package perf.startup;

import remoteconfig.RemoteConfigSource;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import components.ComponentProvider;
import firebase.CoreApp;
import installations.InstallationsClient;
import perfconfig.PerfConfig;
import transport.TransportSource;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Injection factory that builds a new PerfMonitor from seven providers.
 */
public final class PerfInitializerFactory implements Factory {
   public final Provider<CoreApp> appProvider;
   public final Provider<ComponentProvider<RemoteConfigSource>> settingsProvider;
   /**
    * The field name does not match its type: it supplies the InstallationsClient, not a clock.
    */
   public final Provider<InstallationsClient> clockProvider;
   public final Provider<ComponentProvider<TransportSource>> transportProvider;
   public final Provider<RemoteConfigManager> remoteConfigProvider;
   public final Provider<PerfConfig> performanceProvider;
   public final Provider<SessionManager> sessionManagerProvider;

   public PerfInitializerFactory(Provider<CoreApp> appProvider, Provider<ComponentProvider<RemoteConfigSource>> settingsProvider, Provider<InstallationsClient> clockProvider, Provider<ComponentProvider<TransportSource>> transportProvider, Provider<RemoteConfigManager> remoteConfigProvider, Provider<PerfConfig> performanceProvider, Provider<SessionManager> sessionManagerProvider) {
      this.appProvider = appProvider;
      this.settingsProvider = settingsProvider;
      this.clockProvider = clockProvider;
      this.transportProvider = transportProvider;
      this.remoteConfigProvider = remoteConfigProvider;
      this.performanceProvider = performanceProvider;
      this.sessionManagerProvider = sessionManagerProvider;
   }

   /**
    * Static creator that mirrors the constructor and keeps the argument order unchanged.
    */
   public static PerfInitializerFactory create(Provider<CoreApp> appProvider, Provider<ComponentProvider<RemoteConfigSource>> settingsProvider, Provider<InstallationsClient> clockProvider, Provider<ComponentProvider<TransportSource>> transportProvider, Provider<RemoteConfigManager> remoteConfigProvider, Provider<PerfConfig> performanceProvider, Provider<SessionManager> sessionManagerProvider) {
      return new PerfInitializerFactory(appProvider, settingsProvider, clockProvider, transportProvider, remoteConfigProvider, performanceProvider, sessionManagerProvider);
   }

   /**
    * Builds a monitor straight from resolved dependencies. The argument order must match the
    * PerfMonitor constructor.
    */
   public static PerfMonitor newInstance(CoreApp app, ComponentProvider<RemoteConfigSource> settings, InstallationsClient clock, ComponentProvider<TransportSource> transport, RemoteConfigManager remoteConfigManager, PerfConfig performance, SessionManager sessionManager) {
      return new PerfMonitor(app, settings, clock, transport, remoteConfigManager, performance, sessionManager);
   }

   @Override
   public PerfMonitor get() {
      return newInstance(this.appProvider.get(), this.settingsProvider.get(), this.clockProvider.get(), this.transportProvider.get(), this.remoteConfigProvider.get(), this.performanceProvider.get(), this.sessionManagerProvider.get());
   }
}
