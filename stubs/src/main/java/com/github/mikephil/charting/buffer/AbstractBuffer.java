// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. A buffer of floats that a renderer fills from a data set and then maps to pixels.
package com.github.mikephil.charting.buffer;

public abstract class AbstractBuffer<T> {

    /** Next free position in buffer. */
    protected int index = 0;

    public final float[] buffer;

    protected float phaseX = 1f;

    protected float phaseY = 1f;

    public AbstractBuffer(int size) {
        buffer = new float[size];
    }

    public void reset() {
        index = 0;
    }

    public int size() {
        return buffer.length;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    /** Fills the buffer from the given data. */
    public abstract void feed(T data);
}
