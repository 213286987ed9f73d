/*
 * Hands out the ActivityRecognitionClient that AppModule provides, either through a Factory
 * instance whose get asks the module again on each call, or through the static proxy that the
 * component's switching provider calls with its own module. In the component that call sits under
 * a DoubleCheck, so there one client is made and reused.
 */
package app.injection;

import com.google.android.gms.location.ActivityRecognitionClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that calls the module on every get, so each request produces a new activity recognition
 * client.
 */
public final class ActivityRecognitionClientFactory implements Factory<ActivityRecognitionClient> {
  public final AppModule module;

  public ActivityRecognitionClientFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActivityRecognitionClient get() {
    return proxyProvideActivityRecognitionClient(module);
  }

  /**
   * create only stores the module; nothing is asked of it until get or the static proxy runs.
   */
  public static ActivityRecognitionClientFactory create(AppModule module) {
    return new ActivityRecognitionClientFactory(module);
  }

  public static ActivityRecognitionClient proxyProvideActivityRecognitionClient(AppModule instance) {
    // A null return from the module fails here with an error that names the provides method.
    return Preconditions.checkNotNullFromProvides(instance.provideActivityRecognitionClient());
  }
}
