/*
 * Declares storage of eco-assistant data in four kinds: thresholds, day values, week values and
 * week summaries, each with a getter and a save method. clearCache and clearData are two separate
 * reset calls, and isValidStatus checks an eco status string.
 */
package app.control;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;

import java.util.List;

public interface EcoAssistantController {
    void clearCache();
    void clearData();
    boolean isValidStatus(String ecoStatus);
    List<EcoAssistantThreshold> getThresholds();
    List<EcoAssistantDayValue> getDayValues();
    List<EcoAssistantWeekValue> getWeekValues();
    List<EcoAssistantWeekSummary> getWeekSummaries();

    /**
     * All stored week values, a separate query from getWeekValues, which reads only the recent ones.
     */
    List<EcoAssistantWeekValue> getCachedWeekValues();

    void saveThresholds(List<EcoAssistantThreshold> thresholds);
    void saveDayValues(List<EcoAssistantDayValue> dayValues);
    /**
     * Week values and week summaries are saved together in one call, unlike thresholds and day
     * values, which each have their own save method.
     */
    void saveWeekData(List<EcoAssistantWeekValue> weekValues, List<EcoAssistantWeekSummary> weekSummaries);
}
