/*
 * Static helpers used by the rectangle detector: Euclidean distance for float or int points,
 * rounding to int, and summing an int array.
 */
package app.scan.detect;

public final class GeometryUtils {

    public static float distance(float x1, float y1, float x2, float y2) {
        double xDiff = x1 - x2;
        double yDiff = y1 - y2;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    public static float distance(int x1, int y1, int x2, int y2) {
        double xDiff = x1 - x2;
        double yDiff = y1 - y2;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * Rounds half away from zero by adding ±0.5 before truncation, e.g. 2.5 gives 3 and -2.5 gives
     * -3.
     */
    public static int round(float d) {
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }

    /**
     * An empty array gives 0.
     */
    public static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }
}
