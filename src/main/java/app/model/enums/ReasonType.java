/*
 * Reason kinds paired with integer codes 0 to 6, where UNASSIGNED holds 0; read them via code or
 * getCode.
 */
package app.model.enums;

public enum ReasonType
{
    UNASSIGNED(0),
    ANOMALY(1),
    PALLET(2),
    OPINION(3),
    YES_NO_CHOICE(4),
    EXTRA_INFO(5),
    POPUP_CHOICE(6);

    public final int code;

    ReasonType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

}
