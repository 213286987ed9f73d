/*
 * Runtime exception with one message constructor, visible only within its own module.
 */
package com.android.manifmerger

class `NavGraphExpander$NavGraphException` : RuntimeException {

    internal constructor(message: String) : super(message)
}
