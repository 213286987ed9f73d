/*
 * Mutable holder of two strings, set by the constructor and readable through public fields or
 * getters.
 */
package app.planning;

public class StringPair {
    public String first, second;
    public StringPair(String first, String second){
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
