/*
 * Shows an optional background bitmap with movable shapes on top, and lets touches create, drag or
 * delete those shapes. Shapes live in drawingData, an insertion-ordered map from each shape to its
 * paint configuration, and onDraw paints the background and then every shape in that order.
 * onTouchEvent deletes the touched shape in mode 1 and otherwise runs handleTouch. There a down
 * event finds or creates a shape under the finger and binds it to the pointer id in
 * shapesByPointer, move events set each bound shape's center, and up events drop the bindings. A
 * listener, if set, is told of additions and removals along with the new map size.
 */
package com.galdavik.txflexapp.questionpath.editpicture;

import app.columns.Column;
import com.annimon.stream.Stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DrawingView extends View {

    private static final String LOGTAG = "DrawingView";
    public Canvas editedCanvas;
    public Bitmap backgroundBitmap;
    public Bitmap editedBitmap;
    // maps shapes to configurations
    public HashMap<Column, Integer> drawingData = new LinkedHashMap<>();
    // maps finger pointers to shapes
    public SparseArray<Column> shapesByPointer = new SparseArray<>();
    /**
     * -1 stops obtainTouchedShape from creating shapes; any other value is stored with each new
     * shape.
     */
    public int paintConfiguration;
    /**
     * Value 1 makes every touch delete shapes; any other value drags and creates them.
     */
    public int drawingMode = 0;

    public Rect viewBounds;
    public ShapeActionListener shapeActionListener;
    /**
     * Each new shape is made by reflection from this class, so it needs a public no-argument
     * constructor.
     */
    public Class<? extends Column> shapeClass;

    public interface ShapeActionListener {
        void onShapeAdded(Column shape, int shapeSize);
        void onShapeRemoved(Column shape, int shapeSize);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        backgroundBitmap = null;
        editedBitmap = null;
    }

    private int getDensityDPI() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, null, viewBounds, null);
        }
        // draws background first, then shapes
        Stream.of(drawingData.keySet()).forEach(shape -> drawShape(canvas, shape));
        // Keeps the canvas of the latest draw pass for getEditedCanvas.
        editedCanvas = canvas;
    }

    public final void drawShape(Canvas canvas, Column shape) {
        shape.draw(canvas, getDensityDPI(), drawingData.get(shape));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on every measure pass so the background stretches to the current size.
        viewBounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (drawingMode) {
            // Mode 1 deletes on every event type, moves included, and always reports the event
            // consumed.
            case 1:
                removeTouchedShape(event);
                return true;
            default:
                return handleTouch(event);
        }
    }

    public final boolean handleTouch(MotionEvent event) {
        boolean handled = false;

        // The action index names the pointer that changed, which the pointer down and up cases
        // use; ACTION_MOVE walks every pointer instead.
        int pointerIndex = event.getActionIndex();
        int pointerId = event.getPointerId(pointerIndex);
        int pointerX = (int) event.getX(pointerIndex);
        int pointerY = (int) event.getY(pointerIndex);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts here, so bindings left from an earlier gesture are dropped
                // first.
                clearShapePointers();
                pointerX = (int) event.getX(0);
                pointerY = (int) event.getY(0);
                Column shape = obtainTouchedShape(pointerX, pointerY);
                if (shape != null) {
                    // The center jumps to the finger, so a shape grabbed off-center snaps under
                    // the touch.
                    shape.centerX = pointerX;
                    shape.centerY = pointerY;
                    shapesByPointer.put(event.getPointerId(0), shape);
                    invalidate();
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.w(LOGTAG, "Pointer down");
                Column newShape = obtainTouchedShape(pointerX, pointerY);
                if (newShape != null) {
                    shapesByPointer.put(pointerId, newShape);
                    newShape.centerX = pointerX;
                    newShape.centerY = pointerY;
                    invalidate();
                    handled = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only the lifted finger's binding goes; other fingers keep dragging their shapes.
                shapesByPointer.remove(pointerId);
                invalidate();
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
                // Falls through to ACTION_CANCEL to mark the event handled.
                clearShapePointers();
                invalidate();
            case MotionEvent.ACTION_CANCEL:
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();
                Log.w(LOGTAG, "Move");
                movePointers(event, pointerCount);
                invalidate();
                handled = true;
                break;
        }

        // super.onTouchEvent runs first on every event, and the event counts as consumed if either
        // it or this method handled it.
        return super.onTouchEvent(event) || handled;
    }

    public final void clearShapePointers() {
        Log.w(LOGTAG, "clearShapePointer");
        shapesByPointer.clear();
    }

    /**
     * Returns the first shape under the point. If none is hit, paintConfiguration is not -1 and
     * shapeClass is set, it creates a shape of that class centered there, stores it with the
     * current configuration and tells the listener. With no hit and creation off, or if
     * newInstance fails (logged), it returns null.
     */
    public final Column obtainTouchedShape(int touchXPosition, int touchYPosition) {
        Column shape = findShapeAt(touchXPosition, touchYPosition);
        try {
            if (shape != null || paintConfiguration != -1 ) {
                if (shape == null && shapeClass != null) {
                    shape = shapeClass.newInstance();
                    shape.centerX = touchXPosition;
                    shape.centerY = touchYPosition;
                    Log.w(LOGTAG, "Added circle and shape " + shape);
                    drawingData.put(shape, paintConfiguration);
                    if (shapeActionListener != null) {
                        shapeActionListener.onShapeAdded(shape, drawingData.size());
                    }
                }
            }
            Log.i(LOGTAG, "obtainTouchedShape: Paint configuration = " + paintConfiguration + ", shape = " + shapeClass);
        } catch (Exception e) {
            Log.e(LOGTAG, "obtainTouchedShape: Exception = " + Log.getStackTraceString(e));
        }

        return shape;
    }

    public static boolean hitTest(int xPosition, int yPosition, Column shape) {
        return shape.contains(xPosition, yPosition);
    }

    /**
     * Hit-tests shapes in insertion order and returns the first match, or null if none contains
     * the point.
     */
    public final Column findShapeAt(int xPosition, int yPosition) {
        return Stream.of(drawingData.keySet())
                .filter(shape -> DrawingView.hitTest(xPosition, yPosition, shape))
                .findFirst()
                .orElse(null);
    }

    /**
     * Uses pointer 0 and the same lookup as dragging; a found shape is removed, the listener gets
     * the remaining count, and the view redraws.
     */
    public final void removeTouchedShape(MotionEvent evt) {
        Column shape = obtainTouchedShape((int) evt.getX(0), (int) evt.getY(0));
        if (shape != null) {
            drawingData.remove(shape);
            if (shapeActionListener != null) {
                shapeActionListener.onShapeRemoved(shape, drawingData.size());
            }
            invalidate();
        }
    }

    /**
     * Each entry goes through putDrawingEntry, so the listener hears one add per entry with the
     * size after that put; one redraw follows them all.
     */
    public void addDrawingData(Map<Column, Integer> data) throws IllegalArgumentException {

        if(data == null || data.isEmpty())
            throw  new IllegalArgumentException("Please provide valid data");

        Stream.of(data.entrySet()).forEach(this::putDrawingEntry);
        invalidate();
    }

    public void setShapeActionListener(ShapeActionListener shapeActionListener) {
        this.shapeActionListener = shapeActionListener;
    }

    public final void movePointers(MotionEvent event, int pointerCount) {
        for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
            int pointerId = event.getPointerId(pointerIndex);
            int pointerX = (int) event.getX(pointerIndex);
            int pointerY = (int) event.getY(pointerIndex);

            // A pointer must lie inside the view, with a 10-pixel margin at the right and bottom:
            // for a 500x300 view, x must be 1..490 and y 1..290. The first pointer outside ends
            // the loop, so pointers after it are not moved for this event.
            int maxX = getWidth() - 10;
            int maxY = getHeight() - 10;
            int minX = 0;
            int minY = 0;
            if (pointerY > maxY || pointerY <= minY || pointerX > maxX || pointerX <= minX) {
                return;
            }
            Column shape = shapesByPointer.get(pointerId);
            if (shape != null) {
                shape.centerX = pointerX;
                shape.centerY = pointerY;
            }
        }
    }

    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    public void setPaintConfiguration(int paintConfiguration) {
        this.paintConfiguration = paintConfiguration;
    }

    public void setShapeClass(Class<? extends Column> shapeClass) {
        this.shapeClass = shapeClass;
    }

    public Bitmap getBitmap() {
        // Renders the whole view, background and shapes, into a new ARGB_8888 bitmap of the
        // current size; width and height must be above zero or createBitmap throws.
        Bitmap bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        this.draw(canvas);
        return bm;
    }

    public HashMap<Column, Integer> getDrawingData() {
        // Returns an ordered copy, so callers can't add or remove shapes here; the shape objects
        // themselves are the same ones this view draws and moves.
        return new LinkedHashMap<>(drawingData);
    }

    public Bitmap getEditedBitmap() {
        return editedBitmap;
    }

    public Canvas getEditedCanvas() {
        return editedCanvas;
    }

    public void setDrawingMode(int drawingMode) {
        this.drawingMode = drawingMode;
    }

    public boolean isDrawingMode(int drawingMode) {
        return this.drawingMode == drawingMode;
    }

    public final void putDrawingEntry(Map.Entry ent) {
        // Raw entry: a key that is not a Column or a value that is not an Integer throws
        // ClassCastException, while a null value is stored as is.
        drawingData.put((Column) ent.getKey(), (Integer) ent.getValue());
        if (shapeActionListener != null) {
            this.shapeActionListener.onShapeAdded((Column) ent.getKey(), drawingData.size());
        }
    }
}
