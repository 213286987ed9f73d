package shadow.bundletool.com.android.ddmlib;

/** Exception thrown when the shell command executed on the device seemed to take too long to run and provide results */
public class ShellCommandUnresponsiveException extends Exception {}
