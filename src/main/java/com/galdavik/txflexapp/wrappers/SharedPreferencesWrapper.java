/*
 * Stores app settings in one private preferences file and reads them back as strings, numbers,
 * booleans, and JSON-encoded maps and lists. The file handle, its editor and the Gson instance are
 * static fields set by the constructor, and getInstance creates that object once on first use.
 * Each write commits synchronously on the shared editor under the instance lock. A change listener
 * registered at construction sends diagnostics whenever the scanner error code key changes.
 * resetPreservingConfig wipes everything while optionally restoring a fixed set of configuration
 * and credential keys.
 */
package com.galdavik.txflexapp.wrappers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.route.controllers.CacheItemDeserializer;
import com.galdavik.txflexapp.route.controllers.CachedRoute;

import app.comm.DiagnosticsAdapter;
import app.model.JsonRecord;

import preferences.PreferencesWrapper;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SharedPreferencesWrapper implements PreferencesWrapper{

    /**
     * These are static, so constructing another instance rebinds them for every caller, including
     * the singleton.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    public static Gson gson;
    public static SharedPreferencesWrapper instance = null;
    public final String routeHistoryKey = "ROUTE_HISTORY";
    public SharedPreferencesWrapper(Context context) {
        preferences = context.getSharedPreferences("TX-FLEX SETTINGS", Context.MODE_PRIVATE);
        editor = preferences.edit();

        try {
            // The custom deserializer is needed for CachedRoute values in the route history; if
            // building fails, the error is printed and gson keeps its earlier value, which is null
            // on first construction.
            gson = new GsonBuilder().registerTypeAdapter(CachedRoute.class, new CacheItemDeserializer()).create();
        }catch (Exception e){
            System.err.println("Illegal argument: " + e.getMessage());
            e.printStackTrace();
        }
        // The preferences object holds listeners only weakly, so the listener is kept in an
        // instance field to stay registered; that field is initialized before this constructor
        // body runs.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);

        }

    public static synchronized SharedPreferencesWrapper getInstance(Context context) {
        //check if instance is available
        if (instance == null) {
            // Only the first context passed in is used; later calls return the same object
            // whatever context they give.
            instance = new SharedPreferencesWrapper(context);

            Log.v("SharedPreferencesWrapper", "new SharedPreferences wrapper object created!"); }

        return instance;
    }

    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> handlePreferenceChange(sharedPreferences,key);

    /**
     * The key is null-checked first because a change callback can arrive without a key, as after
     * the file is cleared; any key other than the scanner error code is ignored.
     */
    public static void handlePreferenceChange(SharedPreferences prefs, String key) {
        if (key != null && key.equals( "scanner_error_code" )) {
            Log.v("SharedPreferencesWrapper","In if Case Diagnostics::: "+prefs.getLong( "scanner_error_code", 111L));
            new DiagnosticsAdapter().sendDiagnostics(-1);
        }
    }

    /**
     * The interface methods route through readString and writeString, so getString also treats a
     * stored empty string as missing, and a put on the ActionId key is logged.
     */
    @Override
    public void putString(String strKey, String strValue) {
        writeString(strKey, strValue);
    }
    @Override
    public String getString(String strKey, String strDefault) {
        return readString(strKey, strDefault);
    }
    @Override
    public void putLong(String strKey, long lValue) {
        writeLong(strKey, lValue);
    }
    @Override
    public long getLong(String strKey, long lDefault) {
        return readLong(strKey, lDefault);
    }

    public  Map<String, ?> getAll(){
        return preferences.getAll();
    }
    public  int getInt(String key,int defaultValue){
        return preferences.getInt(key,defaultValue);
    }
    public Boolean getBoolean(String key, Boolean defaultValue){
        return preferences.getBoolean(key,defaultValue);
    }

    public Map<Long, CachedRoute> getRouteHistory(){
        try {
            // A missing key yields an empty JSON object, which Gson turns into an empty map; map
            // keys stored as JSON strings such as "12" come back as Long 12.
            String cacheitem = preferences.getString(routeHistoryKey, new JSONObject().toString());
            if (null == cacheitem) {
                return new HashMap<>();
            }
            Type listType = new TypeToken<Map<Long, CachedRoute>>() {
            }.getType();
            return gson.fromJson(cacheitem, listType);
        }catch (Exception e){
            // Any parse failure, including one caused by a null gson, is logged and an empty map
            // is returned.
            Log.e("SharedPreferences","Exception while getting route history",e);
        }
        return new HashMap<>();
    }
    public  JsonRecord getCurrentCustomer(){
        // Returns null both for a missing or empty CURRENT_USER entry and for one that fails to
        // parse.
        String currentCustomer = preferences.getString("CURRENT_USER", "");
        try {
            if (!TextUtils.isEmpty(currentCustomer)) {
                return JsonRecord.fromJson(currentCustomer);
            }
        }catch (Exception e){
            Log.e("SharedPreferences","Exception while getting customer", e);
        }
        return null;
    }



    /**
     * Expects a JSON object whose values are objects of numbers, e.g. {"a":{"x":5}} becomes
     * a={x=5}. An exception stops the loop, and outer keys read before it stay in the returned
     * map.
     */
    public  HashMap<String, Map<String, Long>> getNestedLongMap(String key){
        HashMap<String, Map<String, Long>> outerMap = new HashMap<>();
        try {
            String jsonString= preferences.getString(key,new JSONObject().toString());
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keysItr = jsonObject.keys();
            while (keysItr.hasNext()) {
                String outerKey = keysItr.next();
                JSONObject outerValue = jsonObject.getJSONObject(outerKey);
                Iterator<String> innerKeysItr = outerValue.keys();
                Map<String, Long> innerMap = new HashMap<>();
                while (innerKeysItr.hasNext()) {
                    String innerKey = innerKeysItr.next();
                    Long value = outerValue.getLong(innerKey);
                    innerMap.put(innerKey, value);
                }

                outerMap.put(outerKey, innerMap);
            }
        }catch (Exception e){
            Log.e("SharedPreferences", "Exception while getting hashmap", e);
        }
        return outerMap;
    }

    public List<String> getStringList(String key) {
        // Returns null, not an empty list, when the key is absent; the list from Arrays.asList is
        // fixed-size, and a malformed value throws to the caller because nothing here catches it.
        String jsonString= preferences.getString(key, null);
        if ( null!=jsonString) {
            return Arrays.asList(new Gson().fromJson(jsonString, String[].class));
        }else{
            return null;
        }

    }

    public long readLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String readString(String key, String defaultValue) {
        // A stored empty string is treated like a missing one, e.g. a stored "" with default "x"
        // returns "x"; a null default can still come back as null.
        String value = preferences.getString(key, defaultValue);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return value;
    }

    public synchronized void putRouteHistory(Map<Long, CachedRoute> map) {
        // A null or empty map writes nothing, so the previously stored history is left as it was.
        if (map!=null && !map.isEmpty()) {
            Type listType = new TypeToken<Map<Long, CachedRoute>>() {}.getType();
            String json = gson.toJson(map, listType);
            editor.putString(routeHistoryKey, json);
            editor.commit();
        }
    }

    public synchronized void putNestedLongMap(String key, Map<String, Map<String, Long>> map){
        // JSONObject converts the nested maps into nested objects, the shape that getNestedLongMap
        // reads back.
        JSONObject jsonObject = new JSONObject(map);
        String jsonString = jsonObject.toString();
        editor.putString(key, jsonString);
        editor.commit(); // commit changes
    }

    public synchronized void writeLong(String key, long value) {
        // commit writes to storage before returning, and the lock on this instance keeps writes
        // through the same wrapper from interleaving on the editor.
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized void putBoolean(String key, Boolean value){
       editor.putBoolean(key,value);
       editor.commit();
    }
    public synchronized void putInt(String key, int value){
        editor.putInt(key,value);
        editor.commit();
    }

    public void putLongList(String key, List<Long> list) {
        // A null or empty list stores null, which the editor treats as removing the key; the JSON
        // is built outside the lock so only the write is serialized.
        String jsonString =list!=null && !list.isEmpty() ? new Gson().toJson(list) : null;
        synchronized (this) {
            editor.putString(key, jsonString);
            editor.commit();
        }
    }


    public synchronized void writeString(String key, String value) {
        // The old value is read before the put so the log line shows both values; readString
        // reports a missing or empty old value as the text null.
        if ("ActionId".equals(key)) {
            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Busy action id: "+ value + " - Old Busy action id: " + readString("ActionId", "null"));

        }
        editor.putString(key, value);
        editor.commit();
    }

    public synchronized void removeKey(String key)
    {
        if ("ActionId".equals(key)) {
            LogUtility.logWithTrace(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Busy action id clearing to null - Old Busy action id: " + readString("ActionId", "null"));
        }
        editor.remove(key);
        editor.commit(); // commit changes
    }

    /**
     * Clears all keys; when preserveFlag is set, the configuration and
     * credential values are written back afterwards.
     * */
    public synchronized void resetPreservingConfig(boolean preserveFlag) {

        // These locals carry the preserved values across the clear; they stay empty when
        // preserveFlag is false, so nothing is restored.
        String functiionalConfig = "";
        String technicalConfig = "";
        String customerId = "";
        String serverCommunicationAllowed = "";
        String serverCredentials = "";
        String pushCredentials = "";
        String imeiTxsky = "";
        String skyDeviceType = "";
        String deviceCredentials = "";
        String obcDeviceMacAddress = "";
        String deviceName = "";
        String desiredDeviceCredentials = "";

        if (preserveFlag) {
            functiionalConfig = readString("FunctionalConfig", "");
            technicalConfig = readString("TechnicalConfig", "");
            customerId = readString("CustomerID", "");
            // ServerCommunicationAllowed defaults to "false", so when it is absent or empty it is
            // restored as "false" after the reset rather than staying absent.
            serverCommunicationAllowed = readString("ServerCommunicationAllowed", "false");
            serverCredentials = readString("ServerCredentials", "");
            pushCredentials = readString("PushCredentials", "");
            imeiTxsky = readString("ImeiTxsky", "");
            skyDeviceType = readString("SkyDeviceType", "");
            deviceCredentials = readString("DeviceCredentials", "");
            obcDeviceMacAddress = readString("ObcDeviceMacAddress", "");
            deviceName = readString("DeviceName", "");
            desiredDeviceCredentials = readString("DesiredDeviceCredentials", "");
        }

        // The wipe is committed by itself before any value is written back, so a restored key is
        // never removed by it.
        editor.clear().commit();

        if (preserveFlag) {

            // Empty snapshots are skipped, so keys that were absent or empty before the reset stay
            // absent afterwards.
            if (!functiionalConfig.isEmpty()) {
                editor.putString("FunctionalConfig", functiionalConfig);
            }
            if (!technicalConfig.isEmpty()) {
                editor.putString("TechnicalConfig", technicalConfig);
            }
            if (!customerId.isEmpty()) {
                editor.putString("CustomerID", customerId);
            }
            if (!serverCommunicationAllowed.isEmpty()) {
                editor.putString("ServerCommunicationAllowed", serverCommunicationAllowed);
            }
            if (!serverCredentials.isEmpty()) {
                editor.putString("ServerCredentials", serverCredentials);
            }
            if (!pushCredentials.isEmpty()) {
                editor.putString("PushCredentials", pushCredentials);
            }
            if (!imeiTxsky.isEmpty()) {
                editor.putString("ImeiTxsky", imeiTxsky);
            }
            if (!skyDeviceType.isEmpty()) {
                editor.putString("SkyDeviceType", skyDeviceType);
            }
            if (!deviceCredentials.isEmpty()) {
                editor.putString("DeviceCredentials", deviceCredentials);
            }
            if (!obcDeviceMacAddress.isEmpty()) {
                editor.putString("ObcDeviceMacAddress", obcDeviceMacAddress);
            }
            if (!deviceName.isEmpty()) {
                editor.putString("DeviceName", deviceName);
            }
            if (!desiredDeviceCredentials.isEmpty()) {
                editor.putString("DesiredDeviceCredentials", desiredDeviceCredentials);
            }
            editor.commit();

            // short pause after storing the preserved values
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {

                Log.e("SharedPreferences", "Thread sleep interruption in storing sharedpreferences", e);
            }

        }
    }
}
