/*
 * Checked exception with a fixed message saying the Java visibility disagrees with the original
 * definition.
 */
package com.android.ide.common.symbols

class `SymbolTable$IllegalResourceVisibilityException` :
        Exception("Illegal symbol visibility, java visibility is not consistent with original definition")
