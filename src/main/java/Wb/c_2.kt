/*
 * Decides for each class and function pair whether the function is accepted, with one object that
 * accepts everything and one that filters.
 */
package Wb

import Ub.Z_2
import Ub.e_2

public interface c_2 {

    public fun d(classDescriptor: e_2, functionDescriptor: Z_2): Boolean

    /**
     * Accepts every function regardless of class or annotations.
     */
    public object a_2 : c_2 {
        override fun d(classDescriptor: e_2, functionDescriptor: Z_2): Boolean = true
    }

    public object b_2 : c_2 {
        // Rejects functions annotated with kotlin.internal.PlatformDependent
        override fun d(classDescriptor: e_2, functionDescriptor: Z_2): Boolean =
            !functionDescriptor.p().V(a)
    }
}
