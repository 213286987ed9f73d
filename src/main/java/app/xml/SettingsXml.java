/*
 * Reads the last local change time from shared preferences and the current languages and colour
 * from their singletons, then writes them as one Settings element; every value is read anew on
 * each call.
 */
package app.xml;

import app.context.FlexApplication;
import app.control.ColorController;
import app.control.LanguageRegistry;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

/**
 * Builds the settings the driver changes on the device (languages and colour), in the elements of
 * the on-board computer's Settings message, with the time of the last local change
 * (TimestampSettingsChanged) as Timestamp.
 */
public final class SettingsXml {

    private SettingsXml() {
    }

    public static String build() {
        // Defaults to "0" when no change time was stored, so Timestamp is not left empty.
        String timestamp = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readString("TimestampSettingsChanged", String.valueOf(0));
        LanguageRegistry languages = LanguageRegistry.getInstance();
        StringBuilder xml = new StringBuilder("<Settings>");
        XmlElements.append(xml, "Timestamp", timestamp);
        XmlElements.append(xml, "Language", languages.getPrimaryLanguageCode());
        XmlElements.append(xml, "SecondaryLanguage", languages.getSecondaryLanguageCode());
        XmlElements.append(xml, "Color", ColorController.getInstance().getColor());
        xml.append("</Settings>");
        return xml.toString();
    }
}
