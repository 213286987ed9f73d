/*
 * Supplies DocumentStore to Dagger. get forwards the stored AppModule to provideDocumentStore,
 * which asks the module and rejects null. Nothing is cached here, so each get reaches the module
 * again.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.documents.DocumentStore;

public final class DocumentStoreFactory implements Factory<DocumentStore> {
  /**
   * Set once in the constructor, so every get uses this same module.
   */
  public final AppModule module;

  public DocumentStoreFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DocumentStore get() {
    return provideDocumentStore(module);
  }

  public static DocumentStoreFactory create(AppModule module) {
    return new DocumentStoreFactory(module);
  }

  /**
   * Returns the module's DocumentStore; a null result throws at injection.
   */
  public static DocumentStore provideDocumentStore(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDocumentStore());
  }
}
