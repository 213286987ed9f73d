/*
 * Stateless Dagger factory for EcoAssistantRepositoryImpl: one shared factory lives in the lazily
 * initialized Holder class, and each get() returns a new repository.
 */
package app.control;

import dagger.internal.Factory;

public final class EcoAssistantRepositoryFactory implements Factory<EcoAssistantRepositoryImpl> {  
  public static final class Holder {
    public static final EcoAssistantRepositoryFactory INSTANCE = new EcoAssistantRepositoryFactory();
  }

  public static EcoAssistantRepositoryFactory getInstance() {
    return EcoAssistantRepositoryFactory.Holder.INSTANCE;
  }

  public static EcoAssistantRepositoryImpl createRepository() {
    return new EcoAssistantRepositoryImpl();
  }

  @Override
  public EcoAssistantRepositoryImpl get() {
    return createRepository();
  }
}
