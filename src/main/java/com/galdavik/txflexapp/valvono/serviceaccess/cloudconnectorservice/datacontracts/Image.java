/*
 * Holds one picture of a document as immutable values. All three are set in the constructor, and
 * there are no setters.
 */
package com.galdavik.txflexapp.valvono.serviceaccess.cloudconnectorservice.datacontracts;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One picture of a {@link CreateDocument}: its format code (see ImageFormatUtils), the file
 * contents in Base64 and the last change time in Unix UTC milliseconds.
 */
public class Image implements Serializable {

    /**
     * Kept as a byte, so format codes range from -128 to 127.
     */
    @SerializedName("format")
    private byte format;

    @SerializedName("data")
    private String data;

    @SerializedName("lastModified")
    private long lastModified;

    public Image(byte format, String data, long lastModified) {
        this.format = format;
        this.data = data;
        this.lastModified = lastModified;
    }

    public byte getFormat() {
        return format;
    }

    public String getData() {
        return data;
    }

    public long getLastModified() {
        return lastModified;
    }
}
