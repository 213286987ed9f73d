/*
 * System types, each with a numeric code held as a string and a display label; UNKNOWN uses the
 * text UNKNOWN for both.
 */
package app.model.enums;

public enum SystemType
{
    UNKNOWN("UNKNOWN", "UNKNOWN"),
    SKY("5", "Sky"),
    SKY3("24", "Sky3"),
    GO("7", "Go"),
    GO2("19", "Go2"),
    GO3("26", "Go3"),
    GO2_WIN32("20", "Go2_Win32"),
    GO3_WIN32("27", "Go3_Win32");

    public final String code;
    public final String label;

    SystemType(String code, String label)
    {
        this.code = code;
        this.label = label;
    }

}
