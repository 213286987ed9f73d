/*
 * Declares a final class in app.util with no members or behaviour.
 */
package app.util;

public final class ReservedUtility {

}
