package app.dispatch.model;

import activity.DrivingStateHistory;

/**
 * Subclass of DrivingStateHistory that passes state, start and end unchanged to super.
 */
public class TimedEvent extends DrivingStateHistory {

    public TimedEvent(int state, long start, long end) {
        super(state, start, end);
    }
}
