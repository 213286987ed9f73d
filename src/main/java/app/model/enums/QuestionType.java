/*
 * Question kinds, each paired with an integer code.
 */
package app.model.enums;

public enum QuestionType
{
    UNASSIGNED(0),
    /**
     * CHOICE and CHOICE_OPTION share code 7, so the code alone cannot tell them apart.
     */
    NUMERIC(4), ALPHA_NUMERIC(5), DATE_TIME(6), CHOICE(7), CHOICE_OPTION(7),
    STC(20), DOCUMENT(25), SIGNATURE(30), SCAN(31);

    public final int code;

    QuestionType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
