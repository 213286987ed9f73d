/*
 * Supplies the UTF-8 charset constant and the platform line separator read from the system
 * property.
 */
package app.settings;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class TextEncoding {

    public static Charset getUtf8Charset() {
        return StandardCharsets.UTF_8;
    }

    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }
}
