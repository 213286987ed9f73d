/*
 * Resolves a qualified name through findValueForMostSpecificFqname over states. Each result,
 * including a null one, is memoized by a lock-based storage manager, so repeated lookups of a name
 * skip the search.
 */
package app.nullability

import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.findValueForMostSpecificFqname
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager

class NullabilityStateMap<T : Any>(val states: Map<FqName, T>) :
    NullabilityStates<T> {

    private val cache = LockBasedStorageManager("Java nullability annotation states")

    private val memoizedResolver = cache.createMemoizedFunctionWithNullableValues { fqName: FqName ->
        findValueForMostSpecificFqname(fqName, states)
    }

    override fun resolve(fqName: FqName): T? {
        return memoizedResolver(fqName)
    }
}
