package shadow.bundletool.com.android.ddmlib;

/**
 * Exception thrown when an operation timed out
 */
public class TimeoutException extends Exception {}
