/*
 * Receives callbacks when a plan item, its activities or its registrations change, and supplies
 * attachments and activity lists for a plan item. As a TimestampStore, it also carries that
 * interface's timestamp members.
 */
package app.planning;

import app.control.TimestampStore;
import app.document.PictureInfo;
import app.model.FormNode;
import app.model.NamedEntity;
import app.model.enums.ReportItemType;

import java.util.List;

public interface PlanningChangeListener extends TimestampStore {
    void onItemChanged(PlanItem planItem, ReportItemType level);

    void onActivityChanged(PlanItem planItem, FormNode activity, long duration, long timestamp);

    List<PictureInfo> loadAttachments(long entryId, PlanItem planItem);

    void onRegistrationChanged(PlanItem planItem, FormNode activity, String options, long duration);

    List<NamedEntity> getActivitiesFor(PlanItem planItem);

    void onActivityUpdated(PlanItem planItem, FormNode activity, FormNode newActivity, long duration, String options, long timestamp, boolean isNew);


    /**
     * Here options is a FormNode, unlike the String options taken by onRegistrationChanged.
     */
    void onActivityRemoved(PlanItem planItem, FormNode activity, FormNode options, long duration);

    void onPlanningChanged(PlanItem planItem);


}
