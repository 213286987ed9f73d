/*
 * Checked exception with no fields; only the implicit no-argument constructor.
 */
package shadow.bundletool.com.android.apksig.internal.apk;

public class AndroidBinXmlParser$XmlParserException extends Exception {}
