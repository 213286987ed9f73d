/*
 * Single-method contract that DeviceUserPropertyReporter implements to set analytics user
 * properties.
 */
package app.analytics

interface UserPropertyReporter {
    fun report()
}
