package events;

/**
 * EventBus event that asks the pairing screen to start connecting to the on-board computer.
 */
public final class ConnectionEvent {
}
