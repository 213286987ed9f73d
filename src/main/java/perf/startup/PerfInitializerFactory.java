/*
 * Dagger factory that builds a PerfMonitor from seven providers. The constructor and create only
 * store the providers. Each get() asks every provider for a value and passes all seven, in order,
 * to newInstance, which calls the PerfMonitor constructor. Nothing is cached here, so each get()
 * builds a separate PerfMonitor.
 */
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

public final class PerfInitializerFactory implements Factory {
   /**
    * Providers are stored as given and not checked for null; a null one would only fail when get()
    * calls it.
    */
   public final Provider<CoreApp> appProvider;
   public final Provider<ComponentProvider<RemoteConfigSource>> settingsProvider;
   public final Provider<InstallationsClient> installationsProvider;
   public final Provider<ComponentProvider<TransportSource>> transportProvider;
   public final Provider<RemoteConfigManager> remoteConfigProvider;
   public final Provider<PerfConfig> performanceProvider;
   public final Provider<SessionManager> sessionManagerProvider;

   public PerfInitializerFactory(Provider<CoreApp> appProvider, Provider<ComponentProvider<RemoteConfigSource>> settingsProvider, Provider<InstallationsClient> installationsProvider, Provider<ComponentProvider<TransportSource>> transportProvider, Provider<RemoteConfigManager> remoteConfigProvider, Provider<PerfConfig> performanceProvider, Provider<SessionManager> sessionManagerProvider) {
      this.appProvider = appProvider;
      this.settingsProvider = settingsProvider;
      this.installationsProvider = installationsProvider;
      this.transportProvider = transportProvider;
      this.remoteConfigProvider = remoteConfigProvider;
      this.performanceProvider = performanceProvider;
      this.sessionManagerProvider = sessionManagerProvider;
   }

   /**
    * Static equivalent of the constructor, returning a new factory each time.
    */
   public static PerfInitializerFactory create(Provider<CoreApp> appProvider, Provider<ComponentProvider<RemoteConfigSource>> settingsProvider, Provider<InstallationsClient> installationsProvider, Provider<ComponentProvider<TransportSource>> transportProvider, Provider<RemoteConfigManager> remoteConfigProvider, Provider<PerfConfig> performanceProvider, Provider<SessionManager> sessionManagerProvider) {
      return new PerfInitializerFactory(appProvider, settingsProvider, installationsProvider, transportProvider, remoteConfigProvider, performanceProvider, sessionManagerProvider);
   }

   /**
    * Builds a PerfMonitor directly from ready objects, without providers. The arguments keep the
    * same order as the PerfMonitor constructor's parameters.
    */
   public static PerfMonitor newInstance(CoreApp app, ComponentProvider<RemoteConfigSource> settings, InstallationsClient installations, ComponentProvider<TransportSource> transport, RemoteConfigManager remoteConfigManager, PerfConfig performance, SessionManager sessionManager) {
      return new PerfMonitor(app, settings, installations, transport, remoteConfigManager, performance, sessionManager);
   }

   @Override
   public PerfMonitor get() {
      // Every provider's get() is called once per invocation, in field order, before the
      // PerfMonitor constructor runs; an exception from any provider stops construction.
      return newInstance(this.appProvider.get(), this.settingsProvider.get(), this.installationsProvider.get(), this.transportProvider.get(), this.remoteConfigProvider.get(), this.performanceProvider.get(), this.sessionManagerProvider.get());
   }
}
