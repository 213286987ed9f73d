/*
 * Empty final class: it has no members and cannot be subclassed.
 */
package app.injection;

public final class ReservedSlotV4 {
}
