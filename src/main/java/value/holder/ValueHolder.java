/*
 * Mutable int wrapper whose public value can also be set directly.
 */
package value.holder;

public class ValueHolder {

    public int value;

    public ValueHolder(int initValue) {
        value = initValue;
    }

    public int getValue() {
        return value;
    }
}
