/*
 * Reasons a session ended, each with an integer code, plus fromCode to turn a received code back
 * into a constant.
 */
package app.model.enums;

public enum SessionEndReason
{
    UNKNOWN(-1),
    INVALID_SESSION_ID(0),
    FORCED_BY_SKY_APP(1),
    FLEX_NOT_ACTIVE(2),
    FORCED_BY_FLEX_APP(3);

    public int code;

    SessionEndReason(int code)
    {
        this.code = code;
    }

    /**
     * Maps 0 to 3 to their constants; any other value, including -1, falls to UNKNOWN, so it never
     * returns null.
     */
    public static SessionEndReason fromCode(int code)
    {
        switch (code)
        {
            case 0:
                return INVALID_SESSION_ID;
            case 1:
                return FORCED_BY_SKY_APP;
            case 2:
                return FLEX_NOT_ACTIVE;
            case 3:
                return FORCED_BY_FLEX_APP;
            default:
                return UNKNOWN;
        }
    }
}
