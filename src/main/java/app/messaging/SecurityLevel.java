/*
 * Three security levels, each carrying a fixed integer value from 1 to 3; allValues returns them
 * in declaration order.
 */
package app.messaging;

public enum SecurityLevel
{
    SECURE(1),
    INSECURE(2),
    HAX(3);

    public int value;

    SecurityLevel(int val)
    {
        value = val;
    }

    public static SecurityLevel[] allValues() {
        return new SecurityLevel[] {
                SECURE, INSECURE, HAX
        };
    }
}
