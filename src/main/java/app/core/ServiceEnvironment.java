/*
 * Read-only description of one service endpoint and its ordering priority.
 */
package app.core;

public interface ServiceEnvironment {
    String getName();
    String getPrefix();
    String getUrl();
    int getCode();
    int getPriority();
}
