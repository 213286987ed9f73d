package app.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.BitmapUtility;

import com.galdavik.txflexapp.exceptions.PictureSizeException;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shared image helpers: downsampled decode, aspect-preserving scale, in-place JPEG rewrite and
 * size limit check.
 */
public abstract class PictureProcessor {

    /**
     * Returns the largest power of two that keeps both halved sides at or above the request; e.g.
     * 4000x3000 to 1000x750 gives 4, and the bitmap is scaled exactly afterwards.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Calculate the inSampleSize (scaling factor) to reduce the image size.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
    /**
     * Fits within the given box and preserves aspect ratio; e.g. 4000x3000 into 1000x1000 gives
     * 1000x750. A zero original height gives an infinite or NaN ratio.
     */
    public static int[] computeScaledDimensions(int originalWidth, int originalHeight, int targetWidth, int targetHeight) {
        // Calculate the aspect ratio of the original image
        float aspectRatio = (float) originalWidth / originalHeight;

        // Determine the scaled dimensions while maintaining the aspect ratio
        int scaledWidth, scaledHeight;
        if (targetWidth > 0 && targetHeight > 0) {
            // Both width and height are provided; fit within both
            if ((float) targetWidth / targetHeight > aspectRatio) {
                // Scale based on height to preserve aspect ratio
                scaledHeight = targetHeight;
                scaledWidth = (int) (targetHeight * aspectRatio);
            } else {
                // Scale based on width to preserve aspect ratio
                scaledWidth = targetWidth;
                scaledHeight = (int) (targetWidth / aspectRatio);
            }
        } else if (targetWidth > 0) {
            // Only width is provided; calculate height based on aspect ratio
            scaledWidth = targetWidth;
            scaledHeight = (int) (targetWidth / aspectRatio);
        } else if (targetHeight > 0) {
            // Only height is provided; calculate width based on aspect ratio
            scaledHeight = targetHeight;
            scaledWidth = (int) (targetHeight * aspectRatio);
        } else {
            // Both width and height are not provided or are zero
            throw new IllegalArgumentException("Both width and height cannot be zero or negative.");
        }

        return new int[]{scaledWidth, scaledHeight};
    }

    /**
     * Overwrites the file at filePath in place; if decoding fails the file is left untouched and
     * still returned.
     */
    public static File compressImageFile(String filePath, int jpegQuality, int maxWidth, int maxHeight, String tag) throws IOException {
        File compressedFile = new File(filePath);
        Bitmap originalBitmap = null;
        Bitmap scaledBitmap = null;

        try {
            Log.v(tag, "Original image size: " + compressedFile.length());

            // Decode the image file to determine its original dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);

            // Get the original dimensions of the image
            int originalWidth = options.outWidth;
            int originalHeight = options.outHeight;

            // Calculate the scaled dimensions, maintaining the aspect ratio
            int[] scaledDimensions = computeScaledDimensions(originalWidth, originalHeight, maxWidth, maxHeight);
            int scaledWidth = scaledDimensions[0];
            int scaledHeight = scaledDimensions[1];

            Log.v(tag, "Original dimensions: " + originalWidth + "x" + originalHeight);
            Log.v(tag, "Adjusted dimensions: " + scaledWidth + "x" + scaledHeight);

            // Set options to scale down the image
            options.inSampleSize = calculateInSampleSize(options, scaledWidth, scaledHeight);
            options.inJustDecodeBounds = false;

            // Decode the scaled image
            originalBitmap = BitmapFactory.decodeFile(filePath, options);
            if (originalBitmap == null) {
                Log.e(tag, "Failed to decode the image file.");
                return compressedFile; // Return the original file if decoding fails
            }

            // Scale the bitmap to the exact desired dimensions
            scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);
            // createScaledBitmap may return the same instance, so recycle only when it made a new
            // one.
            if (scaledBitmap != originalBitmap) {
                originalBitmap.recycle();
                originalBitmap = null;
            }

            // Correct the orientation if necessary
            Bitmap orientedBitmap = BitmapUtility.correctOrientation(scaledBitmap, filePath);
            if (orientedBitmap != scaledBitmap) {
                scaledBitmap.recycle();
            }
            // Once reassigned, the finally block recycles only the oriented bitmap; originalBitmap
            // is already null when a copy was made.
            scaledBitmap = orientedBitmap;

            // Compress the final bitmap
            File tempFile = new File(filePath + ".tmp");
            boolean compressed;
            try (OutputStream out = new FileOutputStream(tempFile)) {
                // The bitmap is written to a temporary file first so the original stays intact
                // if compression fails.
                compressed = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out);
            }
            if (!compressed || !tempFile.renameTo(compressedFile)) {
                tempFile.delete();
                Log.e(tag, "Failed to compress the image.");
                throw new IOException("Failed to compress the image.");
            }

            Log.v(tag, "Compressed image size: " + compressedFile.length());

        } finally {
            // Clean up resources
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }

        return compressedFile;
    }


    
   /**
    * The setting is in units of 10 KB: the default "40" gives 400 KB. A non-numeric value throws
    * NumberFormatException.
    */
   public static void checkPictureSize(Context context, String picturePath, boolean deleteThatOne, String tag) throws PictureSizeException {
        String s = SharedPreferencesWrapper.getInstance(context).readString("SettingPictureSize", "40");
        long maxPictureSize = Long.parseLong(s, 10) * 10L;

        File file = new File(picturePath);
        // Integer division rounds down, so a file up to 1023 bytes over the limit still passes.
        long pictureSize = file.length()/1024L;
        
        if (pictureSize > maxPictureSize) {
            LogUtility.log(tag, LogLevel.LOGLEVEL_ALWAYS, LogType.PIC, "Picture size=" + pictureSize + ", should be less than: " + maxPictureSize);

            if (deleteThatOne && !file.delete()) {
                Log.e(tag, "Picture could not be deleted, path: " + picturePath);
            }

            throw new PictureSizeException(pictureSize, maxPictureSize);
        }
    }
}
