/*
 * Dagger factory for ItemRepositoryImpl. Each get() call takes a controller from the provider and
 * builds a new repository, with no caching here; newInstance builds one directly from a given
 * controller.
 */
package item.store;

import dagger.internal.Factory;

import inspection.InspectionController;

import javax.inject.Provider;

public final class ItemRepositoryFactory implements Factory<ItemRepositoryImpl> {
  public final Provider<InspectionController> provider;

  public ItemRepositoryFactory(Provider<InspectionController> provider) {
    this.provider = provider;
  }

  public static ItemRepositoryFactory create(Provider<InspectionController> provider) {
    return new ItemRepositoryFactory(provider);
  }

  public static ItemRepositoryImpl newInstance(InspectionController InspectionController) {
    return new ItemRepositoryImpl(InspectionController);
  }

  @Override
  public ItemRepositoryImpl get() {
    return newInstance(provider.get());
  }
}
