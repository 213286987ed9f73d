/*
 * Runtime exception whose message and cause are mutable properties, defaulting to an empty message
 * and a null cause.
 */
package com.android.builder.errors

class EvalIssueException @JvmOverloads constructor(
        override var message: String = "",
        override var cause: Throwable? = null)
    : RuntimeException()
