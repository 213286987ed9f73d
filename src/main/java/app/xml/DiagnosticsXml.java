/*
 * Reads the stored scanner error code, then appends one element per value in a fixed order through
 * XmlElements.append, which escapes each value; the root element is written by hand around them.
 */
package app.xml;

import android.os.Build;

import app.context.FlexApplication;
import app.util.PackageUtility;
import app.util.BatteryUtils;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

/**
 * Builds the diagnostics of the device: operating system, device, app version, battery level and
 * the last scanner error code (-1 when none was stored). Diagnostics are sent on request of the
 * on-board computer, after an app update and when the scanner error code changes.
 */
public final class DiagnosticsXml {

    private DiagnosticsXml() {
    }

    public static String build() {
        // The -1 default is sent when no code was stored, so the element carries -1 rather than
        // staying empty.
        long scannerErrorCode = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
                .readLong("scanner_error_code", -1L);
        StringBuilder xml = new StringBuilder("<Diagnostics>");
        XmlElements.append(xml, "OS", "android");
        XmlElements.append(xml, "OSVersion", Build.VERSION.RELEASE);
        XmlElements.append(xml, "Manufacturer", Build.MANUFACTURER);
        XmlElements.append(xml, "Model", Build.MODEL);
        XmlElements.append(xml, "AppVersion", PackageUtility.getVersionName());
        // Written in its String.valueOf form, like every value passed to append.
        XmlElements.append(xml, "Battery", BatteryUtils.getBatteryLevel());
        XmlElements.append(xml, "ScannerErrorCode", scannerErrorCode);
        xml.append("</Diagnostics>");
        return xml.toString();
    }
}
