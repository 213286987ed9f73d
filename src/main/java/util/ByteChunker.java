/*
 * Splits a byte array into copies of chunkSize bytes, with a shorter last chunk for any remainder.
 */
package util;

import java.util.Arrays;

public final class ByteChunker {

    public final int chunkSize;

    public ByteChunker(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    /**
     * For example, 10 bytes with chunkSize 4 give loop 2 and rem 2, so the chunks are [0,4), [4,8)
     * and [8,10). Empty input gives an empty array, and chunkSize 0 throws ArithmeticException.
     */
    public byte[][] split(byte[] data) {
        int loop = data.length / this.chunkSize;
        int rem = data.length % this.chunkSize;
        byte[][] split = new byte[(rem > 0) ? loop+1 : loop][]; // [][] = array of byte-arrays

        int srcPos = 0;
        int i;
        for(i = 0; i<loop; i++) {
            split[i] = Arrays.copyOfRange(data, srcPos, srcPos + this.chunkSize);
            srcPos += this.chunkSize; // Move source position to the next chunk.
        }

        if (rem > 0) // Handle chunk with remainder.
            split[i] = Arrays.copyOfRange(data, srcPos, rem + srcPos);

        return split;
    }

}
