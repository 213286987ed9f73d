package app.control;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;

import java.util.List;

public interface EcoAssistantController {
    void clearCache();
    void refresh();
    boolean hasThreshold(String code);
    List<EcoAssistantThreshold> getThresholds();
    List<EcoAssistantDayValue> getDayValues();
    List<EcoAssistantWeekValue> getWeekValues();
    List<EcoAssistantWeekSummary> getWeekSummaries();

    /**
     * Current-week values are a separate query from the full getWeekValues list.
     */
    List<EcoAssistantWeekValue> getCurrentWeekValues();

    void setThresholds(List<EcoAssistantThreshold> thresholds);
    void setDayValues(List<EcoAssistantDayValue> dayValues);
    /**
     * Week values and week summaries are replaced together in one call, unlike thresholds and day
     * values.
     */
    void setWeekData(List<EcoAssistantWeekValue> weekValues, List<EcoAssistantWeekSummary> weekSummaries);
}
