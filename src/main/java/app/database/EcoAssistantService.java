/*
 * Declares storage for eco assistant data held as four DTO lists: day values, thresholds, week
 * summaries and week values. It has separate getters for all and for pending week values, setters
 * for days and thresholds, a combined save of week values and summaries, and two reset calls,
 * clear and flush.
 */
package app.database;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;

import java.util.List;

public interface EcoAssistantService {

    void clear();

    void flush();

    List<EcoAssistantDayValue> getDayValues();

    List<EcoAssistantThreshold> getThresholds();

    List<EcoAssistantWeekSummary> getWeekSummaries();

    List<EcoAssistantWeekValue> getWeekValues();

    List<EcoAssistantWeekValue> getPendingWeekValues();

    void setDayValues(List<EcoAssistantDayValue> list);

    void saveValues(List<EcoAssistantWeekValue> weekValues, List<EcoAssistantWeekSummary> weeklySummary);

    void setThresholds(List<EcoAssistantThreshold> thresholds);
}
