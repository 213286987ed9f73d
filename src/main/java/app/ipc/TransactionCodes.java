/*
 * Holds a single shared integer base for transaction codes.
 */
package app.ipc;

public final class TransactionCodes {
    public static final int EXTENSION_CODE_BASE = 67108864;
}
