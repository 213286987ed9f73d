/*
 * Dagger factory that produces a Clock by delegating to ApplicationModule.provideClock; both get
 * and the static provideClock go through that one method.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.timing.Clock;

public final class ClockFactory implements Factory<Clock> {
  public final ApplicationModule module;

  public ClockFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideClock(module);
  }

  public static ClockFactory create(ApplicationModule module) {
    return new ClockFactory(module);
  }

  /**
   * checkNotNull throws if the module returns null, so no caller receives a null Clock.
   */
  public static Clock provideClock(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.provideClock());
  }
}
