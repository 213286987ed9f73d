/*
 * Static helpers that assign a driver controller and an item repository straight onto a launcher's
 * public fields, without going through the application component; the class holds no state.
 */
package app.oblabex.inspection;

import app.control.DriverController;
import item.store.ItemRepository;

/**
 * Sets the injected fields of a OblabexInspectionLauncher directly.
 */
@SuppressWarnings("unused")
public final class OblabexInspectionInjector {

  public OblabexInspectionInjector() {}

  public static void injectDriver(OblabexInspectionLauncher instance, DriverController driver) {
    instance.driver = driver;
  }

  public static void injectVehicle(OblabexInspectionLauncher instance, ItemRepository vehicle) {
    instance.vehicle = vehicle;
  }
}
