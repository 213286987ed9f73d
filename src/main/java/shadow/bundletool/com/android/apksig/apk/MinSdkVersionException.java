package shadow.bundletool.com.android.apksig.apk;

/** Exception thrown when an APK's minimum supported SDK version number is invalid. */
public class MinSdkVersionException extends ApkFormatException {}
