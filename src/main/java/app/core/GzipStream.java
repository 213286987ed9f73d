/*
 * Writes the gzip header in the constructor, then deflates each write while updating a running
 * CRC32. finish emits the remaining deflate output and an 8-byte trailer. The deflater is created
 * here and is ended on close.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * DeflaterStream that writes a gzip header before and a gzip trailer (CRC32 and size)
 * after the deflated data.
 */
public class GzipStream extends DeflaterStream {

    public CRC32 crc = new CRC32();
    public final byte[] gzipHeader = {(byte) 0x1f, (byte) 0x8b, 0x08, 0x08, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00};
    public final byte[] gzipHeaderNoName = {(byte) 0x1f, (byte) 0x8b, 0x08, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00};
    public String headerName;

    public GzipStream(OutputStream out, String headerName) throws IOException {
        this(out, headerName, 512, false);
    }

    public GzipStream(OutputStream out, String headerName, int bufferSize,
                      boolean syncFlush) throws IOException {
        // Raw (nowrap) mode produces bare deflate data, which leaves the gzip framing to
        // writeHeader and writeTrailer.
        super(out, new Deflater(Deflater.DEFAULT_COMPRESSION, true), bufferSize, syncFlush);
        this.headerName = headerName;
        ownsDeflater = true;
        writeHeader();
        crc.reset();
    }

    @Override
    public void finish() throws IOException {
        if (!deflater.finished()) {
            deflater.finish();
            while (!deflater.finished()) {
                int len = deflater.deflate(this.buffer, 0, this.buffer.length);
                // When it fits, the trailer is appended in the buffer. With 512 bytes, a final
                // chunk of 500 bytes goes out as one 508-byte write, while a chunk of 510 bytes is
                // written alone and the trailer follows separately.
                if (deflater.finished() && len <= buffer.length - 8) {
                    writeTrailer(buffer, len);
                    len = len + 8;
                    out.write(buffer, 0, len);
                    return;
                }
                if (len > 0) {
                    out.write(buffer, 0, len);
                }
            }
            // if we can't fit the trailer at the end of the buffer, we write it separately
            byte[] trailer = new byte[8];
            writeTrailer(trailer, 0);
            out.write(trailer);
        }
    }

    public final void writeHeader() throws IOException {
        // headerName must not be null. A non-empty name is written as default-charset bytes after
        // the header, followed by a zero byte.
        if (headerName.isEmpty()) {
            out.write(gzipHeaderNoName);
        } else {
            out.write(gzipHeader);
            out.write(headerName.getBytes());
            out.write(new byte[]{0});
        }
    }

    /**
     * Writes little-endian, so 0x12345678 becomes 78 56 34 12 starting at offset.
     */
    public final void writeInt(int i, byte[] buf, int offset) {
        writeShort(i & 0xffff, buf, offset);
        writeShort((i >> 16) & 0xffff, buf, offset + 2);
    }

    public final void writeShort(int s, byte[] buf, int offset) {
        buf[offset] = (byte) (s & 0xff);
        buf[offset + 1] = (byte) ((s >> 8) & 0xff);
    }

    public final void writeTrailer(byte[] buf, int offset) {
        writeInt((int) crc.getValue(), buf, offset);
        // getTotalIn counts the uncompressed bytes fed to the deflater.
        writeInt(deflater.getTotalIn(), buf, offset + 4);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) throws IOException {
        // The CRC covers only bytes the superclass accepted, because an exception skips the
        // update.
        super.write(buffer, offset, len);
        crc.update(buffer, offset, len);
    }
}
