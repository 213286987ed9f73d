/*
 * Runtime exception carrying a message and an optional cause; the one-argument constructor passes
 * a null cause.
 */
package com.android.builder.internal.aapt.v2

class Aapt2Exception(
    message: String,
    cause: Throwable?
) : RuntimeException(message, cause) {

    constructor(message: String) :
            this(message, null)

    companion object
}
