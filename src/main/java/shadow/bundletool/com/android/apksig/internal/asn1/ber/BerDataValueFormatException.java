package shadow.bundletool.com.android.apksig.internal.asn1.ber;

/** Exception thrown when encountering an invalid BER data value. */
public class BerDataValueFormatException extends Exception {}
