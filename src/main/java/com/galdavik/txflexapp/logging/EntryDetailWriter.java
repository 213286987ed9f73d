/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.galdavik.txflexapp.logging;

public final class EntryDetailWriter {
}
