/*
 * Maps each request status to the int code that Request stores, with CREATED as its default.
 */
package app.request;

public enum RequestStatus {

    UNKNOWN(0),
    CREATED(1),
    STORED(2);

    public int value;

    RequestStatus(int value) {
        this.value = value;
    }

    /**
     * Builds a new array on each call, in declaration order.
     */
    public static RequestStatus[] all() {
        return new RequestStatus[]{UNKNOWN, CREATED, STORED};
    }

    public int getValue() {
        return this.value;
    }
}
