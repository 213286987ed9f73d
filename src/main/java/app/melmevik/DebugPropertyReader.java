package app.melmevik;

import app.context.FlexApplication;
import app.files.AppDirectories;

import com.galdavik.txflexapp.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads the properties saved in "TXFlexDebug.properties" file which is found in
 * the debug directory of the app.
 */
public final class DebugPropertyReader {
    public static String TAG = "InjectionPropertyReader";
    public static DebugPropertyReader instance;
    public static Properties mDebugPropeties;

    private DebugPropertyReader() {
        // Left blank intentionally
    }


    /**
     * Returns the instance of the DebugPropertyReader, loading the properties on first use.
     * @return instance
     */
    public static DebugPropertyReader getInstance() {
        // Not synchronized; concurrent first calls may load the properties more than once.
        if (instance == null) {
            instance = new DebugPropertyReader();

            mDebugPropeties = new Properties();
            loadProperties();
        }

        return instance;
    }

    /**
     * Load the properties from "TXFlexDebug.properties" file (if present).
     */
    public static void loadProperties() {
        File file = new File(AppDirectories.getDebugDir(FlexApplication.getAppContext()), "TXFlexDebug.properties");
        try (FileInputStream debugPropertyStream = new FileInputStream(file)){
            mDebugPropeties.load(debugPropertyStream);
            Log.w(TAG, "Property size: " + mDebugPropeties.size() + ". Fake Properties : " + mDebugPropeties.propertyNames().toString());
        } catch (FileNotFoundException fnfe) {
            // A missing or unreadable file leaves the properties null rather than empty, so
            // callers must check for null.
            mDebugPropeties = null;
            Log.w(TAG, "No debug properties found.");
        } catch (IOException e) {
            mDebugPropeties = null;
            Log.e(TAG, "Exception while reading debug properties.", e);
        }
    }


    /**
     * Ignores the key and always returns null, logging a warning.
     */
    public final String readFallback(@SuppressWarnings("unused") String key){
        Log.w(TAG, "Build is not DEBUG or Properties File Not Found Or Unable to open file.");
        return null;
    }

    /**
     * Get the property corresponding to the given <code>key</code>.
     *
     * @param key   key of the property whose value needs to be return.
     * @return      always null; a warning is logged instead.
     */
    public String getProperty(String key) {
        // Never consults the loaded properties; the result is always null.
        return readFallback(key);
    }
}
