/*
 * Checked exception without fields, message or cause of its own.
 */
package shadow.bundletool.com.android.apksig.internal.pkcs7;

public class Pkcs7DecodingException extends Exception {}
