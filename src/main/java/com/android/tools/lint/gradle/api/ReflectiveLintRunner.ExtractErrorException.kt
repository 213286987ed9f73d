/*
 * Runtime exception whose message is a settable property that starts as null and replaces the
 * inherited message.
 */
package com.android.tools.lint.gradle.api

class `ReflectiveLintRunner$ExtractErrorException` :
    RuntimeException() {
    override var message: String? = null
}
