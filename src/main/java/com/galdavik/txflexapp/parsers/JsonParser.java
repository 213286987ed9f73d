/*
 * A single-method contract for consuming an incoming message; the boolean reports whether it was
 * handled.
 */
package com.galdavik.txflexapp.parsers;

public interface JsonParser {
    boolean parseJson(Object sMessage);
}
