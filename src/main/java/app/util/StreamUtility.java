/*
 * Copies an InputStream into an in-memory ByteArrayOutputStream, reading 4096-byte chunks until
 * read returns -1. The input stream is not closed here, so closing it stays with the caller.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtility {

    public static ByteArrayOutputStream readStreamFully(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[0x1000];

        for (int length; (length = input.read(buffer)) != -1;) {
            output.write(buffer, 0, length);
        }

        return output;
    }
}
