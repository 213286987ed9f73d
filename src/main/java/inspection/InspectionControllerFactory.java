package inspection;

import app.control.DriverController;
import app.control.SettingsCache;

/**
 * Builds InspectionControllerImpl from injected providers. The settings cache provider is wrapped
 * by Na.c_2.b before it is passed in.
 */
public final class InspectionControllerFactory implements Na.e_2 {
  public final pb.a_2<DriverController> loginSessionProvider;

  public final pb.a_2<SettingsCache> tachoStateProvider;

  public InspectionControllerFactory(pb.a_2<DriverController> loginSessionProvider,
      pb.a_2<SettingsCache> tachoStateProvider) {
    this.loginSessionProvider = loginSessionProvider;
    this.tachoStateProvider = tachoStateProvider;
  }

  @Override
  public InspectionControllerImpl get() {
    return newController(loginSessionProvider.get(), Na.c_2.b(tachoStateProvider));
  }

  public static InspectionControllerFactory create(pb.a_2<DriverController> loginSessionProvider,
      pb.a_2<SettingsCache> tachoStateProvider) {
    return new InspectionControllerFactory(loginSessionProvider, tachoStateProvider);
  }

  /**
   * Each call makes a new controller instance.
   */
  public static InspectionControllerImpl newController(DriverController loginSession, La.a_2<SettingsCache> tachoState) {
    return new InspectionControllerImpl(loginSession, tachoState);
  }
}
