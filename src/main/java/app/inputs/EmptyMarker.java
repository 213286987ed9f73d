/*
 * Declares an empty final class with no fields or methods.
 */
package app.inputs;

public final class EmptyMarker {}
