/*
 * Empty checked exception; carries no message, only its type.
 */
package shadow.bundletool.com.android.apksig.internal.apk.v2;

public class V2SchemeVerifier$SignatureNotFoundException extends Exception {}
