/*
 * A one-method callback for components that can be told to refresh.
 */
package app.planning;

public interface Refreshable {
    void refresh();
}
