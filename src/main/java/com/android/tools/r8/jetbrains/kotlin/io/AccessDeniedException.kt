/*
 * FileSystemException subtype; the parent class builds its message from the file, the other file
 * and the reason.
 */
package com.android.tools.r8.jetbrains.kotlin.io

import java.io.File

public class AccessDeniedException(file: File, other: File? = null, reason: String? = null)
    : FileSystemException(file, other, reason)
