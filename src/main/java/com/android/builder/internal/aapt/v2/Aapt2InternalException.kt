/*
 * Runtime exception with three constructors; the stderr form puts the stderr text after a
 * "STDERR:" line, so message "x" and stderr "y" give "x\nSTDERR:\ny".
 */
package com.android.builder.internal.aapt.v2

class Aapt2InternalException : RuntimeException {
    constructor(message: String) : super(message)
    constructor(message: String, e: Exception) : super(message, e)
    constructor(message: String, stderr: String, e: Exception) : super("$message\nSTDERR:\n$stderr", e)
}
