/*
 * Decodes a downsampled copy of the image and checks its four border bands for one flat colour.
 * hasCutOutAreas turns the fractions into band sizes and asks isFlat about each band in turn,
 * stopping at the first flat one. The bitmap is recycled once the checks end.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Looks for cut-out areas in a scanned document: a border band (left, right, top or bottom) that
 * is filled with one flat colour, as left behind when part of the page was cut away.
 */
public final class ColorAnalyzer {

    private static final int SAMPLE_SIZE = 400;
    /**
     * Largest difference allowed per red, green or blue channel from the band's first pixel; e.g.
     * a first red of 200 accepts reds from 188 to 212.
     */
    private static final int COLOR_TOLERANCE = 12;

    private ColorAnalyzer() {
    }

    /**
     * @param imagePath      the image file
     * @param widthFraction  width of the left and right bands, as part of the image width
     * @param heightFraction height of the top and bottom bands, as part of the image height
     * @return true when one of the four bands is a single flat colour; false when the image cannot
     * be read
     */
    public static boolean hasCutOutAreas(String imagePath, float widthFraction, float heightFraction) {
        Bitmap image = BitmapUtility.decodeSampledBitmap(imagePath, SAMPLE_SIZE, SAMPLE_SIZE);
        if (image == null) {
            return false;
        }
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            // At least one pixel even for a tiny fraction, because an empty band has no pixel to
            // disagree and would always count as flat; e.g. width 300 and fraction 0.1 give 30.
            int bandWidth = Math.max(1, (int) (width * widthFraction));
            int bandHeight = Math.max(1, (int) (height * heightFraction));
            // Checked in the order left, right, top, bottom; || skips the remaining bands once one
            // is flat.
            return isFlat(image, 0, 0, bandWidth, height)
                    || isFlat(image, width - bandWidth, 0, width, height)
                    || isFlat(image, 0, 0, width, bandHeight)
                    || isFlat(image, 0, height - bandHeight, width, height);
        } finally {
            // Frees the pixel memory on every path, including when getPixel throws.
            image.recycle();
        }
    }

    private static boolean isFlat(Bitmap image, int left, int top, int right, int bottom) {
        // Every pixel is compared to the band's top-left pixel, not to an average, so a gradual
        // shade change beyond the tolerance makes the band not flat.
        int first = image.getPixel(left, top);
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int color = image.getPixel(x, y);
                if (Math.abs(Color.red(color) - Color.red(first)) > COLOR_TOLERANCE
                        || Math.abs(Color.green(color) - Color.green(first)) > COLOR_TOLERANCE
                        || Math.abs(Color.blue(color) - Color.blue(first)) > COLOR_TOLERANCE) {
                    return false;
                }
            }
        }
        return true;
    }
}
