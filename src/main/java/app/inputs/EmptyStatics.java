/*
 * Declares an empty final class with no members or behavior.
 */
package app.inputs;

public final class EmptyStatics {}
