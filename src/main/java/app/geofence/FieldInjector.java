package app.geofence;

/**
 * MembersInjector for GeofenceLocationController that sets its geofencePlanningControllerSA dependency.
 */
public final class FieldInjector {
  /**
   * Assigns the planning controller straight into the target's field.
   */
  public static void injectField(GeofenceLocationController target, GeofencePlanningController controller) {
    target.geofencePlanningControllerSA = controller;
  }
}
