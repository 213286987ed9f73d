/*
 * Immutable holder for two long identifiers, kept as public final fields.
 */
package app.database;

public final class IdPair {
    public final long id1;
    public final long id2;

    public IdPair(long id1, long id2) {
        this.id1 = id1;
        this.id2 = id2;
    }
}
