// Stand-in for the ZBar barcode reader for Android (com.yanzhenjie.zbar:zbar). Maven Central has it,
// but only as native ZBar libraries for Android devices, which do not load on the JVM host the app is
// built and tested on; decoding is done by ZXing core instead (see ImageScanner). A decoded barcode:
// its text and its type, with the type numbers of ZBar's symbol types.
package com.yanzhenjie.zbar;

public class Symbol {

    public static final int NONE = 0;
    public static final int PARTIAL = 1;
    public static final int EAN8 = 8;
    public static final int UPCE = 9;
    public static final int ISBN10 = 10;
    public static final int UPCA = 12;
    public static final int EAN13 = 13;
    public static final int ISBN13 = 14;
    public static final int I25 = 25;
    public static final int DATABAR = 34;
    public static final int DATABAR_EXP = 35;
    public static final int CODABAR = 38;
    public static final int CODE39 = 39;
    public static final int PDF417 = 57;
    public static final int QRCODE = 64;
    public static final int CODE93 = 93;
    public static final int CODE128 = 128;

    private final int type;

    private final String data;

    Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    /** One of the type constants above. */
    public int getType() {
        return type;
    }

    /** The decoded text. */
    public String getData() {
        return data;
    }
}
