/*
 * Holds the sizing state of a hash table whose int array is read in groups of four, and reports
 * how many groups in each region are occupied. The constructor rounds the requested size up to a
 * power of two, at least 16, and publishes an empty Table through an AtomicReference. The count
 * methods read the instance fields table, hashSize, primaryEnd, secondaryEnd and limit instead.
 * Because table starts null, those fields must be set before toString or any count method runs.
 */
package util.concurrent;

import java.util.concurrent.atomic.AtomicReference;

public final class ConcurrentIntMap {

    public boolean secure;
    public final AtomicReference<Table> root;

    public final ConcurrentIntMap parent = null;

    public int[] table;
    public int hashSize;
    public int primaryEnd;
    public int secondaryEnd;
    public int size;
    public int limit;

    public final int hashSeed;
    public final boolean locked;

    public static ConcurrentIntMap create() {
        // Adds the high 32 bits of the clock to the low ones, so both halves affect the seed.
        long t = System.currentTimeMillis();
        int r = (int)(t + (t >>> 32));
        // OR-ing with 1 forces the seed to be odd.
        return createWithSeed(r | 0x00000001);
    }

    public static ConcurrentIntMap createWithSeed(int seed) {
        return new ConcurrentIntMap(64, true, seed, true);
    }

    /**
     * maxDirect is stored as secure. The rounded size goes only to the Table, not to the size
     * field.
     */
    public ConcurrentIntMap(int sizeIn, boolean maxDirect, int seed, boolean locksIn) {
        hashSeed = seed;
        locked = locksIn;
        secure = maxDirect;

        int size = 16;

        // round up to a power of two, at least 16
        if (sizeIn < 16) {
            sizeIn = size;
        } else if (((sizeIn - 1) & sizeIn) != 0) {
            // Doubles from 16 until it reaches sizeIn: 100 gives 16, 32, 64, 128. A power of two
            // such as 64 skips this loop, and anything below 16, including zero or a negative
            // value, becomes 16.
            while (size < sizeIn) {
                size += size;
            }

            sizeIn = size;
        }

        root = new AtomicReference<>(Table.create(sizeIn));
    }


    public static final class Table {
        public static Table create(int sizeIn) {
            // For sizeIn 64: hashes holds 512 ints, keys holds 128 entries, threshold is 448 (512
            // minus 64), maxHash is 512, and shift is 4.
            int sz = sizeIn << 3;
            int bits = pickSecondaryBits(sizeIn);
            return new Table(sizeIn, 0, bits, new int[sz], new String[sizeIn << 1], sz - sizeIn, sz);
        }

        public final int size;
        public final int count;
        public final int shift;
        public final int[] hashes;
        public final String[] keys;
        public final int threshold;
        public final int maxHash;

        public Table(int sizeIn, int countIn, int shiftIn, int[] hashesIn, String[] keysIn, int thresh, int maxHashIn) {
            size = sizeIn;
            count = countIn;
            shift = shiftIn;
            hashes = hashesIn;
            keys = keysIn;
            threshold = thresh;
            maxHash = maxHashIn;
        }
    }

    //--------------------------------------------------------------------------
    // CORE METHODS
    //--------------------------------------------------------------------------

    public static int pickSecondaryBits(int size) {
        // Works on a quarter of the size. For power-of-two sizes, up to 128 gives 4, 256 to 1024
        // gives 5, 2048 to 4096 gives 6, and anything larger gives 7.
        int v = size >> 2;
        if (v < 64) {
            return 4;
        } else if (v <= 256) {
            return 5;
        } else if (v <= 1024) {
            return 6;
        } else {
            return 7;
        }
    }

    public final int spillOffset() {
        // Seven times hashSize: for hashSize 64 this is 448, where the last eighth of an 8 ×
        // hashSize array begins.
        return (hashSize << 3) - hashSize;
    }

    //--------------------------------------------------------------------------
    // stats
    //--------------------------------------------------------------------------

    public int countPrimary() {
        int tot = 0;
        // Checks the fourth int of each group from 0 up to primaryEnd, and counts a group whose
        // fourth int is non-zero.
        for (int i = 3, end = primaryEnd; i < end; i += 4) {
            if (table[i] != 0) {
                tot++;
            }
        }
        return tot;
    }

    public int countSecondary() {
        int tot = 0;
        // Same test over the groups from primaryEnd to secondaryEnd.
        for (int i = 3 + primaryEnd, end = secondaryEnd; i < end; i += 4) {
            if (table[i] != 0) {
                tot++;
            }
        }
        return tot;
    }

    public int countTertiary() {
        // Counts no cells; it returns the number of four-int groups between spillOffset and limit.
        // For hashSize 64 and limit 480, (480 − 448) >> 2 gives 8.
        return (limit - spillOffset()) >> 2;
    }

    public int countSpill() {
        int tot = 0;
        // Scans hashSize ints starting at secondaryEnd.
        for (int i = 3 + secondaryEnd, end = i + hashSize;
             i < end; i += 4) {
            if (table[i] != 0) {
                tot++;
            }
        }

        return tot;
    }

    public int countFree() {
        int free = 0;
        // Applies the same non-zero test over the whole 8 × hashSize range, so it counts occupied
        // groups across all regions.
        for (int i = 3, end = hashSize << 3; i < end; i += 4) {
            if (table[i] != 0) {
                free++;
            }
        }

        return free;
    }

    @Override
    public String toString() {
        int pri = countPrimary();
        int sec = countSecondary();
        int spill = countSpill();
        int ter = countTertiary();
        int free = countFree();

        // The value in parentheses is the sum of the four region counts, and total is the result
        // of countFree.
        return String.format("[%s: size=%d, hashSize=%d, %d/%d/%d/%d pri/sec/ter/spill (=%s), total:%d]",
                ConcurrentIntMap.class.getName(), size, hashSize, pri, sec, spill, ter, pri + sec + spill + ter, free);
    }
}
