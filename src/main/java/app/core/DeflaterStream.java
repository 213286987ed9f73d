/*
 * Compresses written bytes with a Deflater and writes its output to the wrapped stream through a
 * fixed buffer. write feeds input to the deflater and drains it. flush can force a sync flush.
 * close runs finish once, ends the deflater only when ownsDeflater is set, and then closes the
 * wrapped stream.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

public class DeflaterStream extends FilterOutputStream {

    // to be overwritten in subclasses
    public boolean ownsDeflater = false;
    public byte[] buffer;
    public Deflater deflater;
    public boolean closed = false;
    public final boolean syncFlush;

    public DeflaterStream(OutputStream out, Deflater def, int size,
                          boolean syncFlush) {
        super(out);
        // The buffer must hold at least one byte, because a zero-length buffer makes deflate
        // return 0, which would stall the drain loop in write.
        if (out == null || def == null) {
            throw new NullPointerException();
        } else if (size <= 0) {
            throw new IllegalArgumentException("buffer size <= 0");
        }
        this.deflater = def;
        this.buffer = new byte[size];
        this.syncFlush = syncFlush;
    }

    public void drainDeflater() throws IOException {
        int ret;
        // Stops once deflate returns 0, which means no output is ready for the input given so far.
        while ((ret = deflater.deflate(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, ret);
        }
    }

    public void finish() throws IOException {
        throw new NullPointerException();
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            finish();
            if (ownsDeflater) {
                deflater.end();
            }
            out.close();
            closed = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void flush() throws IOException {
        if (syncFlush && !deflater.finished()) {
            int len;
            while ((len = deflater.deflate(buffer, 0, buffer.length, Deflater.SYNC_FLUSH)) > 0) {
                out.write(buffer, 0, len);
                // A chunk shorter than the buffer means the sync flush has emptied the deflater.
                if (len < buffer.length) {
                    break;
                }
            }
        }
        out.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        byte[] singleByte = new byte[1];
        singleByte[0] = (byte) (oneByte & 0xff);
        // Routes a single byte through the array form, so a subclass override of that method also
        // sees it.
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (deflater.finished()) {
            throw new IOException("write beyond end of stream");
        }
        // Any negative term sets the sign bit of the OR, including an overflowed off + len. For
        // example, off 2, len 5 and length 6 give 6 - 7 = -1, which throws.
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        if (!deflater.finished()) {
            deflater.setInput(b, off, len);
            // Draining until the deflater asks for more input means pending input is never
            // replaced by the next setInput call.
            while (!deflater.needsInput()) {
                drainDeflater();
            }
        }
    }
}
