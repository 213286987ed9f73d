/*
 * Declares a timestamp check per message code and an update marker.
 */
package app.control;

public interface ColorSettings {

    boolean checkTimestamp(long timestamp, int messageCode);

    void markUpdated(long id);
}
