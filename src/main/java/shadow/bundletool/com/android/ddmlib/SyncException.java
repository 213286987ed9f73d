/*
 * Extends CanceledException with nothing added, so catching that base covers it.
 */
package shadow.bundletool.com.android.ddmlib;

public class SyncException extends CanceledException {}
