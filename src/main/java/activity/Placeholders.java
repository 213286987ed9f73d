/*
 * Holds a single static method whose body does nothing.
 */
package activity;

public final class Placeholders {
    public static void doNothing(){}
}
