/*
 * Lists the reasons a job can be closed; each constant holds a fixed integer code from 0 to 3, and
 * allValues returns them in declaration order.
 */
package app.form.type;

/**
 * Reason for the closure of current job.
 */
public enum ClosureReason {

    RESERVED(0),

    CLOSED_BY_DRIVER(1),

    CANCELED_BY_DRIVER(2),

    CLOSED_BY_DRIVING(3);

    public int code;

    ClosureReason(int code) {
        this.code = code;
    }

    public static ClosureReason[] allValues()
    {
        return new ClosureReason[] {RESERVED, CLOSED_BY_DRIVER, CANCELED_BY_DRIVER, CLOSED_BY_DRIVING};
    }

    public int getCode() {
        return code;
    }

}
