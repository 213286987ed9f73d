/*
 * Runtime exception built either from a message alone or from a message plus a causing exception.
 */
package com.android.ide.common.symbols

class ResourceValuesXmlParseException : RuntimeException {

    constructor(message: String) : super(message)

    constructor(message: String, cause: Exception) : super(message, cause)
}
