/*
 * Supplies a PermissionChecker from AppModule.providePermissionChecker, through get on an instance
 * holding the module or through the static providePermissionChecker.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.control.PermissionChecker;

public final class PermissionCheckerFactory implements Factory<PermissionChecker> {
  public final AppModule module;

  public PermissionCheckerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PermissionChecker get() {
    // No caching: each call asks the module again, so any sharing depends on the module's own
    // result.
    return providePermissionChecker(module);
  }

  public static PermissionCheckerFactory create(AppModule module) {
    return new PermissionCheckerFactory(module);
  }

  /**
   * Returns the module's providePermissionChecker result typed as PermissionChecker; a null result
   * throws.
   */
  public static PermissionChecker providePermissionChecker(AppModule instance) {
    return Preconditions.checkNotNull(instance.providePermissionChecker());
  }
}
