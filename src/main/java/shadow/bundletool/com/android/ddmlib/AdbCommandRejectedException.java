package shadow.bundletool.com.android.ddmlib;

/** Exception thrown when adb rejected a command. */
public class AdbCommandRejectedException extends Exception {}
