/*
 * Setters that each assign a single dependency field on a Utility instance. Each replaces any
 * earlier value with no null check, so they can be called in any order.
 */
package app.util;

import app.control.DocumentController;
import app.instructionset.InstructionSetApi;
import app.planning.AtHomePlanningApi;
import app.planning.PlanningChangeListener;

public final class ParamsMembersInjector {
   public static void setSession(Utility injectee, InstructionSetApi syncManager) {
      injectee.syncManager = syncManager;
   }

   public static void setConnection(Utility injectee, DocumentController documentFormatter) {
      injectee.documentFormatter = documentFormatter;
   }

   public static void setConfig(Utility injectee, AtHomePlanningApi planningService) {
      injectee.planningService = planningService;
   }

   public static void setSettings(Utility injectee, PlanningChangeListener listRepository) {
      injectee.listRepository = listRepository;
   }
}
