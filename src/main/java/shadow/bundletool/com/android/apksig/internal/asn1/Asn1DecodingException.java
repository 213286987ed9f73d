/*
 * Checked exception with only the default constructor, so no message.
 */
package shadow.bundletool.com.android.apksig.internal.asn1;

public class Asn1DecodingException extends Exception {}
