package app.registration;

import activity.PlanningItem;

import android.content.Context;

import java.util.List;

/**
 * Keeps the latest planning item per registration event id; isCurrent compares an item against
 * that stored copy.
 */
public interface RegistrationHistoryService {

    void saveRegistration(Context context, PlanningItem item);

    List<PlanningItem> getAll();

    void saveAll(List<PlanningItem> items);

    void clear();

    boolean isStartAction(int loginFlexRegistrationEvt);

    boolean isPrimaryStartAction(int loginFlexRegistrationEvt);

    boolean isCurrent(PlanningItem selectedItem);
}
