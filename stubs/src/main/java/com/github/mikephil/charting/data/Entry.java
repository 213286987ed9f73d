// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. One value of a data set: its x, its y and an object the app may attach to it.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class Entry {

    private float x;

    private float y;

    private Object mData;

    private Drawable mIcon;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.mData = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The object attached to this entry, or null. */
    public Object getData() {
        return mData;
    }

    /** The icon drawn at this entry, or null. */
    public Drawable getIcon() {
        return mIcon;
    }
}
