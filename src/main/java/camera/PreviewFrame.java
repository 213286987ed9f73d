/*
 * Adapts a cropped planar YUV source to ZXing's LuminanceSource, so decoders see only the framed
 * area. Every decode method passes straight through to the wrapped source, whose size the
 * constructor copies.
 */
package camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * One camera preview frame, cropped to the framing rectangle, as a ZXing luminance source. It
 * wraps a {@link PlanarYUVLuminanceSource} and can render the crop as a grey bitmap for display.
 */
public final class PreviewFrame extends LuminanceSource {

    private final PlanarYUVLuminanceSource source;

    public PreviewFrame(PlanarYUVLuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return source.isCropSupported();
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        // Returns the wrapped source's crop, not a PreviewFrame, so the result has no getBitmap.
        return source.crop(left, top, width, height);
    }

    /**
     * The cropped frame as a grey ARGB bitmap.
     */
    public Bitmap getBitmap() {
        // ZXing renders the thumbnail at half the crop's width and height, so the bitmap is
        // smaller than the crop.
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
