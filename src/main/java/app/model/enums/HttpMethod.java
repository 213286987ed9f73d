/*
 * Pairs each HTTP method with a fixed integer code from 0 to 3.
 */
package app.model.enums;

public enum HttpMethod
{
    POST(0),
    GET(1),
    PUT(2),
    DELETE(3);

    public final int code;

    HttpMethod(int code)
    {
        this.code = code;
    }
}
