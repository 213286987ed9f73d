package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.documents.DocumentStore;

public final class LoggerFactory implements Factory<DocumentStore> {
  public final AppModule module;

  public LoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DocumentStore get() {
    return provideLogger(module);
  }

  public static LoggerFactory create(AppModule module) {
    return new LoggerFactory(module);
  }

  /**
   * Returns the module's DocumentStore; a null result throws at injection.
   */
  public static DocumentStore provideLogger(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideDocumentStore());
  }
}
