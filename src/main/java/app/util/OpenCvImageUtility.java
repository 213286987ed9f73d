package app.util;

import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgproc.Imgproc;

public final class OpenCvImageUtility {

    private final static String TAG = "OpenCVUtility";
    /**
     * returns int to millionPixels of the image
     * @param w image width
     * @param h image height
     */
    public static int calculateMegaPixels(int w, int h)
    {

        // The product is taken in long so large sensors do not overflow int, e.g. 4000 x 3000
        // gives 12000000.
        Long pixel = Long.valueOf((long) w * h);
        float mg = pixel / (float)1000000;
        // Rounds to the nearest whole megapixel, so 12000000 gives 12 and 1500000 gives 2.
        java.math.BigDecimal mp = java.math.BigDecimal.valueOf(Math.round( mg));
        int m = mp.intValue();
        Log.i(TAG, ", Resolution : Width = " + w + "   Height = " + h +
                ", Pixel count : " + pixel + ", Camera megaPixel : " + m);

        return m;
    }

    /**
     * Measures sharpness of the image/mat
     */
    public static double computeSharpness(Mat mat)
    {
        MatOfDouble mean = new MatOfDouble();
        MatOfDouble sigma = new MatOfDouble();

        Core.meanStdDev(mat, mean, sigma);

        // The value returned is the squared standard deviation, that is the variance, so a higher
        // value means more edge contrast.
        double variance = Math.pow(sigma.get(0,0)[0], 2.0);
        mean.release();
        sigma.release();
        return variance;
    }

    /**
     * A generic Edge Detection Algorithm -
     * @param algo could be one of these algorithms
     * , LAPLACIAN (1), SOBEL_X (2), SOBEL_Y (3)
     * @param mat mat object to be process on
     * @return Mat processed mat
     */
    public static Mat detectEdges( Mat mat, int algo) {

        Mat gray = new Mat();
        Imgproc.cvtColor(mat, gray, 6);

        // Prepare the destination Mat
        Mat destination = new Mat();

        // Perform the edge detection
        switch(algo) {
            case 1: // LAPLACIAN
                Imgproc.Laplacian(gray, destination, 6, 3);
                break;
            case 2: // SOBEL_X
                Imgproc.Sobel(gray, destination, 6, 1, 0, 3, 1, 0);
                break;
            case 3: // SOBEL_Y
                Imgproc.Sobel(gray, destination, 6, 0, 1, 3, 1, 0);
                break;
            default:
                // An unknown algorithm falls through here and returns the empty destination Mat.
                Log.e(TAG, "Edge Detection Algorithm we don't handle: "+algo);

        }

        gray.release();
        return destination;
    }

    /*
        returns sharpness algo name, for debugging purpose only
     */

    public static String algorithmName(int algo)
    {
        // Any value other than 1 or 2 is reported as SOBEL_Y, including ones that detectEdges does
        // not handle.
        String name = "SOBEL_Y";
        if (algo == 1)
            name = "LAPLACIAN";
        else if (algo == 2)
            name = "SOBEL_X";

        return name;
    }
    /*
        calculate the camera megapixel
     */
    public static int getMegaPixelCount(Bitmap image)
    {

        return calculateMegaPixels(image.getWidth(),image.getHeight());
    }


    /*
   Scales the image down to at most 600 x 400 (landscape) or 400 x 600
     */
    public static Bitmap scaleBitmap(Bitmap originalImage)
    {
        int width, height;

        width = originalImage.getWidth();
        height = originalImage.getHeight();
        int newWidth = width,newHeight = height;
        Log.i(TAG, "\n Open --- Original size, width = " + width + ", Height = " + height);
        //calculate new width and height
        if (width > height && width > 600) {
            newWidth = 600;
            newHeight = 400;
        } else if (height > 600) {
            newWidth = 400;
            newHeight = 600;
        }
        // Scaling is done without filtering, and a new bitmap may be returned even when the size
        // is unchanged.
        originalImage = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, false);
        Log.i(TAG, "\n Open --- resize, width = " + originalImage.getWidth() + ", Height = " + originalImage.getHeight());

        return originalImage;
    }

    /*
           Converts the mat and normalizes it using Core.normalize() into the range 0 - 127.5.
           The output type is chosen by the number of channels; any other channel count is copied unchanged.
     */

    public static Mat normalizeMat(Mat mat)
    {
        Mat modifiedMat = new Mat();

        // The input mat is converted in place before the channel count is read.
        mat.convertTo(mat, 5);
        Log.i(TAG, "Open ---  normalizeBitmap() Channel = " + mat.channels());
        int cn = mat.channels();
        int dtype = 0;
        switch (cn) {
            case 1:
                dtype = CvType.CV_32FC1;
                break;
            case 2:
                dtype=CvType.CV_32FC2;
                break;
            case 3:
                dtype=CvType.CV_32FC3;
                break;
            case 4:
                dtype=CvType.CV_32FC4;
                break;
            default:
                // A channel count outside 1 to 4 returns a copy without normalization.
                mat.copyTo(modifiedMat);
                return  modifiedMat;
        }

        // The normalized values lie in the range 0 to 127.5 with the output type chosen above.
        Core.normalize(mat, modifiedMat, 0, 127.5, 32, dtype);

        Log.i(TAG, "Open --- normalizeBitmap() completed");

        return modifiedMat;
    }
    /*
           Log sharpness level
     */
    public static void logSharpness(Bitmap bitmap, double sharpness, int algorithm, int megapixel)
    {
        Log.i(TAG, "---- image.w=" + bitmap.getWidth() + ", image.h=" + bitmap.getHeight() +
                ", megaPixel = " + megapixel +
                "\t sharpness = " + sharpness + ", Algorithm = " + algorithmName(algorithm));
    }
    /*
            Measures the sharpness level of the image
     */
    public static double measureSharpness(Bitmap image, int algorithm)
    {

        Log.i(TAG, "\n----------------START-------------------------");
        // Megapixels are counted from the original size before scaling, so the log shows the
        // camera resolution.
        int megaPixel = getMegaPixelCount(image);
        double sharpness;
        // Scaling first bounds the cost of the OpenCV steps to about 240000 pixels.
        Bitmap source = image;
        image = scaleBitmap(image);
        Mat mat = new Mat();
        Utils.bitmapToMat(image, mat);

        Mat m = normalizeMat(mat);
        Mat edges = detectEdges(m,algorithm);
        sharpness = computeSharpness(edges);
        logSharpness(image, sharpness, algorithm, megaPixel);
        edges.release();
        m.release();
        mat.release();
        if (image != source)
            image.recycle();

        Log.i(TAG, "\n----------------END-------------------------");

        return sharpness;
    }
}
