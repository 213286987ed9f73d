package app.flexconfig;

import app.files.AppDirectories;
import app.util.SharedPreferencesUtility;

import android.content.Context;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the webservice URL from the JSON representation of the technical configuration.
 */
public final class TechnicalConfigReader {
    /**
     * If a file webserviceurlonlyfordev.txt exists in the app files directory, return
     * the content of that file as the Webservice-URL.
     *
     * @param webserviceUrl - originally configured WebserviceURL.
     *
     * @return the content of the webserviceurlonlyfordev.txt if it exists. Otherwise, return the parameter.
     */
    public static String readFakeWebserviceUrl(String webserviceUrl) {
        // The directory is created if missing; failure is only logged and the lookup continues.
        final File appFilesDir = AppDirectories.getAppFilesDir(null);
        if(!appFilesDir.exists()){
            if(!appFilesDir.mkdirs())
                LogUtility.log("TechnicalConfigurationController",
                        LogLevel.LOGLEVEL_ALWAYS,
                        LogType.FLEX, "fakeConfigWebserviceURL - directories could not be created: " + appFilesDir.getAbsolutePath());
        }

        // When this file exists its content overrides the configured URL.
        final File file = new File(appFilesDir, "webserviceurlonlyfordev.txt");

        if (file.exists()) {
            StringBuilder text = new StringBuilder();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line;

                // Lines are joined without separators, so line breaks in the file are dropped.
                while ((line = br.readLine()) != null)
                    text.append(line);

                // Assigned only after a complete read; an IOException keeps the passed-in URL.
                webserviceUrl = text.toString();
            }
            catch (IOException e) {
                Log.e("TechnicalConfigurationController", "IOException: " + e.getMessage(), e);
            }
            finally {
                try {
                    if (br != null)
                        br.close();
                }
                catch (IOException ex) {
                    Log.e("TechnicalConfigurationController", "IOException while closing the buffer reader: " + ex.getMessage(), ex);
                }
            }
        }
        return webserviceUrl;
    }

    /**
     * Reads a JSON representing the configuration and reads the configurated webservice URL.
     *
     * @param context - used to access {@link SharedPreferences}.
     *
     * @return the configured URL or an empty string if the (stored) value is invalid or cannot
     *              be accessed.
     */
    public static String getWebserviceUrl(Context context){
        // With no stored configuration the result is empty and the override file is not consulted.
        final String json = SharedPreferencesUtility.getTechnicalConfig(context);
        String webserviceURL = "";

        if(json != null && json.length() != 0){
            try {
                final JSONObject root = new JSONObject(json);
                // A parse failure or missing key leaves the URL empty, and the override file is
                // still applied afterwards.
                webserviceURL = root.getString("WebserviceURL");
            }
            catch (JSONException e) {
                // Missing key and empty input are expected cases and are not logged.
                if(isRealParseError(e))
                    LogUtility.logException("TechnicalConfigurationController",
                                                LogType.FLEX, "ParseTechnicalConfig crashes on parsing the webservice url in json", e);
            }

            webserviceURL = TechnicalConfigReader.readFakeWebserviceUrl(webserviceURL);
        }
        return webserviceURL;
    }

    public static boolean isRealParseError(JSONException jsonExeption){
        // A null message counts as not a real error.
        return jsonExeption.getMessage() != null
                && !jsonExeption.getMessage().equals("No value for WebserviceURL")
                && !jsonExeption.getMessage().equals("End of input at character 0 of ");
    }
}
