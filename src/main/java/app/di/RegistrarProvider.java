/*
 * Supplies Registrar instances to the dependency graph: get delegates to the static create, which
 * builds a new Registrar on each call, while Holder keeps one shared provider.
 */
package app.di;

import dagger.internal.Factory;

public final class RegistrarProvider implements Factory<Registrar> {
  @Override
  public Registrar get() {
    return RegistrarProvider.create();
  }

  public static RegistrarProvider getInstance() {
    return RegistrarProvider.Holder.getInstance();
  }

  public static Registrar create() {
    return new Registrar();
  }

  public static final class Holder {
    public static final RegistrarProvider INSTANCE = new RegistrarProvider();

    public static RegistrarProvider getInstance() {
      return INSTANCE;
    }
  }
}
