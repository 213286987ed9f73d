/*
 * IOException base class that builds its message from the file, then " -> other" if another file
 * is given, then ": reason" if a reason is given. For example, files a and b with reason "x" give
 * "a -> b: x", and file a alone gives "a".
 */
package com.android.tools.r8.jetbrains.kotlin.io

import java.io.File
import java.io.IOException

public open class FileSystemException(file: File, other: File? = null, reason: String? = null)
        : IOException(file.toString() + (if (other == null) "" else " -> $other") + (if (reason == null) "" else ": $reason"))
