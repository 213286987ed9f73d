/*
 * Implements EcoAssistantService as a process-wide singleton that forwards each call to the
 * EcoAssistantStore singleton, adding only the empty-list checks in saveValues. The store
 * reference is taken once at construction and shared by all callers through getInstance.
 */
package app.database;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;

import java.util.List;

public final class EcoAssistantServiceImpl implements EcoAssistantService {

    private final EcoAssistantStore store;

    /**
     * Initialization-on-demand holder: the JVM creates the instance the first time getInstance
     * touches Holder, and class initialization yields exactly one instance even with concurrent
     * first calls.
     */
    private static class Holder {
        private static final EcoAssistantServiceImpl instance = new EcoAssistantServiceImpl();
    }

    public static EcoAssistantService getInstance() {
        return Holder.instance;
    }

    private EcoAssistantServiceImpl() {
        this.store = EcoAssistantStore.getInstance();
    }

    @Override
    public List<EcoAssistantWeekValue> getWeekValues() {
        // Maps to the store's getRecentWeekValues, while getPendingWeekValues maps to the store's
        // getWeekValues; keep the two pairings apart when changing either side.
        return this.store.getRecentWeekValues();
    }

    @Override
    public void setThresholds(List<EcoAssistantThreshold> thresholds) {
        this.store.saveThresholds(thresholds);
    }

    @Override
    public List<EcoAssistantDayValue> getDayValues() {
        return this.store.getDayValues();
    }

    @Override
    public void saveValues(List<EcoAssistantWeekValue> weekValues, List<EcoAssistantWeekSummary> weeklySummary) {
        // An empty list skips its store write, so two empty lists touch nothing; each list is
        // checked on its own, and a null list throws NullPointerException here.
        if (!weekValues.isEmpty()) {
            this.store.saveWeekValues(weekValues);
        }
        if (!weeklySummary.isEmpty()) {
            this.store.saveWeekSummaries(weeklySummary);
        }
    }

    @Override
    public List<EcoAssistantThreshold> getThresholds() {
        return this.store.getThresholds();
    }

    @Override
    public void clear() {
        this.store.resetDayTable();
    }

    @Override
    public List<EcoAssistantWeekSummary> getWeekSummaries() {
        return this.store.getWeekSummaries();
    }

    @Override
    public void flush() {
        this.store.resetWeekTables();
    }

    @Override
    public List<EcoAssistantWeekValue> getPendingWeekValues() {
        return this.store.getWeekValues();
    }

    @Override
    public void setDayValues(List<EcoAssistantDayValue> dayValues) {
        this.store.saveDayValues(dayValues);
    }
}
