package app.nullability

import names.FqName
import names.FqNames
import storage.StorageManager

class NullabilityStateMap<T : Any>(val states: Map<FqName, T>) :
    NullabilityStates<T> {

    private val cache = StorageManager("Java nullability annotation states")

    /**
     * Results, including null, are cached per name, so each name is looked up in states only once.
     */
    private val memoizedResolver = cache.createMemoizedFunctionWithNullableValues { fqName: FqName ->
        FqNames.findValue(fqName, states)
    }

    override fun resolve(fqName: FqName): T? {
        return memoizedResolver(fqName)
    }
}
