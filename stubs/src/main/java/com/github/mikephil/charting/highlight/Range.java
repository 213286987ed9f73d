// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. The value range of one slice of a stacked bar.
package com.github.mikephil.charting.highlight;

public final class Range {

    public float from;

    public float to;

    public Range(float from, float to) {
        this.from = from;
        this.to = to;
    }
}
