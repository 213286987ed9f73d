/*
 * Open ClassCastException subtype with no message, so other types can extend it.
 */
package com.android.tools.r8.jetbrains.kotlin

open class TypeCastException : ClassCastException()
