// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. A point of two floats (the stand-in keeps no pool of them).
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;

    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    /** A new point with the same x and y. */
    public static MPPointF getInstance(MPPointF copy) {
        return new MPPointF(copy.x, copy.y);
    }

    /** Gives a point back to the pool; the stand-in has none, so there is nothing to do. */
    public static void recycleInstance(MPPointF instance) {
    }
}
