package shadow.bundletool.com.android.apksig.apk;

/** Exception thrown when APK does not conform to the APK format specification. */
public class ApkFormatException extends Exception {}
