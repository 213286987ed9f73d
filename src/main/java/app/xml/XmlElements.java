/*
 * Package-private helper for the app.xml builders; append writes the opening tag, the escaped
 * value and the closing tag straight into the caller's builder, and the name is written unescaped,
 * so it must be a valid tag name.
 */
package app.xml;

import android.text.TextUtils;

/**
 * Appends simple XML elements for the messages sent to the on-board computer. Values are escaped,
 * so text such as "a<b" is written as "a&lt;b"; a null value gives an empty element.
 */
final class XmlElements {

    private XmlElements() {
    }

    static void append(StringBuilder xml, String name, Object value) {
        xml.append('<').append(name).append('>');
        if (value != null) {
            xml.append(TextUtils.htmlEncode(String.valueOf(value)));
        }
        xml.append("</").append(name).append('>');
    }
}
