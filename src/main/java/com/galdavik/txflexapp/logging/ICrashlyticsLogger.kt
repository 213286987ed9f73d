/*
 * Contract for Crashlytics logging of messages, exceptions and context keys.
 */
package com.galdavik.txflexapp.logging

interface ICrashlyticsLogger {
    fun log(tag: String, logType: LogType, message: String)
    fun logException(tag: String, logType: LogType, message: String, exception: Throwable)
    fun setAllLogParameters()
}
