package app.columns;

import android.graphics.Canvas;

import java.io.Serializable;

/**
 * A shape that the driver places on a picture in the picture editor, at a centre point. The map
 * of shapes to their paint configuration is serialized with the answer, so shapes are
 * Serializable.
 */
public abstract class Column implements Serializable {

    public int centerX;

    public int centerY;

    /**
     * Draws the shape on the canvas around its centre.
     *
     * @param densityDpi         screen density, to size the shape
     * @param paintConfiguration the paint configuration chosen for the shape
     */
    public abstract void draw(Canvas canvas, int densityDpi, Integer paintConfiguration);

    /**
     * @return whether the point lies on the shape
     */
    public abstract boolean contains(int x, int y);
}
