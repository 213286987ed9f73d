/*
 * Injects an AppInitializer from the provider into the receiver's alarmClockSync field; the static
 * injectStrategy does the same assignment for a caller that already holds the instance.
 */
package app.alarm;

import com.galdavik.txflexapp.controllers.alarm.AlarmClockUpdateReceiver;

import app.control.AppInitializer;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the alarm clock sync into {@link AlarmClockUpdateReceiver}.
 */
public final class AlarmClockUpdateReceiverInjector implements MembersInjector<AlarmClockUpdateReceiver> {
  private final Provider<AppInitializer> appInitializerProvider;

  public AlarmClockUpdateReceiverInjector(Provider<AppInitializer> appInitializerProvider) {
    this.appInitializerProvider = appInitializerProvider;
  }

  @Override
  public void injectMembers(AlarmClockUpdateReceiver instance) {
    // get() is called on every injection, so each receiver gets whatever the provider returns at
    // that moment.
    injectStrategy(instance, appInitializerProvider.get());
  }

  public static void injectStrategy(AlarmClockUpdateReceiver instance, AppInitializer appInitializer) {
    instance.alarmClockSync = appInitializer;
  }
}
