/*
 * A final class with no members; it holds no state and does nothing.
 */
package app.injectors;

public final class SpareInjectorOne {
}
