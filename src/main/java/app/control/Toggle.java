/*
 * Declares one query for an enabled state.
 */
package app.control;

public interface Toggle {

    boolean isEnabled();
}
