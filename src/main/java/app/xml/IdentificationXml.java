/*
 * Assembles the Identification message anew on each call from the unique id, Build.MODEL, the app
 * version name and PageLimit's current limit, each escaped by XmlElements.append.
 */
package app.xml;

import android.os.Build;

import app.settings.PageLimit;
import app.util.PackageUtility;
import app.util.Utility;

/**
 * Builds the identification the app returns when the on-board computer identifies itself: the
 * app's unique id (Mac, as the on-board computer names its own), the device model (Name), the app
 * version and the protocol version in use (the on-board computer's Version as capped by
 * PageLimit).
 */
public final class IdentificationXml {

    private IdentificationXml() {
    }

    public static String build() {
        StringBuilder xml = new StringBuilder("<Identification>");
        XmlElements.append(xml, "Mac", Utility.getOrCreateUniqueId());
        XmlElements.append(xml, "Name", Build.MODEL);
        XmlElements.append(xml, "AppVersion", PackageUtility.getVersionName());
        // Read when the message is built, so a later change to the limit only shows in a newly
        // built message.
        XmlElements.append(xml, "Version", PageLimit.getInstance().getLimit());
        xml.append("</Identification>");
        return xml.toString();
    }
}
