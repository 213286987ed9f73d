/*
 * Declares a final class with no members, so it holds no state.
 */
package com.galdavik.txflexapp.parsers;

public final class ParserHelper {
}
