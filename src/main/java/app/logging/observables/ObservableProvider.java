package app.logging.observables;

import Na.e_2;

/**
 * Provider that returns a new BaseSelectFragment on every get call. Only the provider itself is a
 * singleton.
 */
public final class ObservableProvider implements e_2 {
  public static ObservableProvider getInstance() {
    return InstanceHolder.getInstance();
  }

  public static BaseSelectFragment createObservable() {
    return new  BaseSelectFragment();
  }

  @Override
  public BaseSelectFragment  get() {
    return createObservable();
  }

  /**
   * Holder class, so the singleton is created when InstanceHolder is first used.
   */
  public static final class InstanceHolder {
    public static final ObservableProvider INSTANCE = new ObservableProvider();

    public static ObservableProvider getInstance() {
      return INSTANCE;
    }
  }
}
