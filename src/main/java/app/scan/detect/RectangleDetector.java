/*
 * Finds the four corners of a black region in a binary BitMatrix. The constructor places a small
 * square box, 10 pixels centred on the image by default, and rejects a box that reaches outside
 * the image. detect grows that box outward (right, bottom, left, then top) until all four borders
 * are free of black, and fails with NotFoundException if it reaches an image edge. Each corner is
 * then the first black pixel met on diagonals swept inward from the box corners, and expandCorners
 * shifts the four points by one pixel before returning them.
 */
package app.scan.detect;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class RectangleDetector {

    public final BitMatrix image;
    public final int height;
    public final int width;
    /**
     * Starting box edges set by the constructor. detect copies them into locals, so repeated
     * detect calls each start from the same box.
     */
    public final int top;
    public final int bottom;
    public final int left;
    public final int right;

    // Moves each corner one pixel towards the inside of the found rectangle.
    public final ResultPoint[] expandCorners(ResultPoint bottomRight, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint topLeft) {
        float x = bottomRight.getX();
        float y = bottomRight.getY();
        float x2 = bottomLeft.getX();
        float y2 = bottomLeft.getY();
        float x3 = topRight.getX();
        float y3 = topRight.getY();
        float x4 = topLeft.getX();
        float y4 = topLeft.getY();
        // The layout is chosen by bottomRight's x against half the image width; with width 100, a
        // bottomRight at x 40 takes the first layout. Either way the array holds the points built
        // from topLeft, bottomLeft, topRight and bottomRight, in that order, which differs from
        // the parameter order.
        if (x < this.width / 2.0f) {
            return new ResultPoint[]{new ResultPoint(x4 + -1.0f, 1.0f + y4), new ResultPoint(x2 + 1.0f, 1.0f + y2), new ResultPoint(x3 + -1.0f, y3 - 1.0f), new ResultPoint(x + 1.0f, y - 1.0f)};
        }
        return new ResultPoint[]{new ResultPoint(x4 + 1.0f, 1.0f + y4), new ResultPoint(x2 + 1.0f, y2 - 1.0f), new ResultPoint(x3 + -1.0f, 1.0f + y3), new ResultPoint(x + -1.0f, y - 1.0f)};
    }

    // Horizontal: scans x from start to end on row fixed; otherwise scans y from start to end on column fixed.
    public final boolean hasBlackInRange(int start, int end, int fixed, boolean horizontal) {
        // Both ends are inclusive, so start 3 and end 5 checks pixels 3, 4 and 5; a start greater
        // than end checks nothing and returns false.
        boolean found = false;
        if (horizontal) {
            while (true) {
                if (start > end) {
                    break;
                } else if (this.image.get(start, fixed)) {
                    found = true;
                    break;
                } else {
                    start++;
                }
            }
        } else {
            while (true) {
                if (start > end) {
                    break;
                } else if (this.image.get(fixed, start)) {
                    found = true;
                    break;
                } else {
                    start++;
                }
            }
        }
        return found;
    }

    /**
     * Default start: a 10-pixel box centred at (width/2, height/2); for a 100 by 80 image that is
     * x 45..55 and y 35..45.
     */
    public RectangleDetector(BitMatrix bitMatrix) throws NotFoundException {
        this(bitMatrix, 10, bitMatrix.getWidth() / 2, bitMatrix.getHeight() / 2);
    }

    public ResultPoint[] detect() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        // sizeExceeded records that growth reached an image edge. The four Found flags persist
        // across passes, so once a side has met black it moves only while its border still holds
        // black.
        boolean sizeExceeded = false;
        boolean rightFound = false;
        boolean bottomFound = false;
        boolean leftFound = false;
        boolean topFound = false;
        boolean blackFoundOnBorder = true;
        // Grows the box on each side until its borders contain no black pixels.
        while (blackFoundOnBorder) {
            blackFoundOnBorder = false;
            boolean rightHasBlack = true;
            // Until this side first meets black, it also steps over white columns; after that it
            // stops at the first column with no black. For example, with right at 55 and black in
            // columns 58 to 60, right ends at 61. Meeting black sets blackFoundOnBorder and forces
            // another full pass, because a wider box lengthens the other sides' borders.
            while ((rightHasBlack || !rightFound) && right < this.width) {
                rightHasBlack = hasBlackInRange(top, bottom, right, false);
                if (rightHasBlack) {
                    right++;
                    blackFoundOnBorder = true;
                    rightFound = true;
                } else if (!rightFound) {
                    right++;
                }
            }
            // right reaching width means the region runs off the image, or no black was met on
            // this side at all, so detection fails.
            if (right >= this.width) {
                sizeExceeded = true;
                break;
            }
            boolean bottomHasBlack = true;
            while ((bottomHasBlack || !bottomFound) && bottom < this.height) {
                bottomHasBlack = hasBlackInRange(left, right, bottom, true);
                if (bottomHasBlack) {
                    bottom++;
                    blackFoundOnBorder = true;
                    bottomFound = true;
                } else if (!bottomFound) {
                    bottom++;
                }
            }
            if (bottom >= this.height) {
                sizeExceeded = true;
                break;
            }
            boolean leftHasBlack = true;
            // Left and top mirror right and bottom, moving toward 0; reaching -1 fails detection
            // the same way.
            while ((leftHasBlack || !leftFound) && left >= 0) {
                leftHasBlack = hasBlackInRange(top, bottom, left, false);
                if (leftHasBlack) {
                    left--;
                    blackFoundOnBorder = true;
                    leftFound = true;
                } else if (!leftFound) {
                    left--;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            boolean topHasBlack = true;
            while ((topHasBlack || !topFound) && top >= 0) {
                topHasBlack = hasBlackInRange(left, right, top, true);
                if (topHasBlack) {
                    top--;
                    blackFoundOnBorder = true;
                    topFound = true;
                } else if (!topFound) {
                    top--;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }
        // maxSize is the final box width, and it bounds the corner sweeps on every side.
        int maxSize = right - left;
        ResultPoint bottomLeft = null;
        int step = 1;
        // Each attempt tests a longer diagonal across the box corner: step 1 runs from (left,
        // bottom-1) to (left+1, bottom), step 2 from (left, bottom-2) to (left+2, bottom), and so
        // on. This continues until a black pixel is found or step reaches maxSize, and a corner
        // that stays null fails the whole detection.
        while (bottomLeft == null && step < maxSize) {
            bottomLeft = findBlackPointOnSegment((float) left, (float) (bottom - step), (float) (left + step), (float) bottom);
            step++;
        }
        if (bottomLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topLeft = null;
        step = 1;
        while (topLeft == null && step < maxSize) {
            topLeft = findBlackPointOnSegment((float) left, (float) (top + step), (float) (left + step), (float) top);
            step++;
        }
        if (topLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        // The right-hand corners use the same steps, but their segments start on the right edge
        // and run leftward.
        ResultPoint topRight = null;
        step = 1;
        while (topRight == null && step < maxSize) {
            topRight = findBlackPointOnSegment((float) right, (float) (top + step), (float) (right - step), (float) top);
            step++;
        }
        if (topRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint bottomRight = null;
        step = 1;
        while (bottomRight == null && step < maxSize) {
            bottomRight = findBlackPointOnSegment((float) right, (float) (bottom - step), (float) (right - step), (float) bottom);
            step++;
        }
        if (bottomRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Arguments go in expandCorners' parameter order: bottomRight, bottomLeft, topRight,
        // topLeft.
        return expandCorners(bottomRight, bottomLeft, topRight, topLeft);
    }

    /**
     * Takes as many samples as the rounded segment length, starting at the start point and
     * stopping before the end point, and returns the first black pixel or null. From (10,18) to
     * (12,20), the length of about 2.83 rounds to 3, giving samples (10,18), (11,19) and (11,19).
     * A zero-length segment samples nothing.
     */
    public final ResultPoint findBlackPointOnSegment(float startX, float startY, float endX, float endY) {
        int steps = GeometryUtils.round(GeometryUtils.distance(startX, startY, endX, endY));
        float stepCount = steps;
        float xStep = (endX - startX) / stepCount;
        float yStep = (endY - startY) / stepCount;
        for (int i = 0; i < steps; i++) {
            float position = (float) i;
            int x = GeometryUtils.round((position * xStep) + startX);
            int y = GeometryUtils.round((position * yStep) + startY);
            if (this.image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    /**
     * initSize is halved with integer division, so 11 gives the same 10-pixel box as 10. A box
     * with any edge outside 0..width-1 or 0..height-1 throws NotFoundException at once.
     */
    public RectangleDetector(BitMatrix bitMatrix, int initSize, int centerX, int centerY) throws NotFoundException {
        this.image = bitMatrix;
        this.height = bitMatrix.getHeight();
        int width = bitMatrix.getWidth();
        this.width = width;
        int halfSize = initSize / 2;
        this.left = centerX - halfSize;
        this.right = centerX + halfSize;
        this.top = centerY - halfSize;
        this.bottom = centerY + halfSize;
        if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
