/*
 * Checked exception with no message or cause, so callers must catch or declare it.
 */
package com.android.ide.common.symbols

class PartialRMergingException : Exception()
