/*
 * Checked exception holding a size and a limit as long values, readable through the fields or
 * getters; no message is set.
 */
package com.galdavik.txflexapp.exceptions;

public class PictureSizeException extends Exception {
    public final long size;
    public final long limit;

    public PictureSizeException(long size, long limit){

        this.size=size;
        this.limit=limit;
    }

    public long getLimit() {
        return limit;
    }

    public long getSize() {
        return size;
    }
}
