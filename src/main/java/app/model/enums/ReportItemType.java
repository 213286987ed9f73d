/*
 * Report item kinds with integer codes, readable through the field or getCode.
 */
package app.model.enums;

public enum ReportItemType
{
    NONE(0),
    ANOMALY(1),
    PALLET(2),
    SIGNATURE(3),
    /**
     * No constant takes code 4, so codes are not ordinals: PICTURE has ordinal 4 but code 5.
     */
    PICTURE(5),
    PRODUCTS_SCAN(6),
    EXTRA_INFO(7),
    PROBLEMS(8),
    DOCUMENT(9),
    DOC_SCANNER(10),
    INSPECTION(11);


    public final int code;

    ReportItemType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

}
