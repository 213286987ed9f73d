package shadow.bundletool.com.android.apksig.apk;

/** Exception thrown when the APK's {@code minSdkVersion} is a codename instead of an API Level. */
public class CodenameMinSdkVersionException extends MinSdkVersionException {}
