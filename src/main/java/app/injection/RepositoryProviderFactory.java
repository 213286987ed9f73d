package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.control.PermissionChecker;

public final class RepositoryProviderFactory implements Factory<PermissionChecker> {
  public final AppModule module;

  public RepositoryProviderFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PermissionChecker get() {
    return provideSettingsRepository(module);
  }

  public static RepositoryProviderFactory create(AppModule module) {
    return new RepositoryProviderFactory(module);
  }

  /**
   * Returns the module's providePermissionList result typed as PermissionChecker; a null result
   * throws.
   */
  public static PermissionChecker provideSettingsRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePermissionList());
  }
}
