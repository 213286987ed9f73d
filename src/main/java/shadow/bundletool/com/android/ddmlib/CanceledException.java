package shadow.bundletool.com.android.ddmlib;

/**
 * Base class for exception representing a cancellation. This is to be subclassed to create more detailed cancellation information.
 */
public abstract class CanceledException extends Exception {}
