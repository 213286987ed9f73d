/*
 * Runtime exception carrying a message; it can be constructed only within its own module.
 */
package com.android.manifmerger

class `DeepLink$DeepLinkException` internal constructor(message: String) : RuntimeException(message)
