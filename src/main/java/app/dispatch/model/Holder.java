/*
 * Wraps one DrivingStateHistory so it can be stored and passed as a single reference.
 */
package app.dispatch.model;

import activity.DrivingStateHistory;

public class Holder {

    public DrivingStateHistory item;

    public Holder(DrivingStateHistory item) {
        this.item = item;
    }

    public DrivingStateHistory getItem() {
        return item;
    }
}
