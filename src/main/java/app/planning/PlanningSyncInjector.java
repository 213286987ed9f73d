/*
 * Sets the DocumentResultCallbacks field of an already built PlanningStatusControllerImpl,
 * replacing any earlier value.
 */
package app.planning;

import tracking.DocumentResultCallbacks;

public final class PlanningSyncInjector {
  public static void injectListener(PlanningStatusControllerImpl instance,
      DocumentResultCallbacks listener) {
    instance.documentResultCallbacks = listener;
  }
}
