package app.logging.observables;

import dagger.internal.Factory;

/**
 * Provider that returns a new SensorStore on every get call. Only the provider itself is a
 * singleton.
 */
public final class ObservableProvider implements Factory {
  public static ObservableProvider getInstance() {
    return InstanceHolder.getInstance();
  }

  public static SensorStore createObservable() {
    return new  SensorStore();
  }

  @Override
  public SensorStore  get() {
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
