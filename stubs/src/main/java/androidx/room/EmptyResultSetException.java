// Stand-in for a class of androidx.room:room-rxjava2, which no registry reachable here serves at any
// version tried. The app's DAOs throw it when a query for a single value finds no row, and its
// request code tests for it.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
