/*
 * Package fragment container that must also expose a read-only fragmentProvider.
 */
package app.descriptors

import app.descriptors.core.FragmentProvider
import app.descriptors.core.PackageFragmentContainer

interface PackageFragmentSource : PackageFragmentContainer {
    val fragmentProvider: FragmentProvider
}
