/*
 * Passes eco-assistant storage of week values, day values, week summaries and thresholds to the
 * EcoAssistantServiceImpl singleton. Saving thresholds, week data or day values then posts the
 * EcoData class name on the default EventBus so that listeners can reload; clearData and
 * clearCache post nothing. Before day values are saved, they are compared with the stored ones.
 * The default notification sound plays when a value rose or, depending on the atWork setting, a
 * state rose to 2 or higher.
 */
package app.control;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;
import com.galdavik.txflexapp.tpi.dto.EcoData;

import app.database.EcoAssistantServiceImpl;
import app.planning.PlanningConfig;
import app.util.NotificationSoundPlayer;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EcoAssistantRepositoryImpl implements EcoAssistantController {

    @Override
    public List<EcoAssistantWeekValue> getWeekValues() {
        return EcoAssistantServiceImpl.getInstance().getWeekValues();
    }

    @Override
    public void saveThresholds(List<EcoAssistantThreshold> thresholds) {
        EcoAssistantServiceImpl.getInstance().setThresholds(thresholds);
        EventBus.getDefault().post(EcoData.class.getName());
    }

    @Override
    public List<EcoAssistantDayValue> getDayValues() {
        return EcoAssistantServiceImpl.getInstance().getDayValues();
    }

    @Override
    public void saveWeekData(List<EcoAssistantWeekValue> weekValues, List<EcoAssistantWeekSummary> summaries) {
        EcoAssistantServiceImpl.getInstance().saveValues(weekValues, summaries);
        EventBus.getDefault().post(EcoData.class.getName());
    }

    @Override
    public List<EcoAssistantThreshold> getThresholds() {
        return EcoAssistantServiceImpl.getInstance().getThresholds();
    }

    @Override
    public void clearData() {
        EcoAssistantServiceImpl.getInstance().clear();
    }

    @Override
    public List<EcoAssistantWeekSummary> getWeekSummaries() {
        return EcoAssistantServiceImpl.getInstance().getWeekSummaries();
    }

    @Override
    public void clearCache() {
        EcoAssistantServiceImpl.getInstance().flush();
    }

    @Override
    public List<EcoAssistantWeekValue> getCachedWeekValues() {
        return EcoAssistantServiceImpl.getInstance().getPendingWeekValues();
    }

    @Override
    public void saveDayValues(List<EcoAssistantDayValue> dayValues) {
        // This must run before setDayValues, because it reads the previous values through
        // getDayValues, which would otherwise already return the new list.
        notifyThresholdExceeded(getDayValues(), dayValues);
        EcoAssistantServiceImpl.getInstance().setDayValues(dayValues);
        EventBus.getDefault().post(EcoData.class.getName());
    }

    @Override
    public boolean isValidStatus(String ecoStatus) {
        // Accepts exactly the codes S, R, A and I; a null status throws NullPointerException.
        return (ecoStatus.equals("S") || ecoStatus.equals("R") || ecoStatus.equals("A") || ecoStatus.equals("I"));
    }

    public final void notifyThresholdExceeded(List<EcoAssistantDayValue> initialData, List<EcoAssistantDayValue> newData) {
        if (initialData != null && newData != null) {
            // Entry 4 of the atWork global settings controls the alert. "2" sounds on value
            // increases, and "3" also sounds on state rises. Any other value, or an array with
            // fewer than 5 entries, means no sound.
            String[] atWorkSettings = PlanningConfig.getInstance().getGlobalSettings("atWork");

            if (atWorkSettings.length < 5) return;
            if (!atWorkSettings[4].equals("2") && !atWorkSettings[4].equals("3")) return;

            boolean exceeded = false;

            for (EcoAssistantDayValue newValue: newData) {
                // Once one value counts as exceeded, the guard skips the check for the rest,
                // though the loop still walks the whole list.
                if (!exceeded) exceeded = isExceeded(newValue, findDayValueById(newValue.getId(), initialData), atWorkSettings[4]);
            }

            if (exceeded) NotificationSoundPlayer.playDefaultSound();
        }
    }

    /**
     * A new value with no earlier counterpart (oldValue null) never counts. Example: old value 3
     * and new value 5 is exceeded; with setting "3", state 1 rising to 2 is exceeded, but 0 rising
     * to 1 is not.
     */
    public final boolean isExceeded(EcoAssistantDayValue newValue, EcoAssistantDayValue oldValue, String atWorkSetting) {
        boolean exceeded = false;

        if (oldValue != null) {
            if (newValue.getValue() > oldValue.getValue()) {
                exceeded = true;
            }

            if (newValue.getState() > oldValue.getState() &&
                    newValue.getState() >= 2 && atWorkSetting.equals("3")) {
                exceeded = true;
            }
        }

        return exceeded;
    }

    /**
     * Linear search that returns the first entry with an equal id, or null if there is none.
     */
    public final EcoAssistantDayValue findDayValueById(String id, List<EcoAssistantDayValue> dayValues) {
        for (EcoAssistantDayValue dayValue: dayValues) {
            if (dayValue.getId().equals(id)) {
                return dayValue;
            }
        }

        return null;
    }

}
