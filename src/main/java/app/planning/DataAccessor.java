/*
 * Declares the lookups for configuration values. Some are keyed only by name, and others are
 * resolved for a planning item, given either as a PlanItem or as an id with its LocationLevel.
 * List values come back as String arrays, and structured values come back as org.json objects or
 * arrays.
 */
package app.planning;

import app.enums.LocationLevel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read access to the configuration values: global feature settings, text-messaging settings and
 * the values resolved per planning item. PlanningConfig fulfils it.
 */
public interface DataAccessor {
    JSONObject getAutoPlanningStartConfiguration(String tag, long id, LocationLevel level);

    String[] getTextMessagingConfiguration(String key);

    String[] getPlanningConfiguration(String key, PlanItem item);

    String[] getGlobalSettings(String key);

    JSONArray getConfigurationArray(String key, long itemId, LocationLevel type);

    JSONArray getThirdPartyConfiguration(PlanItem item, String matricule);

    String[] getPlanningValues(String key, long itemId, LocationLevel level);

    String getPlanningValue(PlanItem item, String name);

    String[] getTrailerTemperature(String key);
}
