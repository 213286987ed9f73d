package shadow.bundletool.com.android.apksig.apk;

/** Exception thrown when no APK Signing Block is found in an APK. */
public class ApkSigningBlockNotFoundException extends Exception {}
