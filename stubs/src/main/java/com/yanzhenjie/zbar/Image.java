// Stand-in for the ZBar barcode reader for Android (com.yanzhenjie.zbar:zbar). Maven Central has it,
// but only as native ZBar libraries for Android devices, which do not load on the JVM host the app is
// built and tested on; decoding is done by ZXing core instead (see ImageScanner). An image to scan:
// its size, its pixel format (a ZBar fourcc such as "Y800") and its bytes.
package com.yanzhenjie.zbar;

public class Image {

    private final int width;

    private final int height;

    private final String format;

    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    String getFormat() {
        return format;
    }

    byte[] getData() {
        return data;
    }
}
