/*
 * Declares a final class with no fields or methods of its own, only the default constructor.
 */
package com.galdavik.txflexapp.jsonmessages;

public final class EmptyMessage
{
}
