/*
 * Signature outcomes, each paired with a fixed integer code from 0 to 3.
 */
package app.model.enums;

public enum SignatureType
{
    NOSIGNATURE(0),
    SIGNATURE(1),
    CUSTNOTPRESENT(2),
    CUSTPRESENT(3);

    public final int code;

    SignatureType(int code)
    {
        this.code = code;
    }
}
