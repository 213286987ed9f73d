package events;

/**
 * Posted on the EventBus when the GPS configuration (send intervals) has changed.
 */
public class GpsConfigChangedEvent {
}
