/*
 * Runtime exception whose message is null when the caller passes none.
 */
package com.android.support

class InvalidDataException(message: String? = null) : RuntimeException(message)
