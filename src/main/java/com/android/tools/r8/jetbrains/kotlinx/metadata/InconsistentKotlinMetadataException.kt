/*
 * Runtime exception created with no message or cause.
 */
package com.android.tools.r8.jetbrains.kotlinx.metadata

class InconsistentKotlinMetadataException : RuntimeException()
