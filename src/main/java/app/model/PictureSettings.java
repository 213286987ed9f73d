/*
 * Describes one picture size and quality choice, built from explicit numbers, from a position in
 * the twelve-choice list, or by parsing its own text form.
 */
package app.model;

/**
 * Size and JPEG quality that pictures are scaled and compressed to. The text form (for example
 * "800x600 70%") is what the picture size setting lists and parses back.
 */
public class PictureSettings {

    /** The twelve choices of the picture size setting: three sizes, each at four qualities. */
    private static final int[][] SIZES = {{800, 600}, {1280, 960}, {1600, 1200}};
    private static final int[] QUALITIES = {70, 80, 90, 100};

    private final int height;
    private final int width;
    private final int quality;

    public PictureSettings(int height, int width, int quality) {
        this.height = height;
        this.width = width;
        this.quality = quality;
    }

    /**
     * The choice at the given position of the picture size setting (size first, then quality).
     */
    public PictureSettings(int index) {
        // Integer division picks the size and the remainder picks the quality: index 5 gives
        // SIZES[1] and QUALITIES[1], which is "1280x960 80%". An index outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException.
        this(SIZES[index / QUALITIES.length][0], SIZES[index / QUALITIES.length][1], QUALITIES[index % QUALITIES.length]);
    }

    /**
     * Parses the form written by {@link #toString()}.
     */
    public PictureSettings(String text) {
        // Splitting on runs of non-digits turns "800x600 70%" into 800, 600 and 70. Text that
        // starts with a non-digit gives an empty first part and a NumberFormatException, and fewer
        // than three numbers throw ArrayIndexOutOfBoundsException.
        String[] numbers = text.trim().split("[^0-9]+");
        this.height = Integer.parseInt(numbers[0]);
        this.width = Integer.parseInt(numbers[1]);
        this.quality = Integer.parseInt(numbers[2]);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getQuality() {
        return quality;
    }

    @Override
    public String toString() {
        return height + "x" + width + " " + quality + "%";
    }
}
