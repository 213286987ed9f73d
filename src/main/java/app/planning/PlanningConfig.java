/*
 * Resolves planning configuration values by combining built-in per-key entries (defaults,
 * minimums, maximums and an advanced flag) with the JSON string stored in shared preferences under
 * "FunctionalConfig" and with per-item labels read through PlanningDatabaseHelper.
 * Semicolon-separated lists are combined field by field in mergeConfiguration, which fills empty
 * fields from a fallback list and replaces numbers outside their limits with defaults. For
 * advanced keys, resolution climbs the item hierarchy: a job falls back to its parent place, a
 * place to its parent trip, and a product to job and then place, stopping once every field is
 * filled. The single instance comes from getInstance, and its configs map is filled in the private
 * constructor.
 */
package app.planning;

import android.content.Context;
import android.text.TextUtils;

import app.context.FlexApplication;
import app.enums.LocationLevel;
import app.model.ConfigEntry;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every lookup fetches its ConfigEntry from configs by key, so the keys registered in the
 * constructor decide which lookups have defaults and limits to merge against.
 */
public final class PlanningConfig implements DataAccessor {
    /**
     * Supplies stored labels per level, key and item id; the id of the returned LabeledId is used
     * as the parent id for the next level up, and 0 ends the climb.
     */
    public final PlanningDatabaseHelper database;
    /**
     * Maps a key to its ConfigEntry, whose defaults, minimums and maximums are ';'-separated lists
     * read position by position, except AutoPlanning, whose three parts are JSON objects.
     */
    public final Map<String, ConfigEntry> configs = new HashMap<>();

    /**
     * The JVM initializes the holder class, and with it the instance, on first access, which
     * happens through getInstance.
     */
    public static final class InstanceHolder {
        public static final PlanningConfig instance = new PlanningConfig();
    }

