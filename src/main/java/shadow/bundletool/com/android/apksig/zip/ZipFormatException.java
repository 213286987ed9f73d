/*
 * Checked exception with no state; its type is its only information.
 */
package shadow.bundletool.com.android.apksig.zip;

public class ZipFormatException extends Exception {}
