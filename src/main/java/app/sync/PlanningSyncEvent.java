package app.sync;

/**
 * Posted when the plannings were synchronised, so listeners can rebuild what depends on them.
 */
public final class PlanningSyncEvent {
}
