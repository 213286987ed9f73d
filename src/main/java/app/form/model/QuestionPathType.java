/*
 * Maps a stored integer code to a path kind and back. getCode, getValue and getSequenceNo all
 * return the same code. fromCode scans the constants and falls back to UNKNOWN, code 0, for any
 * code that does not match, e.g. 5 or -1.
 */
package app.form.model;

/**
 * Kind of a question path, by the XML element it came from: QuestionPath (SKY_QP),
 * FlexQuestionPath (FLEX_LP) or TxFlexQuestionPath (FLEX_QP). The code is what the database
 * column QuestionPathType and the server messages hold; the column defaults to 1, the code of
 * SKY_QP, for instruction sets stored before the column existed.
 */
public enum QuestionPathType {
    UNKNOWN(0),
    SKY_QP(1),
    FLEX_LP(2),
    FLEX_QP(3);

    public final int code;

    QuestionPathType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }

    /**
     * The code as an action stores it in its sequence number (the IS_ACTION QuestionPathType
     * column).
     */
    public int getSequenceNo() {
        return code;
    }

    /**
     * Returns the type with the given code, UNKNOWN for any other code.
     */
    public static QuestionPathType fromCode(int code) {
        // values() returns a fresh array on each call, and with four constants the scan makes at
        // most four comparisons.
        for (QuestionPathType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
