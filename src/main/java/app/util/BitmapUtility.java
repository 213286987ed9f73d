package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class BitmapUtility {

    public static final String CLASS_TAG = "BitmapUtility";
    private static final int BRIGHTNESS_LOWER_BOUND = 10;
    private static final int BRIGHTNESS_UPPER_BOUND = 245;
    private static final int BRIGHTNESS_STEP_SIZE = 10;
    private static final int COLOR_ROW_WINDOW_SIZE = 5;
    private static final int COLOR_DIFFERENCE_THRESHOLD = 30;

    /**
     * Returns the mean red, green and blue values (each 0 to 255) of one pixel row, reading
     * columns 0 to imageWidth - 1 of row y.
     */
    public static double[] rowAverageColor(Bitmap image, int y, int imageWidth) {
        long sumR = 0, sumG = 0, sumB = 0;
        for (int x = 0; x < imageWidth; x++) {
            int pixelColor = image.getPixel(x, y);
            sumR += Color.red(pixelColor);
            sumG += Color.green(pixelColor);
            sumB += Color.blue(pixelColor);
        }
        // Each channel average is the sum divided by imageWidth; an imageWidth of 0 gives NaN, and
        // the sums are longs so a wide row cannot overflow them.
        return new double[] { (double) sumR / imageWidth, (double) sumG / imageWidth, (double) sumB / imageWidth };
    }

    /**
     * Samples the image on a grid and checks whether its average brightness lies outside the given bounds.
     *
     * @param image The bitmap to be considered
     * @param brightnessStepSize Distance in pixels between sampled points
     * @param brightnessLowerBound Average brightness below this value counts as out of range
     * @param brightnessUpperBound Average brightness above this value counts as out of range
     * @return boolean Whether or not the average brightness is out of range
     *
     */
    public static boolean isBrightnessOutOfRange(Bitmap image, int brightnessStepSize, int brightnessLowerBound, int brightnessUpperBound) {
        int width = image.getWidth();
        int height = image.getHeight();
        long totalBrightness = 0;
        long pixelCount = 0;

        // With a step of 10 on a 100 by 50 image, 10 columns times 5 rows gives 50 sampled pixels;
        // a step of 0 or less never advances the loop.
        for (int x = 0; x < width; x += brightnessStepSize) {
            for (int y = 0; y < height; y += brightnessStepSize) {
                int color = image.getPixel(x, y);
                // Adds the three 8-bit channels, so one pixel contributes 0 to 765; alpha is
                // ignored.
                int brightness = ((color >> 16) & 0xFF) + ((color >> 8) & 0xFF) + (color & 0xFF);
                totalBrightness += brightness;
                pixelCount++;
            }
        }

        // An empty image samples no pixels, and it is reported as in range rather than dividing by
        // zero.
        if (pixelCount == 0)
            return false;

        // Dividing by three times the count gives the per-channel mean in 0 to 255, using integer
        // division; for example 50 pixels summing to 1500 give 1500 / 150 = 10.
        long averageBrightness = totalBrightness / (pixelCount * 3);
        return averageBrightness < brightnessLowerBound || averageBrightness > brightnessUpperBound;
    }

    /**
     * Slides a window of rows through the lower quarter of the image and checks whether the
     * average row color changes by more than the given threshold from one step to the next.
     *
     * @param image The bitmap to be considered
     * @param rowWindowSize Number of rows in the sliding window
     * @param colorThreshold The threshold for the color difference
     * @return boolean Whether or not a color change beyond the threshold was found
     *
     */
    public static boolean hasUniformColorRun(Bitmap image, int rowWindowSize, int colorThreshold) {
        if (image == null) {
            return false;
        }

        int width = image.getWidth();
        int height = image.getHeight();
        // Starts at the first row of the lower quarter; for a height of 100, startRow is 100 - 25
        // = 75.
        int startRow = Math.max(0, height - (height / 4));
        double[] currentAverageColor = new double[3];

        // Initialize the current average color
        for (int y = startRow; y < startRow + rowWindowSize && y < height; y++) {
            double[] colorSum = rowAverageColor(image, y, width);
            currentAverageColor[0] += colorSum[0];
            currentAverageColor[1] += colorSum[1];
            currentAverageColor[2] += colorSum[2];
        }
        // Divides by the full window size even when fewer rows were summed, so a window cut short
        // by the image end yields a darker average.
        currentAverageColor[0] /= rowWindowSize;
        currentAverageColor[1] /= rowWindowSize;
        currentAverageColor[2] /= rowWindowSize;

        // Slide the window through the image
        for (int y = startRow; y < height - rowWindowSize; y++) {
            double[] newRowColor = rowAverageColor(image, y + rowWindowSize, width);

            // Update the current average color with the new row's color
            double[] newAverageColor = new double[3];
            for (int i = 0; i < 3; i++) {
                // Removes one window-average share and adds the new row, approximating a running
                // mean; for a window of 5, an average of 100 and a new row of 150 give (500 - 100
                // + 150) / 5 = 110.
                newAverageColor[i] = (currentAverageColor[i] * rowWindowSize - currentAverageColor[i] + newRowColor[i]) / rowWindowSize;
            }

            // Compare the new average color with the current average color
            if (isColorDifferent(currentAverageColor, newAverageColor, colorThreshold)) {
                return true;
            }

            // Update the current average color for the next iteration
            currentAverageColor = newAverageColor;
        }
        return false;
    }

    /**
     * Checks whether the image file at the given path is corrupted.
     * Images that result in a true return value are considered corrupted.
     *
     * @param imagePath Path of the image file
     * @param both Determines whether both checks, reading basic dimensions and the other checks, should be triggered
     * @return boolean Whether or not the image is corrupted
     *
     */
    public static boolean isImageCorrupted(String imagePath, boolean both) {
        Bitmap image = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header first so that dimensions are checked without allocating
            // pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            // First check: Read basic dimensions
            if (options.outWidth == -1 || options.outHeight == -1) {
                return true;
            }

            if (both) {
                // Second check: Try to read full bitmap
                options.inJustDecodeBounds = false;
                image = BitmapFactory.decodeFile(imagePath, options);

                if (image == null) {
                    return true;
                }

                // Additional checks

                // Check for brightness out of range
                if (isBrightnessOutOfRange(image, BRIGHTNESS_STEP_SIZE, BRIGHTNESS_LOWER_BOUND, BRIGHTNESS_UPPER_BOUND)) {
                    // Returns here and at the next check without recycling the decoded bitmap.
                    return true;
                }

                // Check for a sudden color change in the lower part of the image
                if (hasUniformColorRun(image, COLOR_ROW_WINDOW_SIZE, COLOR_DIFFERENCE_THRESHOLD)) {
                    return true;
                }

                // Clean up
                image.recycle();
            }
        } catch (Exception e) {
            // Any exception during decoding or checks is logged and treated as a corrupted image.
            if (image != null) {
                image.recycle();
            }
            LogUtility.logException(CLASS_TAG, LogType.FLEX, String.format("Check to see if image is corrupted - file path: '%s'.", imagePath), e);
            return true;
        }

        return false;
    }

    /**
     * Helper method to determine if two colors are different by calculating the Euclidean distance
     * @param color1 First color in RGB format
     * @param color2 Second color in RGB format
     * @param threshold The threshold for color difference
     * @return true if the colors are different beyond the threshold, false otherwise
     */
    public static boolean isColorDifferent(double[] color1, double[] color2, int threshold) {
        // Euclidean distance in RGB space; the largest possible value is about 441.7, so a
        // threshold of 30 flags moderate shifts.
        double distance = Math.sqrt(Math.pow(color1[0] - color2[0], 2) + Math.pow(color1[1] - color2[1], 2) + Math.pow(color1[2] - color2[2], 2));
        return distance > threshold;
    }

    /**
     * Rotates the bitmap according to the EXIF orientation of the image file at the given path.
     *
     * @param sourceBitmap The bitmap to correct
     * @param path Path of the image file holding the EXIF data
     * @return Bitmap The rotated bitmap, or the source bitmap if no rotation was applied
     *
     */
    public static Bitmap correctOrientation(Bitmap sourceBitmap, String path) {
        Bitmap correctedBitmap = sourceBitmap;

        try {
            // Any orientation other than 6, 3 and 8 leaves the source bitmap unchanged and is
            // logged.
            androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 6:
                    correctedBitmap = rotateBitmap(sourceBitmap, 90f);
                    break;
                case 3:
                    correctedBitmap = rotateBitmap(sourceBitmap, 180f);
                    break;
                case 8:
                    correctedBitmap = rotateBitmap(sourceBitmap, 270f);
                    break;
                default:
                    Log.e(CLASS_TAG, "orientation we don't handle: " + orientation);
            }
        } catch (IOException e) {
            LogUtility.logException(CLASS_TAG, LogType.FLEX, "Exception while creating EXIF interface", e);
        }

        return correctedBitmap;
    }

    public static Bitmap rotateBitmap(Bitmap originalBitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Filtering is on; the result is a new bitmap and the original is neither recycled nor
        // changed.
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int targetDocumentWidth, int targetDocumentHeight) {
        int inSampleSize;
        int originalHeight = options.outHeight;
        int originalWidth = options.outWidth;

        // An image already within both targets gets a sample size of 1 and is decoded at full
        // size.
        if (originalHeight <= targetDocumentHeight && originalWidth <= targetDocumentWidth) {
            inSampleSize = 1;
        } else if (originalWidth > originalHeight) {
            // Landscape images are scaled by height, portrait and square ones by width; 4000 by
            // 3000 with a target height of 1000 gives round(3.0) = 3.
            inSampleSize = Math.round((float) originalHeight / (float) targetDocumentHeight);
        } else {
            // Rounding can yield 0 when the source side is under half the target, which
            // buildDecodeMessage reports separately.
            inSampleSize = Math.round((float) originalWidth / (float) targetDocumentWidth);
        }

        return inSampleSize;
    }


    public static Bitmap nv21ToBitmap(byte[] imageData, int width, int height) {
        YuvImage yuvImage = new YuvImage(imageData, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Convert to JPEG
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 100, out);

        byte[] jpegData = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
    }

    public static Bitmap decodeSampledBitmap(String pathName, int targetDocumentWidth, int targetDocumentHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only bounds are read here; outWidth and outHeight feed the sample-size calculation.
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, targetDocumentWidth, targetDocumentHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        String resultString = buildDecodeMessage(targetDocumentWidth, targetDocumentHeight, options);
        LogUtility.log(CLASS_TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, resultString);
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static String buildDecodeMessage(int targetDocumentWidth, int targetDocumentHeight, BitmapFactory.Options options) {
        int inSampleSize = options.inSampleSize;
        String result;
        // Guards the divisions below against a sample size of 0.
        if (inSampleSize == 0) {
            result = "WARNING Could not divide by sample size as it is 0 value. "
                    + "Decode bitmap, inSampleSize = " + inSampleSize + ", "
                    + "Target document reqWidth = " + targetDocumentWidth + ", reqHeight = " + targetDocumentHeight;
        } else {
            result = "Decode bitmap, inSampleSize = " + inSampleSize + ", "
                    + "Target document width = " + (targetDocumentWidth / inSampleSize) + ", "
                    + "height = " + (targetDocumentHeight / inSampleSize);
        }
        return result;
    }
}
