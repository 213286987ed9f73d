/*
 * Turns a file path into a one-byte image format code. It reads the text after the last dot and
 * matches it without regard to case, first to an internal index and then to the returned code. The
 * JPEG and JPG spellings are folded into one code.
 */
package image.format;

public final class ImageFormatUtils {
    // Maps the file extension to a format code: TIFF = 1, JPEG/JPG = 2, PNG = 3, anything else = 0.
    public static byte getFormatCode(String filepath) {
        if (filepath != null && !filepath.isEmpty()) {
            try {
                // With no dot, lastIndexOf gives -1, so substring(0) takes the whole path as the
                // extension: a bare "png" still yields 3. A trailing dot, as in "photo.", gives an
                // empty extension and so 0.
                String ext = filepath.substring(filepath.lastIndexOf(".") + 1);
                if (ext != null) {
                    // -1 survives when no case matches and lands in the default branch below. For
                    // example, "photo.gif" gives -1, which becomes 0.
                    byte typeIndex = -1;
                    switch (ext.toUpperCase()) {
                        case "TIFF":
                            typeIndex = (byte) 0;
                            break;
                        case "JPEG":
                            typeIndex = (byte) 1;
                            break;
                        case "JPG":
                            typeIndex = (byte) 2;
                            break;
                        case "PNG":
                            typeIndex = (byte) 3;
                            break;
                    }
                    byte formatCode;
                    // The second step maps index 1 (JPEG) and index 2 (JPG) to the same code 2, so
                    // "a.jpeg" and "b.JPG" come out equal.
                    switch (typeIndex) {
                        case (byte) 0:
                            formatCode = (byte) 1;
                            break;
                        case (byte) 1:
                        case (byte) 2:
                            formatCode = (byte) 2;
                            break;
                        case (byte) 3:
                            formatCode = (byte) 3;
                            break;
                        default:
                            formatCode = (byte) 0;
                            break;
                    }
                    return formatCode;
                }
            } catch (IndexOutOfBoundsException e) {
                return (byte) 0;
            }
        }
        // Null or empty paths skip all parsing and end here with 0.
        return (byte) 0;
    }
}
