/*
 * Dependency-injection factory that creates InspectionControllerImpl from a DriverController
 * provider and a SettingsCache provider.
 */
package inspection;

import app.control.DriverController;
import app.control.SettingsCache;

/**
 * Builds InspectionControllerImpl from injected providers. The settings cache provider is wrapped
 * by dagger.internal.DoubleCheck.lazy before it is passed in.
 */
public final class InspectionControllerFactory implements dagger.internal.Factory {
  public final javax.inject.Provider<DriverController> loginSessionProvider;

  public final javax.inject.Provider<SettingsCache> tachoStateProvider;

  public InspectionControllerFactory(javax.inject.Provider<DriverController> loginSessionProvider,
      javax.inject.Provider<SettingsCache> tachoStateProvider) {
    this.loginSessionProvider = loginSessionProvider;
    this.tachoStateProvider = tachoStateProvider;
  }

  @Override
  public InspectionControllerImpl get() {
    // The driver controller is fetched as soon as get is called. The settings cache is resolved
    // only when the controller first calls get on the lazy wrapper, and that wrapper then keeps
    // returning the same instance.
    return newController(loginSessionProvider.get(), dagger.internal.DoubleCheck.lazy(tachoStateProvider));
  }

  public static InspectionControllerFactory create(javax.inject.Provider<DriverController> loginSessionProvider,
      javax.inject.Provider<SettingsCache> tachoStateProvider) {
    return new InspectionControllerFactory(loginSessionProvider, tachoStateProvider);
  }

  /**
   * This static entry point bypasses the providers, so the caller must supply the lazy settings
   * cache itself.
   */
  public static InspectionControllerImpl newController(DriverController loginSession, dagger.Lazy<SettingsCache> tachoState) {
    return new InspectionControllerImpl(loginSession, tachoState);
  }
}
