/*
 * Holds a hash seed together with an initial empty Table published through an AtomicReference.
 * createRandom derives an odd seed from the clock, the same way ConcurrentIntMap.create does. The
 * constructor sets fast to true, fixes marker at -1, starts unlocked at version 0, and creates a
 * Table with 64 key slots.
 */
package util.concurrent;

import java.util.concurrent.atomic.AtomicReference;

public final class SeededIntMap  {
    public final int hashSeed;

    public final SeededIntMap parent = null;
    public boolean fast;

    public static final class Table {
        public static Table create(int initialCapacity) {
            // The bucket array is half the key capacity (32 for 64 keys), and size and count both
            // start at 0.
            return new Table(0, 0, new String[initialCapacity], new Sentinel[initialCapacity >> 1]);
        }

        public final int count;
        public final int size;
        public final String[] keys;
        public final Sentinel[] buckets;

        /**
         * The first argument goes to size and the second to count, which is the reverse of the
         * field declaration order.
         */
        public Table(int fill, int countIn, String[] keys, Sentinel[] kvs) {
            size = fill;
            count = countIn;
            this.keys = keys;
            buckets = kvs;
        }
    }

    public final AtomicReference<Table> ref;
    public final int marker;
    public boolean locked;
    public int version;

    public static SeededIntMap createRandom() {
        long t = System.currentTimeMillis();
        int r = (int)(t + (t >>> 32));
        return createWithSeed(r | 0x00000001);
    }

    public static SeededIntMap createWithSeed(int seed) {
        return new SeededIntMap(seed);
    }

    public SeededIntMap(int seed) {
        hashSeed = seed;
        fast = true;
        marker = -1;
        locked = false;
        version = 0;
        ref = new AtomicReference<>(Table.create(64));
    }

    public static final class Sentinel {
    }
}
