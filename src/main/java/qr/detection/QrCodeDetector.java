/*
 * Finds a square or rectangular code in a binary image and samples it into a module grid. detect
 * starts from the white-rectangle detector's four points, reorders them around the side with the
 * fewest black/white transitions, rotates them by comparing transitions near two corners, and
 * re-estimates the fourth corner. It then nudges the corners, counts transitions along two sides
 * to size the grid, and hands the quadrilateral to the ZXing grid sampler. Every measurement comes
 * from countTransitions walking a pixel line through image.
 */
package qr.detection;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.WhiteRectangleDetector;

public final class QrCodeDetector {
    /**
     * Binary image that every transition count and bounds check reads.
     */
    public final BitMatrix image;
    public final WhiteRectangleDetector rectangleDetector;

    /**
     * Creating the rectangle detector can throw NotFoundException, which propagates from this
     * constructor.
     */
    public QrCodeDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.rectangleDetector = new WhiteRectangleDetector(image);
    }

    // Moves the point one pixel away from the given center
    public static ResultPoint offsetPoint(ResultPoint point, float otherX, float otherY) {
        // Each axis moves on its own; a coordinate equal to the center moves up by one. Example:
        // (10, 5) against center (8, 8) becomes (11, 4).
        float x = point.getX();
        float y = point.getY();
        x = x < otherX ? x - 1.0f : x + 1.0f;
        y = y < otherY ? y - 1.0f : y + 1.0f;
        return new ResultPoint(x, y);
    }

    /**
     * Maps a dimensionX by dimensionY grid onto the quadrilateral, sampling each module at its
     * center (the 0.5 offsets); destination corners go top-left, top-right, bottom-right,
     * bottom-left and are matched to the source points in that order.
     */
    public static BitMatrix sampleGrid(BitMatrix image,
                                       ResultPoint topLeft,
                                       ResultPoint bottomLeft,
                                       ResultPoint bottomRight,
                                       ResultPoint topRight,
                                       int dimensionX,
                                       int dimensionY) throws NotFoundException {

        GridSampler transform = GridSampler.getInstance();

        return transform.sampleGrid(
            image,
            dimensionX, dimensionY,
            0.5f, 0.5f,
            dimensionX - 0.5f, 0.5f,
            dimensionX - 0.5f, dimensionY - 0.5f,
            0.5f, dimensionY - 0.5f,

            topLeft.getX(),     topLeft.getY(),
            topRight.getX(),    topRight.getY(),
            bottomRight.getX(), bottomRight.getY(),
            bottomLeft.getX(),  bottomLeft.getY()
        );
    }

    /**
     * Returns the point 1/(steps+1) of the way from p1 to p2. Example: p1 (0, 0), p2 (10, 20) and
     * steps 4 give (2, 4); larger step counts give smaller nudges.
     */
    public static ResultPoint interpolatePoint(ResultPoint p1, ResultPoint p2, int steps) {
        return new ResultPoint(p1.getX() + (float) (p2.getX() - p1.getX()) / (float) (steps + 1), p1.getY()
                + (float) (p2.getY() - p1.getY()) / (float) (steps + 1));
    }

    /**
     * Reads corners as topLeft, topRight, bottomLeft and an estimated fourthCorner, and builds two
     * candidates by pushing the estimate along the bottomLeft-minus-topRight and
     * topLeft-minus-topRight directions, each by one over an aux transition count plus one. Only
     * candidates inside the image are kept; null means neither is.
     */
    public final ResultPoint findFourthCorner(ResultPoint[] corners) {
        ResultPoint topLeft      = corners[0];
        ResultPoint topRight     = corners[1];
        ResultPoint bottomLeft   = corners[2];
        ResultPoint fourthCorner = corners[3];

        // These counts set how finely the aux points are stepped in from their corners.
        int dimRight  = countTransitions(topLeft, fourthCorner);
        int dimBottom = countTransitions(topRight, fourthCorner);

        // Num of modules *4 to avoid float errors
        ResultPoint topRightAux =
            interpolatePoint(topLeft, topRight, (dimBottom + 1) * 4);
        ResultPoint bottomRightAux =
            interpolatePoint(bottomLeft, topRight, (dimRight + 1) * 4);

        int dim4thUpRight = countTransitions(topRightAux, fourthCorner);
        int dim4thDownLeft = countTransitions(bottomRightAux, fourthCorner);

        float stepsUpRight = dim4thUpRight + 1;
        ResultPoint fourthCornerOutside = new ResultPoint(
                fourthCorner.getX() + (bottomLeft.getX() - topRight.getX()) / stepsUpRight,
                fourthCorner.getY() + (bottomLeft.getY() - topRight.getY()) / stepsUpRight);
        float stepsDownLeft = dim4thDownLeft + 1;
        ResultPoint fourthCornerXaux = new ResultPoint(
                fourthCorner.getX() + (topLeft.getX() - topRight.getX()) / stepsDownLeft,
                fourthCorner.getY() + (topLeft.getY() - topRight.getY()) / stepsDownLeft);

        if (!isInImage(fourthCornerOutside)) {
            if (isInImage(fourthCornerXaux)) {
                return fourthCornerXaux;
            }
            return null;
        }
        if (!isInImage(fourthCornerXaux)) {
            return fourthCornerOutside;
        }
        // When both candidates fit, the one whose lines from the two aux points cross more
        // transitions wins; a tie returns fourthCornerXaux.
        int td = countTransitions(topRightAux, fourthCornerOutside) + countTransitions(bottomRightAux, fourthCornerOutside);
        int td2 = countTransitions(topRightAux, fourthCornerXaux) + countTransitions(bottomRightAux, fourthCornerXaux);
        if (td > td2) {
            return fourthCornerOutside;
        }
        return fourthCornerXaux;
    }

    public DetectorResult detect() throws NotFoundException {
        ResultPoint[] rectangle = rectangleDetector.detect();
        ResultPoint[] ordered = orderCorners(rectangle);
        ResultPoint[] oriented = orientCorners(ordered);
        ResultPoint fourthPoint = findFourthCorner(oriented);
        // The estimate is stored before the null check, so a failed estimate ends detection with
        // NotFoundException.
        oriented[3] = fourthPoint;
        if (oriented[3] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        // After adjustment the order is top-left, bottom-left, bottom-right, top-right, as named
        // below.
        ResultPoint[] corners = adjustCorners(oriented);
        ResultPoint topLeft     = corners[0];
        ResultPoint bottomLeft  = corners[1];
        ResultPoint bottomRight = corners[2];
        ResultPoint topRight    = corners[3];

        // Each count is one more than the transitions along that side, then rounded up to even.
        // Example: 17 transitions on top and 21 on the right give 18 and 22; since 72 < 132 and 88
        // < 108 both become 22. With 10 and 16 the check 64 < 60 fails and they stay apart.
        int dimensionRight = countTransitions(bottomRight, topRight)    + 1;
        int dimensionTop   = countTransitions(topLeft    , topRight)    + 1;

        // Make the dimensions even
        if ((dimensionRight & 0x01) == 1) {
            dimensionRight += 1;
        }
        if ((dimensionTop & 0x01) == 1) {
            dimensionTop += 1;
        }

        // If the dimensions are within a ratio of 1.5, treat the symbol as square
        if (4 * dimensionTop < 6 * dimensionRight && 4 * dimensionRight < 6 * dimensionTop) {
            // The number of modules in the bar code is the same
            dimensionRight = dimensionTop = Math.max(dimensionRight, dimensionTop);
        }

        // dimensionTop is passed as the grid width and dimensionRight as its height.
        BitMatrix bits = sampleGrid(image, topLeft, bottomLeft, bottomRight, topRight, dimensionTop, dimensionRight);
        
        return new DetectorResult(bits, new ResultPoint[] { topLeft, bottomLeft, bottomRight, topRight });
    }

    /**
     * Walks the input perimeter as indices 0, 1, 3, 2, counts transitions on each side, and
     * rotates so the side with the fewest transitions lies between positions 1 and 2; on a tie the
     * earlier side in the order AB, BC, CD, DA is kept.
     */
    public final ResultPoint[] orderCorners(ResultPoint[] corners) {
        // Init corners
        ResultPoint pointA = corners[0];
        ResultPoint pointB = corners[1];
        ResultPoint pointC = corners[3];
        ResultPoint pointD = corners[2];

        // Count transitions along each side
        int abDistance = countTransitions(pointA, pointB);
        int bcDistance = countTransitions(pointB, pointC);
        int cdDistance = countTransitions(pointC, pointD);
        int daDistance = countTransitions(pointD, pointA);

        // Assume order [D,A,B,C] by default
        ResultPoint[] orderedCorners = new ResultPoint[] {pointD, pointA, pointB, pointC};

        // Start the order at the side with the fewest transitions
        if (abDistance > bcDistance) {
            orderedCorners[0] = pointA;
            orderedCorners[1] = pointB;
            orderedCorners[2] = pointC;
            orderedCorners[3] = pointD;
            abDistance = bcDistance;
        }
        if (abDistance > cdDistance) {
            orderedCorners[0] = pointB;
            orderedCorners[1] = pointC;
            orderedCorners[2] = pointD;
            orderedCorners[3] = pointA;
            abDistance = cdDistance;
        }
        if (abDistance > daDistance) {
            orderedCorners[0] = pointC;
            orderedCorners[1] = pointD;
            orderedCorners[2] = pointA;
            orderedCorners[3] = pointB;
        }

        return orderedCorners;
    }

    public final ResultPoint[] orientCorners(ResultPoint[] corners) {
        // Fetch corners
        ResultPoint pointA = corners[0];
        ResultPoint pointB = corners[1];
        ResultPoint pointC = corners[2];
        ResultPoint pointD = corners[3];

        // Example: 9 transitions on AD give dimAD 10 and num 40, so B and C each move 1/41 of the
        // way toward the other.
        int dimAD = countTransitions(pointA, pointD) + 1;
        // Num of modules*4 to avoid float errors
        int num = dimAD * 4;
        ResultPoint pointBin = interpolatePoint(pointB, pointC, num);
        ResultPoint pointCin = interpolatePoint(pointC, pointB, num);

        int distBINA = countTransitions(pointBin, pointA);
        int distCIND = countTransitions(pointCin, pointD);

        // The array passed in is modified and returned; a tie between the two counts takes the
        // rotating branch.
        if (distBINA < distCIND) {
            // Corners A,B were well ordered, keep the current order
            corners[0] = pointA;
            corners[1] = pointB;
            corners[2] = pointC;
            corners[3] = pointD;
        } else {
            // Corners A,B were wrongly ordered, assign B to A, A to D, D to C and C to B
            corners[0] = pointB;
            corners[1] = pointC;
            corners[2] = pointD;
            corners[3] = pointA;
        }

        return corners;
    }

    public final boolean isInImage(ResultPoint p) {
        // x may equal 0 but y must be above 0; both must stay within width-1 and height-1.
        return (p.getX() >= 0
                && p.getX() <= image.getWidth() - 1
                && p.getY() > 0
                && p.getY() <= image.getHeight() - 1);
    }
    
    /**
     * Computes two even module counts, pushes each corner one pixel outward from the centroid,
     * then pulls it back in two small steps: toward one neighbour by 1/(dimB*4+1), then toward the
     * other by 1/(dimA*4+1). The result keeps the input order of the corners.
     */
    public final ResultPoint[] adjustCorners(ResultPoint[] corners) {
        // Fetch corners
        ResultPoint pointA = corners[0];
        ResultPoint pointB = corners[1];
        ResultPoint pointC = corners[2];
        ResultPoint pointD = corners[3];

        int dimAD = countTransitions(pointA, pointD) + 1;
        int dimCD = countTransitions(pointC, pointD) + 1;
        // Num of modules*4 to avoid float errors
        ResultPoint pointBin = interpolatePoint(pointA, pointB, dimCD * 4);
        ResultPoint pointCin = interpolatePoint(pointC, pointB, dimAD * 4);

        int distBINA = countTransitions(pointBin, pointD) + 1;
        int distCIND = countTransitions(pointCin, pointD) + 1;

        int dimA = distBINA;
        int dimB = distCIND;
        // Example: dimA 13 becomes 14, so num2 is 56 and the second step moves 1/57 of the way.
        if ((dimA & 0x01) == 1) {
            dimA += 1;
        }
        if ((dimB & 0x01) == 1) {
            dimB += 1;
        }

        ResultPoint[] orderedCorners = new ResultPoint[4];

        {
            // Move each corner one pixel away from the center
            float averageX = (pointA.getX() + pointB.getX() + pointC.getX() + pointD.getX()) / 4.0f;
            float averageY = (pointA.getY() + pointB.getY() + pointC.getY() + pointD.getY()) / 4.0f;

            pointA = offsetPoint(pointA, averageX, averageY);
            pointB = offsetPoint(pointB, averageX, averageY);
            pointC = offsetPoint(pointC, averageX, averageY);
            pointD = offsetPoint(pointD, averageX, averageY);

            // pointA
            int num   = dimB * 4;
            ResultPoint pointAup = interpolatePoint(pointA, pointB, num);
            int num2 = dimA * 4;
            ResultPoint pointAleft = interpolatePoint(pointAup, pointD, num2);
            
            // pointB
            ResultPoint pointAbUP = interpolatePoint(pointB, pointA, num);
            ResultPoint pointBb = interpolatePoint(pointAbUP, pointC, num2);

            // pointC
            ResultPoint pointAcUP   = interpolatePoint(pointC, pointD, num);
            ResultPoint pointBc = interpolatePoint(pointAcUP, pointB, num2);

            // pointD
            ResultPoint pointAdUP = interpolatePoint(pointD, pointC, num);
            ResultPoint pointAd = interpolatePoint(pointAdUP, pointA, num2);
            
            orderedCorners[0] = pointAleft;
            orderedCorners[1] = pointBb;
            orderedCorners[2] = pointBc;
            orderedCorners[3] = pointAd;
        }
        
        return orderedCorners;
    }	

    /**
     * Walks the pixel line from from to to with Bresenham's algorithm and counts colour changes.
     * Coordinates are truncated to int and only the end y is clamped to the last row. Steep lines
     * swap x and y so the walk steps along the longer axis, and the end pixel itself is never
     * read.
     */
    public final int countTransitions(ResultPoint from, ResultPoint to) {

        int x1 = (int) from.getX();
        int y1 = (int) from.getY();
        int x2 = (int) to.getX();
        int y2 = Math.min(image.getHeight() - 1, (int) to.getY());

        boolean steep = Math.abs(y2 - y1) > Math.abs(x2 - x1);
        if (steep) {
            int temp = x1;
            x1 = y1;
            y1 = temp;

            temp = x2;
            x2 = y2;
            y2 = temp;
        }

        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int error = - dx / 2;
        int ystep = y1 < y2 ? 1 : -1;
        int xstep = x1 < x2 ? 1 : -1;
        int transitions = 0;
        // Seeded from the first pixel, so only changes after it are counted.
        boolean inBlack = image.get(steep ? y1 : x1, steep ? x1 : y1);

        // Example: from (0,0) to (4,2) the pixels read are (0,0), (1,0), (2,1), (3,1), so an
        // all-black line gives 0 and black, white, white, black gives 2.
        for (int x = x1, y = y1; x != x2; x += xstep) {
            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }

            error += dy;
            if (error > 0) {
                // Stops early when y is already at its end but the error would move it further.
                if (y == y2) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }

        return transitions;
    }
}
