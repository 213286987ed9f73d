/*
 * Three public entry points, one for each kind of planning item, all pass through toMessage.
 * toMessage copies the fields shared by every PlanningItemBase into a new
 * CreatePlanningItemMessage, and only places add their planned action id on top. The caller
 * supplies the vehicle id and the parent id type, and both are copied as given.
 */
package mapping;

import app.planning.Job;
import app.planning.Place;
import app.planning.PlanningItemBase;
import app.planning.ProductPlanningItem;

import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.datacontracts.CreatePlanningItemMessage;

/**
 * Builds the request to create a planning item on the server from an item made on the vehicle.
 */
public final class PlanningItemMapper {

    private PlanningItemMapper() {
    }

    public static CreatePlanningItemMessage toVehicleItemMessage(Job job, int vehicleId, int parentPlanningIdType) {
        return toMessage(job, vehicleId, parentPlanningIdType);
    }

    /**
     * A place also carries its planned action.
     */
    public static CreatePlanningItemMessage toDeviceItemMessage(Place place, int vehicleId, int parentPlanningIdType) {
        CreatePlanningItemMessage message = toMessage(place, vehicleId, parentPlanningIdType);
        message.setActionId(place.getPlannedActionId());
        return message;
    }

    public static CreatePlanningItemMessage toTemplateItemMessage(ProductPlanningItem product, int vehicleId, int parentPlanningIdType) {
        return toMessage(product, vehicleId, parentPlanningIdType);
    }

    /**
     * The planning level id comes from the item type's code, and the vehicle planning id comes
     * from the item's mobile planning id. The parent id is copied without any check on its value.
     */
    private static CreatePlanningItemMessage toMessage(PlanningItemBase item, int vehicleId, int parentPlanningIdType) {
        CreatePlanningItemMessage message = new CreatePlanningItemMessage();
        message.setVehicleId(vehicleId);
        message.setVehiclePlanningId(item.getMobilePlanningId());
        message.setDisplayText(item.getDisplayText());
        message.setPlanningLevelId(item.getItemType().getCode());
        message.setParentPlanningId(item.getParentId());
        message.setParentPlanningIdType(parentPlanningIdType);
        return message;
    }
}
