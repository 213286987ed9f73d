/*
 * Maps a qualified name to an optional state; EMPTY wraps a map with no entries.
 */
package app.nullability

import kotlin.reflect.jvm.internal.impl.name.FqName

interface NullabilityStates<T : Any> {
    fun resolve(fqName: FqName): T?

    companion object {
        val EMPTY: NullabilityStates<Any> =
            NullabilityStateMap(emptyMap())
    }
}
