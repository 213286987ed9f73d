package app.database;

/**
 * An immutable pair of two long values.
 */
public final class IdPair {
    public final long first;
    public final long second;

    public IdPair(long first, long second) {
        this.first = first;
        this.second = second;
    }
}
