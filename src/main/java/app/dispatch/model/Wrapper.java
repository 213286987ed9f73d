/*
 * Holds one DrivingState in a final field, exposed through getInner.
 */
package app.dispatch.model;

import activity.DrivingState;

public class Wrapper {

    public final DrivingState inner;

    public Wrapper(DrivingState inner) {
        this.inner = inner;
    }

    public final DrivingState getInner() {
        return inner;
    }
}