    public static PlanningConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns null for level NONE. If the item has no stored label, the parsed entry defaults are
     * returned. For an advanced entry with a stored label, Consult, Status and Popup are clamped
     * to the entry's JSON limits and a missing Geo array is taken from defaults. A non-advanced
     * entry with a stored label, or any exception, yields null.
     */
    @Override
    public JSONObject getAutoPlanningStartConfiguration(String tag, long id, LocationLevel level) {
        if (level.equals(LocationLevel.NONE)) return null;
        JSONObject result = null;
        try {
            ConfigEntry entry = configs.get(tag);
            final JSONObject defaults = new JSONObject(entry.getDefaults());
            // Reads only the item's own level; no parent fallback is used for this key.
            final String storedConfig = database.getParentAndConfig(level, tag, id)
                .getLabel();
            if (TextUtils.isEmpty(storedConfig)) {
                return defaults;
            }
            final JSONObject stored = new JSONObject(storedConfig);
            // The nested calls run from the inside out and mutate the same stored object. For
            // AutoPlanning, stored {"Consult":3,"Status":1}: Consult 3 exceeds max 1 and takes
            // default 0, Status 1 stays, the missing Popup reads as 0 and stays within 0..2, and
            // Geo takes []. The limits 0, 0 passed for Geo are not read.
            if (entry.isAdvanced()) {
                result = applyRangeLimit("Geo",
                    applyRangeLimit("Popup",
                        applyRangeLimit("Status",
                            applyRangeLimit("Consult", stored,
                                defaults,
                                new JSONObject(entry.getMinimums())
                                    .getInt("Consult"),
                                new JSONObject(entry.getMaximums())
                                    .getInt("Consult")), defaults,
                            new JSONObject(entry.getMinimums())
                                .getInt("Status"),
                            new JSONObject(entry.getMaximums())
                                .getInt("Status")), defaults,
                        new JSONObject(entry.getMinimums())
                            .getInt("Popup"),
                        new JSONObject(entry.getMaximums())
                            .getInt("Popup")), defaults, 0, 0);
            }
        } catch (Exception ex) {
            // Parse errors, a missing limit key or a missing entry all end here, leaving result
            // null.
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN,
                "getAutoPlanningStartConfiguration()" + Log.getStackTraceString(ex));
        }
        return result;
    }

    // Low-level keys
    @Override
    public String[] getTextMessagingConfiguration(String key) {
        // Returns the textMessaging value for the key split on ';', with no defaults or range
        // checks; for example "a;b" gives ["a","b"].
        final Context context = FlexApplication.getAppContext();
        String confString = SharedPreferencesWrapper.getInstance(context)
            .readString("FunctionalConfig", "");
        JSONObject root = null;
        try {
            root = new JSONObject(confString);
        } catch (JSONException ex) {
            // Only parse errors whose message is not one of the expected cases (missing key,
            // section or planningDefault, end of input) are logged.
            if (shouldLogParseError(ex, key, "textMessaging")) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                    "getConfiguration crashes on parsing the configuration in json " + Log.getStackTraceString(
                        ex));
            }
        }
        String value = "";
        if (root != null) {
            try {
                value = root.getJSONObject("textMessaging")
                    .getString(key);
            } catch (JSONException exception) {
                if (shouldLogParseError(exception, key, "textMessaging")) {
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                        "getConfiguration crashes on parsing the configuration in json " + Log.getStackTraceString(
                            exception));
                }
            }
        }
        // Needed because "".split(";") yields one empty element, not an empty array.
        if (TextUtils.isEmpty(value)) {
            return new String[0];
        }
        return value.split(";");
    }

    // Database keys
    @Override
    public String[] getPlanningConfiguration(String key, PlanItem item) {
        // Delegates with the item's id and its type as the hierarchy level.
        return getPlanningValues(key, item.getId(), item.getType());
    }

    // Low-level keys
    @Override
    public String[] getGlobalSettings(String key) {
        // Reads the globalSettings value for the key and merges it over the entry defaults. With
        // atHome (defaults 0;0, max 2;1), stored "2;5" keeps 2 and replaces 5 with default 0,
        // giving ["2","0"]. A missing value gives the defaults.
        final Context context = FlexApplication.getAppContext();
        String confString = SharedPreferencesWrapper.getInstance(context)
            .readString("FunctionalConfig", "");
        JSONObject root = null;
        try {
            root = new JSONObject(confString);
        } catch (JSONException ex) {
            if (shouldLogParseError(ex, key, "globalSettings")) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                    "getConfiguration crashes on parsing the configuration in json " + Log.getStackTraceString(
                        ex));
            }
        }
        String value = "";
        if (root != null) {
            try {
                value = root.getJSONObject("globalSettings")
                    .getString(key);
            } catch (JSONException exception) {
                if (shouldLogParseError(exception, key, "globalSettings")) {
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                        "getConfiguration crashes on parsing the configuration in json " + Log.getStackTraceString(
                            exception));
                }
            }
        }
        ConfigEntry entry = configs.get(key);
        final String defaults = entry.getDefaults();
        final String[] strDefaultSplit = defaults.split(";");
        // The stored value is the override and the defaults are both the fallback list and the
        // replacement for out-of-range fields; the result has as many fields as the defaults list.
        String mergeConfiguration = mergeConfiguration(defaults,
            value, strDefaultSplit.length,
            entry.getDefaults(), entry.getMinimums(),
            entry.getMaximums());
        return mergeConfiguration.split(";");
    }

    // Database keys
    @Override
    public JSONArray getConfigurationArray(String key, long itemId, LocationLevel type) {
        // Returns null for level NONE. The resolved label must parse as a JSON array, otherwise
        // null is returned; an itemId of -1 resolves to "", which does not parse.
        if (type.equals(LocationLevel.NONE)) return null;
        JSONArray app = null;
        final ConfigEntry entry = configs.get(key);
        // For a non-advanced entry such as thirdParty, resolution returns the raw label at the
        // given level without merging or parent fallback.
        final String advanced = resolveValues(key, itemId, type, entry, entry.isAdvanced(),
            entry.getDefaults().split(";").length);
        try {
            app = new JSONArray(advanced);
        } catch (JSONException jex) {
            if (shouldLogParseError(jex, "thirdParty", "globalSettings")) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                    "getConfiguration crashes on parsing the configuration in json " + Log.getStackTraceString(
                        jex));
            }
        }
        return app;
    }

    /**
     * With a non-empty matricule, returns a one-element array holding the first object whose
     * trimmed "name" equals the matricule ignoring case, or null if none matches. With a null or
     * empty matricule, the array is returned as it is, possibly null. Only the stored name is
     * trimmed, so " ABC " matches "abc" but not " abc".
     */
    @Override
    public JSONArray getThirdPartyConfiguration(PlanItem item, String matricule) {
        // Retrieving this value is really just a case of bruteforcing through each entry
        final JSONArray array = getConfigurationArray("thirdParty", item.getId(),
            item.getType());
        JSONArray finalResult = null;
        JSONObject foundObject = null;

        // Check if all goes according to plan and attempt to bruteforce
        if (array != null && matricule != null && !matricule.isEmpty()) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject tempObject = array.getJSONObject(i);
                    if (tempObject.has("name")) {
                        if (tempObject.getString("name")
                            .trim()
                            .equalsIgnoreCase(matricule)) {
                            foundObject = tempObject;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    // An element that is not an object is logged and skipped, and the search
                    // continues.
                    Log.e("PlanningConfigDAL", "Invalid JSON object", e);
                }
            }

            // Push it forward if there's something to push forward to
            if (foundObject != null) {
                finalResult = new JSONArray();
                finalResult.put(foundObject);
                return finalResult;
            }
            return null;
        }
        return array;
    }

    // Database keys
    @Override
    public String[] getPlanningValues(String key, long itemId, LocationLevel level) {
        final ConfigEntry entry = configs.get(key);
        boolean advanced = entry.isAdvanced();
        final String defaults = entry.getDefaults();
        final String[] split = defaults.split(";");
        String value = "";
        if (level.equals(LocationLevel.NONE)) {
            return mergeConfiguration(defaults,
                mergeConfiguration(
                    getPlanningDefault(key,
                        parseConfiguration(key,
                            SharedPreferencesWrapper.getInstance(
                                    FlexApplication.getAppContext())
                                .readString("FunctionalConfig", ""))
                        , "")
                        .replaceAll("\\s", ""),
                    value,
                    split.length, entry.getDefaults(), entry.getMinimums(), entry.getMaximums()),
                split.length, entry.getDefaults(), entry.getMinimums(), entry.getMaximums())
                .split(";");
        }
        // Only reached for levels other than NONE; the values resolved from the stored labels
        // become the override in the gap-filling merge below, so they win over planningDefault.
        value = resolveValues(key, itemId, level, entry, advanced, split.length);
        if (advanced && isIncomplete(value, split.length)) {
            return mergeConfiguration(defaults,
                mergeConfiguration(
                    getPlanningDefault(key,
                        parseConfiguration(key,
                            SharedPreferencesWrapper.getInstance(
                                    FlexApplication.getAppContext())
                                .readString("FunctionalConfig", ""))
                        , "")
                        .replaceAll("\\s", ""), value,
                    split.length, entry.getDefaults(), entry.getMinimums(), entry.getMaximums()),
                split.length, entry.getDefaults(), entry.getMinimums(), entry.getMaximums())
                .split(";");
        }
        // The stored value may be a JSON array; otherwise it is split on ';'
        try {
            // Wrapping lets a stored JSON array be parsed: ["a","b"] gives {"k":["a","b"]} and the
            // elements are returned. A plain list such as "1;2" fails to parse and is split
            // instead. An empty array "[]" also falls through to the split, giving ["[]"].
            String wrapped = "{\"" + key + "\":" + value + "}";
            JSONObject jsonObj = new JSONObject(wrapped);
            JSONArray jsonArray = jsonObj.getJSONArray(key);
            if (jsonArray.length() > 0) {
                final int size = jsonArray.length();
                final String[] result = new String[size];
                for (int i = 0; i < jsonArray.length(); i++) {
                    result[i] = jsonArray.getString(i);
                }
                return result;
            }
        } catch (JSONException e) {
            // Not a JSON array
        }
        return value.split(";");
    }

    // Database keys
    @Override
    public String getPlanningValue(PlanItem item, String name) {
        if (item == null) return null;
        final LabeledId label = database.getParentAndConfig(item.getType(), name, item.getId());
        if (label == null) return null;
        return label.getLabel();
    }

    // Low-level keys
    @Override
    public String[] getTrailerTemperature(String key) {
        // Like getGlobalSettings, but for the trailerTemperature section. optString returns "" for
        // a missing key. A missing section makes optJSONObject return null, so the chained call
        // throws, and the generic catch logs it. With trailerSensor, "150" exceeds max 100 and
        // becomes default 0, while "42" stays.
        final Context context = FlexApplication.getAppContext();
        String confString = SharedPreferencesWrapper.getInstance(context)
            .readString("FunctionalConfig", "");
        JSONObject root = null;
        try {
            root = new JSONObject(confString);
        } catch (JSONException ex) {
            if (shouldLogParseError(ex, key, "globalSettings")) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                    "getConfiguration crashes on parsing the configuration in json " + Log.getStackTraceString(
                        ex));
            }
        }
        String value = "";
        if (root != null) {
            try {
                value = root.optJSONObject("trailerTemperature")
                    .optString(key);
            } catch (Exception ex) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                    "Trailer temperature settings exception" + ex);
            }
        }
        ConfigEntry entry = configs.get(key);
        final String defaults = entry.getDefaults();
        final String[] strDefaultSplit = defaults.split(";");
        String mergeConfiguration = mergeConfiguration(defaults,
            value, strDefaultSplit.length,
            entry.getDefaults(), entry.getMinimums(),
            entry.getMaximums());
        return mergeConfiguration.split(";");
    }

    /**
     * A value is incomplete with fewer fields than desired or any empty field. Because split drops
     * trailing empty strings, "1;;" with length 3 has one field and is incomplete; "1;;2" has an
     * empty middle field; "" gives one empty field.
     */
    public final boolean isIncomplete(String value, int desiredLength) {
        final String[] parts = value.split(";");
        boolean incomplete = parts.length < desiredLength;
        for (String eval : parts) {
            if (eval.isEmpty()) incomplete = true;
        }
        return incomplete;
    }

    /**
     * An itemId of -1 means no stored row, and the empty result makes callers fall back to their
     * defaults. Any level not listed below is logged and also yields "".
     */
    public final String resolveValues(String key, long itemId, LocationLevel level,
                                      ConfigEntry entry, boolean advanced, int length) {
        // The product branch has no carry-over parameter, while the other three start from an
        // empty carry-over.
        if (itemId == -1) return "";
        switch (level) {
            case TRIP:
                return resolveTripValues(key, itemId, length,
                    "", advanced,
                    entry.getDefaults(), entry.getMinimums(), entry.getMaximums());
            case PLACE:
                return resolvePlaceValues(key, itemId, length,
                    "", advanced,
                    entry.getDefaults(), entry.getMinimums(), entry.getMaximums());
            case JOB:
                return resolveJobValues(key, itemId, length,
                    "", advanced,
                    entry.getDefaults(), entry.getMinimums(), entry.getMaximums());
            case PRODUCT:
                return resolveProductValues(key, itemId, length,
                    advanced,
                    entry.getDefaults(), entry.getMinimums(), entry.getMaximums());
        }
        Log.d("PlanningConfigDAL", "table is null");
        return "";
    }

    /**
     * For advanced keys, the carry-over from a lower level is the override and the job's own label
     * fills its empty fields, so more specific values win. Key 203 with job label "1;;" gives
     * "1;;;", which is incomplete. Place label "0;1;2;4" then keeps 1 and copies 1, 2 and 4,
     * giving 1;1;2;4.
     */
    public final String resolveJobValues(String key, long jobId, int length,
                                         String carryOverValue, boolean advanced,
                                         String defaultValue,
                                         String minimumValue, String maximumValue) {
        final LabeledId data = this.database.getParentAndConfig(LocationLevel.JOB, key, jobId);
        String value = data.getLabel();
        // Non-advanced keys return the job's raw label unchanged.
        if (advanced) {
            value = mergeConfiguration(data.getLabel(), carryOverValue, length, defaultValue,
                minimumValue, maximumValue);
        }
        if (advanced && isIncomplete(value, length)) {
            // Get parent
            if (0 != data.getId()) {
                value = resolvePlaceValues(key, data.getId(), length, value, true, defaultValue,
                    minimumValue, maximumValue);
            }
        }
        return value;
    }

    /**
     * Same merge rule as for jobs, one level up; an incomplete value climbs to the parent trip
     * unless the parent id is 0.
     */
    public final String resolvePlaceValues(String key, long placeId, int length,
                                           String carryOverValue, boolean advanced,
                                           String defaultValue, String minimumValue,
                                           String maximumValue) {
        final LabeledId data = this.database.getParentAndConfig(LocationLevel.PLACE, key, placeId);
        String value = data.getLabel();
        if (advanced) {
            value = mergeConfiguration(data.getLabel(), carryOverValue, length, defaultValue,
                minimumValue, maximumValue);
        }
        if (advanced && isIncomplete(value, length)) {
            // Get parent
            if (0L != data.getId()) {
                value = resolveTripValues(key, data.getId(), length, value, true, defaultValue,
                    minimumValue, maximumValue);
            }
        }
        return value;
    }

    // Resolve additional values for product
    public final String resolveProductValues(String key, long productId, int length,
                                             boolean advanced, String defaultValue,
                                             String minimumValue, String maximumValue) {
        final LabeledId data = this.database.getParentAndConfig(LocationLevel.PRODUCT, key, productId);
        String value = data.getLabel();
        if (advanced && isIncomplete(value, length)) {
            if (0 != data.getId()) {
                final String carryOverSource = resolveJobValues(key, data.getId(), length, value,
                    true, defaultValue, minimumValue, maximumValue);
                final String carryOverOriginal = resolvePlaceValues(key, data.getId(), length,
                    carryOverSource, true, defaultValue, minimumValue, maximumValue);
                value = carryOverOriginal;
            }
        }
        return value;
    }

    /**
     * Top of the hierarchy: the carry-over is merged with the trip label and nothing further is
     * consulted, even if fields remain empty.
     */
    public final String resolveTripValues(String key, long tripId, int length,
                                          String carryOverValue, boolean advanced, String defaultValue,
                                          String minimumValue, String maximumValue) {
        final LabeledId data = this.database.getParentAndConfig(LocationLevel.TRIP, key, tripId);
        String value = data.getLabel();
        if (advanced) {
            value = mergeConfiguration(data.getLabel(), carryOverValue, length, defaultValue,
                minimumValue, maximumValue);
        }
        return value;
    }

    /**
     * Returns null when the string does not parse; getPlanningDefault then returns its fallback.
     */
    public final JSONObject parseConfiguration(String key, String config) {
        JSONObject root = null;
        try {
            root = new JSONObject(config);
        } catch (JSONException ex) {
            if (shouldLogParseError(ex, key, "textMessaging")) {
                LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                    "getConfiguration crashes on parsing the configuration in json " + Log.getStackTraceString(
                        ex));
            }
        }
        return root;
    }

    /**
     * Mutates result in place, copying positions from checkID up to the shorter of parse and
     * length. For example, length 5, three parse fields and checkID 1 copy indices 1 and 2,
     * leaving 3 and 4 null.
     */
    public final void copyRemaining(int length, String[] result, String[] parse, int checkID) {
        while (checkID < parse.length && checkID < length) {
            result[checkID] = parse[checkID];
            checkID++;
        }
    }

    /**
     * Returns planningDefault[key] as a string. When root is null, the exception message is null,
     * or it matches one of the listed expected messages, the passed value is kept. Any other
     * failure sets "" and logs. Callers pass "", so both outcomes are "".
     */
    public final String getPlanningDefault(String key, JSONObject root, String value) {
        if (root != null) {
            try {
                value = root.getJSONObject("planningDefault")
                    .getString(key);
            } catch (JSONException exception) {
                if (!(exception.getMessage() == null) && !exception.getMessage()
                    .equals("No value for " + key) && !exception.getMessage()
                    .equals("End of input at character 0 of ") && !exception.getMessage()
                    .equals("No value for textMessaging") && !exception.getMessage()
                    .equals("No value for planningDefault") && !exception.getMessage()
                    .equals("Value null at planningDefault of type org.json.JSONObject$1 cannot be converted to JSONObject")) {

                    value = "";
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX,
                        "getConfiguration crashes on parsing the configuration in json " + Log.getStackTraceString(
                            exception));
                }
            }
        }
        return value;
    }

    /**
     * Returns true only for a non-null message outside the expected list. With key general and
     * section globalSettings, "No value for general" and "No value for globalSettings" are not
     * logged.
     */
    public final boolean shouldLogParseError(Exception ex, String key, String section) {
        return !(ex.getMessage() == null) && !ex.getMessage()
            .equals("No value for " + key) && !ex.getMessage()
            .equals("End of input at character 0 of ") && !ex.getMessage()
            .equals("No value for " + section) && !ex.getMessage()
            .equals("No value for planningDefault");
    }


    /**
     * Mutates value and returns the same object. A missing or non-numeric int reads as 0 and is
     * then range-checked, so a missing key stays 0 whenever 0 is within the limits. For Geo, any
     * existing array is kept, a missing or non-array one is replaced from defaultValue, and the
     * limits are ignored.
     */
    public final JSONObject applyRangeLimit(String key,
                                            JSONObject value,
                                            JSONObject defaultValue,
                                            int minValueConsult,
                                            int maxValueConsult) {
        if (!key.equals("Geo")) {
            int internalValue = 0;
            try {

                internalValue = value.getInt(key);
            } catch (Exception ex) {
                // In case no value can be provided just go along with it.
            } finally {
                try {
                    if (internalValue < minValueConsult || internalValue > maxValueConsult) {
                        // A failure here, such as a default missing the key, is logged and the key
                        // is left as it was.
                        internalValue = defaultValue.getInt(key);
                    }
                    value.put(key, internalValue);
                } catch (Exception ex) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, Log.getStackTraceString(
                        ex));
                }
            }
        } else {
            JSONArray internalValue = null;
            try {

                internalValue = value.getJSONArray(key);
            } catch (Exception ex) {
                // In case no value can be provided just go along with it.
            } finally {
                try {
                    if (internalValue == null) {
                        internalValue = defaultValue.getJSONArray(key);
                    }
                    value.put(key, internalValue);
                } catch (Exception ex) {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.PLAN, Log.getStackTraceString(
                        ex));
                }
            }
        }
        return value;
    }


    /**
     * There are a few steps to follow here
     * <ul>
     * <li>Parse each one of the lists separately</li>
     * <li>Empty entries take the original value, out-of-range entries take the default</li>
     * <li>Out-of-range entries left over are cleared, then everything is joined with ;</li>
     * </ul>
     *
     * @param original values used where the override is empty
     * @param overrideWith values that take precedence
     * @param amount number of entries in the result
     * @return String results from combined efforts.
     */
    public final String mergeConfiguration(final String original, final String overrideWith,
                                           final int amount, final String defaults,
                                           final String minimums,
                                           final String maximums) {
        String[] result = new String[amount];
        final String[] splitOverrideWith = overrideWith.split(";");
        final String[] splitOriginal = original.split(";");
        final String[] splitDefaults = defaults.split(";");
        final String[] splitMin = minimums.split(";");
        final String[] splitMax = maximums.split(";");
        int id = 0;
        for (String override : splitOverrideWith) {
            if (id < amount) {
                // An empty override takes the original field; if that is also empty, the field
                // stays empty.
                if (null != override && override.isEmpty()) {
                    // Copy the original version across
                    if (splitOriginal.length > id && !splitOriginal[id].isEmpty()) {
                        splitOverrideWith[id] = splitOriginal[id];
                    }
                } else if (isOutOfRange(override, splitMin[id], splitMax[id])) {
                    splitOverrideWith[id] = splitDefaults[id];
                }
                result[id] = splitOverrideWith[id];
                id++;
            }
        }
        // Positions past the end of the override list come from original unchecked; the second
        // pass checks them.
        copyRemaining(amount, result, splitOriginal, id);
        StringBuilder inBuilder = new StringBuilder();
        id = 0;
        // Unfilled (null) and empty fields write nothing, and out-of-range ones write empty, so
        // ["1",null,"9"] with max 3 gives "1;;". The output always has amount-1 separators.
        for (int i = 0; i < result.length; i++) {
            // Out-of-range values are written as empty
            if (result[i] != null && !result[i].isEmpty()) {
                String current = result[i];
                if (isOutOfRange(current, splitMin[id], splitMax[id])) {
                    current = "";
                }
                inBuilder.append(current);

            }


            id++;
            if (id < result.length) {
                inBuilder.append(";");
            }
        }
        return inBuilder.toString();
    }

    /**
     * Whitespace is stripped from the value only, so " 7 " with limits "0" and "10" is in range.
     * Unparseable text or a number beyond int range throws NumberFormatException and counts as out
     * of range.
     */
    public final boolean isOutOfRange(String current, String minimum, String maximum) {
        boolean outOfRange = true;
        try {
            int value = Integer.parseInt(current.replaceAll("\\s", ""));
            int valueMin = Integer.parseInt(minimum);
            int valueMax = Integer.parseInt(maximum);
            if (value >= valueMin && value <= valueMax) {
                outOfRange = false;
            }
        } catch (NumberFormatException exception) {
            // Non-numeric entries count as out of range
        }
        return outOfRange;
    }

    /**
     * Gets the database singleton and registers each key's defaults, minimums, maximums and
     * advanced flag.
     */
    private PlanningConfig() {
        database = PlanningDatabaseHelper.getInstance();
        configs.put("200", new ConfigEntry("1;1;1;1;1;1;1"
            , "0;0;0;0;0;0;0"
            , "1;1;1;1;1;1;1", true));
        configs.put("201", new ConfigEntry("1;1;0;0;0"
            , "0;0;0;0;0"
            , "3;3;5;1;1", true));
        configs.put("202", new ConfigEntry(" ; ;0"
            , " ; ;0"
            , " ; ;1", false));
        configs.put("203", new ConfigEntry("2;0;2;3"
            , "0;0;0;3"
            , "2;1;2;5", true));
        configs.put("204", new ConfigEntry("0;0;1;1;0;0;0;0"
            , "0;0;0;0;0;0;0;0"
            , "1;1;1;1;11;11;11;11", true));
        configs.put("205", new ConfigEntry("1;1;0;1;0;0;1"
            , "0;0;0;0;0;0;0"
            , "2;2;1;3;2;1;3", true));
        configs.put("206", new ConfigEntry("0"
            , "0"
            , "1", false));
        // A maximum of Integer.MAX_VALUE lets any value from 0 up to the largest int pass.
        configs.put("207", new ConfigEntry("0"
            , "0"
            , String.valueOf(Integer.MAX_VALUE), false));
        configs.put("atHome", new ConfigEntry("0;0"
            , "0;0"
            , "2;1", false));
        configs.put("atWork", new ConfigEntry("0;1;1;0;0;0;2;1;0;0;0;0;0;0"
            , "0;0;0;0;0;0;0;0;0;0;0;0;0;0"
            , "1;1;1;2;3;2;2;1;4;1;3;3;1;2", false));
        configs.put("general", new ConfigEntry("1;18;0;1;0;0;1;0;0;2;1;0;0;0;1;1;0;100;0;0;0;0;0;0;1;0;0"
            , "0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;5;0;0;0;0;0;0;0;0;0"
            , "2;90;1;2;1;1;2;1;1;16383;10;2;1;255;1;1;2;1000;1;1;2;2;1;1;1;1;3", false));
        // The single-field default "[]" makes resolution use a length of 1; the stored label
        // itself is parsed as a JSON array.
        configs.put("thirdParty", new ConfigEntry("[]"
            , ""
            , "", false));
        // All three parts are JSON objects, parsed and read by key in
        // getAutoPlanningStartConfiguration; Geo has no limits because only its presence is
        // checked.
        configs.put("AutoPlanning", new ConfigEntry("{\"Consult\":0,\"Status\":0,\"Popup\":0,\"Geo\":[]}"
            , "{\"Consult\":0,\"Status\":0,\"Popup\":0,\"Geo\":[]}"
            , "{\"Consult\":1,\"Status\":1,\"Popup\":2,\"Geo\":[]}", true));
        configs.put("trailerSensor", new ConfigEntry("0"
            , "0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;5;0;0;0;0;0;0;0;0;0"
            , String.valueOf(100), false));
    }
}
