/*
 * Public runtime exception created with no message or cause.
 */
package com.android.tools.r8.jetbrains.kotlin

public class UninitializedPropertyAccessException : RuntimeException()
