/*
 * Contract for registration history: saving, reading and clearing the full list, saving one
 * registration with a Context, checking whether an item is current, and classifying event codes.
 */
package app.registration;

import activity.DrivingStateHistory;

import android.content.Context;

import java.util.List;

public interface RegistrationHistoryService {

    void saveRegistration(Context context, DrivingStateHistory item);

    List<DrivingStateHistory> getAll();

    void saveAll(List<DrivingStateHistory> items);

    void clear();

    boolean isStartAction(int loginFlexRegistrationEvt);

    boolean isPrimaryStartAction(int loginFlexRegistrationEvt);

    boolean isCurrent(DrivingStateHistory selectedItem);
}
