/*
 * Declares an empty final class with no fields or methods.
 */
package app.push;

public final class PushConstants {

}
