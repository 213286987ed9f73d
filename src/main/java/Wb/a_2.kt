/*
 * Declares four lookups that each take a class descriptor of type e_2 and return a collection, one
 * also taking a name of type f_2.
 */
package Wb

import Lc.G_2
import Ub.Z_2
import Ub.e_2
import tc.f_2

public interface a_2 {
    public fun c(classDescriptor: e_2): Collection<G_2>
    public fun b(classDescriptor: e_2): Collection<Ub.d_2>
    public fun e(classDescriptor: e_2): Collection<f_2>
    public fun a(name: f_2, classDescriptor: e_2): Collection<Z_2>

    /**
     * Stateless implementation whose every method ignores its arguments and returns an empty list.
     */
    public object a_3 : a_2 {
        override fun b(classDescriptor: e_2): Collection<Ub.d_2> = emptyList()
        override fun e(classDescriptor: e_2): Collection<f_2> = emptyList()
        override fun c(classDescriptor: e_2): Collection<G_2> = emptyList()
        override fun a(name: f_2, classDescriptor: e_2): Collection<Z_2> = emptyList()
    }
}
