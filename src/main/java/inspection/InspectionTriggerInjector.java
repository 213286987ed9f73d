/*
 * Static setters that assign a trigger's template source and item repository, the fields
 * InspectionTrigger reads when it matches rules and templates.
 */
package inspection;

import item.store.ItemRepository;

public final class InspectionTriggerInjector {
    public static void injectTemplateDao(InspectionTrigger triggerInstance, InspectionController templateDao) {
        triggerInstance.templateDao = templateDao;
    }

    public static void injectVehicleContext(InspectionTrigger triggerInstance, ItemRepository context) {
        triggerInstance.vehicleContext = context;
    }
}
