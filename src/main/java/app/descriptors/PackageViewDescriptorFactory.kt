/*
 * Declares a factory for package view descriptors, with a typed factoryKey in the companion and a
 * default object that builds a PackageViewDescriptorImpl from a module, a qualified name and a
 * storage manager.
 */
package app.descriptors

import app.descriptors.core.FactoryKey
import app.descriptors.core.PackageViewDescriptor
import app.names.FqName
import app.storage.StorageManager

interface PackageViewDescriptorFactory {
    companion object DescriptorFactoryKey {
        /**
         * The key is typed to PackageViewDescriptorFactory, so its type parameter ties this key to
         * that interface.
         */
        val factoryKey = FactoryKey<PackageViewDescriptorFactory>("PackageViewDescriptorFactory")
    }

    fun createPackageView(
        module: ModuleDescriptor,
        fqName: FqName,
        storageManager: StorageManager
    ): PackageViewDescriptor

    object DefaultDescriptorFactory : PackageViewDescriptorFactory {
        override fun createPackageView(
            module: ModuleDescriptor,
            fqName: FqName,
            storageManager: StorageManager
        ): PackageViewDescriptor {
            // A new descriptor is built on every call, with no caching here, and the three
            // arguments are passed on unchanged.
            return PackageViewDescriptorImpl(module, fqName, storageManager)
        }
    }
}
