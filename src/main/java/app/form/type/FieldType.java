package app.form.type;

import android.util.SparseArray;

public enum FieldType {
    /**
     * Field is empty
     */
    EMPTY(0),

    /**
     * Field is text only field
     */
    FORMATTED_TEXT(1),

    /**
     * Field is jump field
     */
    JUMP_DATA(2),

    /**
     * Field is numeric integer data
     */
    INT_NUMERIC_DATA(3),

    /**
     * Field is numeric decimal data
     */
    DOUBLE_NUMERIC_DATA(4),

    /**
     * Field is choice selection data
     */
    SELECTED_CHOICE(5),

    /**
     * Field is string data
     */
    STRING_DATA(6),

    /**
     * Field is trailer selection data
     */
    TRAILER_SELECTION(7),

    /**
     * Field is hidden string data
     */
    HIDDEN_STRING_DATA(8),

    /**
     * Field is job selection field
     */
    SELECTED_JOB(9),

    /**
     * Field is product selection field
     */
    SELECTED_PRODUCT(10),

    /**
     * Field is signature field
     */
    SIGNATURE(11),

    /**
     * Field is pictures taking field
     */
    PICTURES(12),

    /**
     * Field is for extra information
     */
    EXTRA_INFO(13),

    /**
     * Field is for problem selection
     */
    PROBLEMS(14),

    /**
     * Field is for the attachment of documents
     */
    DOCUMENT(15),

    /**
     * This field is for the pallet management module.
     */
    PALLETS(16),

    PRODUCT_SCAN(17),

    LINK_CLICKED(18),

    STC(19),

    CANCEL_CURRENT_QP(20),

    NFC_SCAN_INFO(21),

    EDIT_PICTURE(22),

    /**
     * Codes run from 0 to 23 without gaps, each one matching the constant's position in the
     * declaration.
     */
    ECMR_DATA(23);

    /**
     * Lookup from numeric code to constant, filled once when the class is loaded. Codes must be
     * unique, or a later constant replaces an earlier one.
     */
    public static SparseArray<FieldType> BY_CODE = new SparseArray<>();

    static
    {
        for (FieldType v : FieldType.values())
            BY_CODE.put(v.getCode(), v);
    }

    public int code;

    FieldType(int code) {
        this.code = code;
    }

    /**
     * Constants listed in code order. A new constant has to be added here by hand as well as in
     * the declarations above.
     */
    public static FieldType[] allValues()
    {
        return new FieldType[] { EMPTY, FORMATTED_TEXT, JUMP_DATA, INT_NUMERIC_DATA,
                DOUBLE_NUMERIC_DATA, SELECTED_CHOICE, STRING_DATA, TRAILER_SELECTION,
                HIDDEN_STRING_DATA, SELECTED_JOB, SELECTED_PRODUCT, SIGNATURE, PICTURES,
                EXTRA_INFO, PROBLEMS, DOCUMENT, PALLETS, PRODUCT_SCAN, LINK_CLICKED, STC, CANCEL_CURRENT_QP, NFC_SCAN_INFO, EDIT_PICTURE, ECMR_DATA};
    }

    /**
     * Returns null for a code that has no constant.
     */
    public static FieldType fromCode(int code)
    {
        return BY_CODE.get(code);
    }

    public int getCode() {
        return code;
    }

}
