/*
 * Empty final class with no declared fields or methods.
 */
package app.connection;

public final class CommDefaults {}
