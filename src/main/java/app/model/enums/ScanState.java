/*
 * Scan states of an item with integer codes 0 to 8 that match each constant's ordinal, readable
 * via code or getCode.
 */
package app.model.enums;

public enum ScanState
{
    SCANNED(0),
    NEW_SCANNED(1),
    MANUAL(2),
    NEW_MANUAL(3),
    NOT_SCANNED(4),
    NEED_REASON(5),
    MANUAL_CHECK_OFF(6),
    NO_CHECK_OFF(7),
    NEW_REMOVED(8);

    public final int code;

    ScanState(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
