/*
 * Three switch states with fixed integer values from 0 to 2; allValues returns a new array in
 * declaration order.
 */
package app.messaging;

public enum SwitchState
{
    ON(0),
    NOT_SUPPORTED(1),
    OFF(2);

    public int value;

    SwitchState(int val)
    {
        value = val;
    }

    public static SwitchState[] allValues() {
        return new SwitchState[] {
                ON, NOT_SUPPORTED, OFF
        };
    }
}
