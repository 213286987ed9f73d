/*
 * Finds e_2 descriptors by class id or by fqName, and answers a Boolean for a package and name.
 */
package Wb

import Ub.e_2
import tc.f_2

public interface b_2 {
    public fun a(classId: tc.b_2): e_2?
    public fun b(fqName: tc.c_2): Collection<e_2>
    public fun c(packageFqName: tc.c_2, name: f_2): Boolean
}
