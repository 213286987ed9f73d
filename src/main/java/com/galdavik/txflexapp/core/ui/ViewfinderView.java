/*
 * Draws an overlay over the camera preview that darkens everything outside the framing rectangle
 * from the camera manager. Inside that rectangle it shows either a translucent captured bitmap or
 * a border, a pulsing horizontal line and dots for candidate result points. Points arrive through
 * onResult into pendingResultPoints, and that list is locked both while adding and while drawing.
 * Each onDraw hands the pending batch over to lastResultPoints, so every batch is drawn once at
 * full size and on the next frame again, smaller and fainter. Nothing is drawn until
 * setCameraManager has been called and the manager returns a framing rect. While no bitmap is set,
 * onDraw reschedules itself every 80 ms over the frame area, which drives the animation.
 */
package com.galdavik.txflexapp.core.ui;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import camera.CameraManager;

import app.ui.ResultListener;

import app.control.ColorController;

import com.google.zxing.ResultPoint;

import com.galdavik.txflexapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View implements ResultListener {

  /**
   * Alpha values cycled one per frame, rising from 0 to 255 and back over 8 steps, so at 80 ms per
   * frame one full pulse takes 640 ms.
   */
  public static final int[] ALPHA_SEQUENCE = { 0x00, 0x40, 0x80, 0xC0, 0xFF, 0xC0, 0x80, 0x40 };
  private static final long ANIMATION_DELAY = 80L;

  /**
   * Static, so it is shared by all instances; each constructor overwrites it with 6 dp converted
   * to pixels.
   */
  public static int dotRadius = 6;

  /**
   * Null until setCameraManager is called; onDraw draws nothing while it is null.
   */
  public CameraManager cameraManager;
  public final Paint paint;
  /**
   * While non-null, the frame shows this bitmap instead of the border, laser line and points;
   * recycleBitmap clears it.
   */
  public Bitmap previewBitmap;
  public final int maskColor;
  public final int maskColorWithBitmap;
  public final int cornerColor;
  public final int laserColor;
  public final int resultPointColor;
  /**
   * Stays within 0..7 because onDraw wraps it by the length of ALPHA_SEQUENCE after each use.
   */
  public int scanLineAlphaIndex;
  /**
   * onDraw replaces this with a fresh list whenever it takes the current batch, so onResult always
   * adds to the newest list.
   */
  public List<ResultPoint> pendingResultPoints;
  /**
   * Null when the previous frame had no new points; otherwise that frame's batch, which is redrawn
   * once more at half radius.
   */
  public List<ResultPoint> lastResultPoints;

  // This constructor is used when the class is built from an XML resource.
  public ViewfinderView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Initialize these once for performance rather than calling them every
    // time in onDraw().
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    maskColor = ContextCompat.getColor(getContext(), R.color.viewfinder_mask);
    maskColorWithBitmap = ContextCompat.getColor(getContext(), R.color.n2_instructions_header_background);
    cornerColor = ContextCompat.getColor(getContext(), R.color.viewfinder_corner);
    // The laser colour comes from the theme resource chosen by the ColorController singleton and
    // is read only here, so a later theme change does not reach an existing view.
    laserColor = ContextCompat.getColor(getContext(), ColorController.getInstance().getThemeResId());
    resultPointColor = ContextCompat.getColor(getContext(), R.color.possible_result_points);
    scanLineAlphaIndex = 0;
    pendingResultPoints = new ArrayList<>(5);
    lastResultPoints = null;

    // The cast truncates the result; at a display density of 3, 6 dp gives 18 px.
    ViewfinderView.dotRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
  }

  @Override
  public void onResult(ResultPoint point) {
    List<ResultPoint> points = pendingResultPoints;
    synchronized (points) {
      points.add(point);
      int size = points.size();
      if (size > 20) {
        // trim it
        points.subList(0, size - 10).clear();
      }
    }
  }

  public void recycleBitmap() {
    // The field is cleared before the bitmap is recycled, so it no longer refers to the bitmap
    // afterwards; invalidate brings back the border and laser on the next draw.
    Bitmap bitmap = this.previewBitmap;
    this.previewBitmap = null;
    if (bitmap != null)
      bitmap.recycle();
    invalidate();
  }

  /**
   * Scales each point from preview coordinates into the frame and offsets it by the frame's
   * top-left corner; with x 320, scaleX 0.5 and frameLeft 100, the dot lands at 260.
   */
  public final void drawResultPoints(Canvas canvas, float scaleX, float scaleY, List<ResultPoint> points, float frameLeft, float frameTop) {
    for (ResultPoint point : points) {
      int x = (int) (point.getX() * scaleX);
      int y = (int) (point.getY() * scaleY);
      canvas.drawCircle(frameLeft + x, frameTop + y, dotRadius, paint);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    CameraManager cameraManager = this.cameraManager;
    if (cameraManager == null)
      return; // not ready yet, early draw before done configuring
    Rect frame = cameraManager.getFramingRect();
    // With no framing rect, nothing is drawn and no further redraw is scheduled.
    if (frame == null)
      return;
    int width = canvas.getWidth();
    int height = canvas.getHeight();

    // Draw the exterior (i.e. outside the framing rect) darkened
    paint.setColor(previewBitmap != null ? maskColorWithBitmap : maskColor);
    // Four bands cover the area outside the frame; the +1 on the right and bottom edges keeps the
    // mask one pixel clear of frame.right and frame.bottom.
    canvas.drawRect(0, 0, width, frame.top, paint);
    canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
    canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
    canvas.drawRect(0, frame.bottom + 1, width, height, paint);

    if (previewBitmap != null) {
      // Draw the result bitmap over the scanning rectangle
      paint.setAlpha(0xA0);
      // A null source rect takes the whole bitmap and scales it to fill the frame.
      canvas.drawBitmap(previewBitmap, null, frame, paint);
    } else {
      // Draw the frame border
      paint.setColor(cornerColor);
      // Each side of the border is 2 pixels thick and drawn as its own rect.
      canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
      canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
      canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
      canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

      // Draw a pulsing "laser scanner" line through the middle
      paint.setColor(laserColor);
      // Alpha is applied after setColor, because setColor also replaces the paint's alpha.
      paint.setAlpha(ALPHA_SEQUENCE[scanLineAlphaIndex]);
      scanLineAlphaIndex = (scanLineAlphaIndex + 1) % ALPHA_SEQUENCE.length;
      // With top 100 and height 400, middle is 300 and the line covers rows 299 to 301.
      int middle = frame.height() / 2 + frame.top;
      canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

      Rect previewFrame = this.cameraManager.getPreviewResolution();
      // With a frame 600 wide and a preview 1200 wide, scaleX is 0.5.
      float scaleX = frame.width() / (float) previewFrame.width();
      float scaleY = frame.height() / (float) previewFrame.height();

      List<ResultPoint> currentPossible = pendingResultPoints;
      List<ResultPoint> previousPossible = lastResultPoints;
      int frameLeft = frame.left;
      int frameTop = frame.top;
      // With no new points, the previous batch is still drawn on this frame and is then dropped.
      if (currentPossible.isEmpty()) {
        lastResultPoints = null;
      } else {
        pendingResultPoints = new ArrayList<>(5);
        lastResultPoints = currentPossible;
        paint.setAlpha(0xA0);
        paint.setColor(resultPointColor);
        // The lock is held while drawing, so onResult cannot change this list during iteration.
        synchronized (currentPossible) {
          drawResultPoints(canvas, scaleX, scaleY, currentPossible, frameLeft, frameTop);
        }
      }
      if (previousPossible != null) {
        // Alpha 80 is lower than the 0xA0 (160) used for the current batch, so older points appear
        // fainter.
        paint.setAlpha(80);
        paint.setColor(resultPointColor);
        synchronized (previousPossible) {
          float radius = dotRadius / 2.0f;
          for (ResultPoint point : previousPossible) {
            canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), radius, paint);
          }
        }
      }

      // Request another update at the animation interval, repainting only the
      // framing rect area.
      postInvalidateDelayed(ANIMATION_DELAY, frame.left - dotRadius, frame.top - dotRadius, frame.right + dotRadius,
              frame.bottom + dotRadius);
    }
  }

  /**
   * This does not invalidate the view, so the overlay first appears on the next draw that is
   * triggered elsewhere.
   */
  public void setCameraManager(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
  }
}
