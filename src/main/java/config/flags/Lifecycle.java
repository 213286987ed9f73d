/*
 * Two-call contract for starting and stopping a component.
 */
package config.flags;

public interface Lifecycle {

    void start();

    void stop();

}
