package app.dispatch.status;

/**
 * Three states, STARTED, FINISHING and STOPPED, with ordinals in that order.
 */
public enum State {
    STARTED,FINISHING,STOPPED

}
