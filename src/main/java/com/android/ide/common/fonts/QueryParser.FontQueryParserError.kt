/*
 * Unchecked exception that takes no arguments, so it carries no message or cause.
 */
package com.android.ide.common.fonts

class `QueryParser$FontQueryParserError` : RuntimeException()
