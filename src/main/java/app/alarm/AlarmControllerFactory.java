/*
 * Supplies AlarmClockController instances for dependency injection. A single shared factory lives
 * in Holder, and both create() and get() build a new controller on every call, so nothing is
 * cached.
 */
package app.alarm;

import dagger.internal.Factory;

public final class AlarmControllerFactory implements Factory<AlarmClockController> {
  public static final class Holder {
    public static final AlarmControllerFactory INSTANCE = new AlarmControllerFactory();

    public static AlarmControllerFactory getInstance() {
      return INSTANCE;
    }
  }

  public static AlarmControllerFactory getInstance() {
    return Holder.getInstance();
  }

  /**
   * Creates a new controller instance.
   */
  public static AlarmClockController create() {
    return   new AlarmClockController();
  }

  @Override
  public AlarmClockController get() {
    return create();
  }
}
