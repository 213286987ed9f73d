/*
 * An empty final class whose only member is a no-argument constructor.
 */
package app.util;

public final class EmptyHolder {
    public EmptyHolder(){
    }
}
