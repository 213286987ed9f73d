/*
 * Declares a final utility class that has no members.
 */
package app.util;

public final class EmptyUtility {
}
