/*
 * Empty final class with no fields, methods or behavior of its own.
 */
package app.injection;

public final class EmptyHolderT1 {
}
