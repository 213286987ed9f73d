/*
 * Lets a presenter be bound to a view and released again.
 */
package app.core;

public interface ViewLifecycle<V> {
    void detachView();
    void attachView(V v);
}
