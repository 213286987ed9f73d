/*
 * Runtime exception wrapping a message and cause; only code in the same module can construct it.
 */
package com.android.ide.common.symbols

class ResourceDirectoryParseException internal constructor(message: String, e: Exception) : RuntimeException(message, e)
