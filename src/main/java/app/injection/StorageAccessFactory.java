package app.injection;

import com.google.android.gms.location.ActivityRecognitionClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that calls the module on every get, so each request produces a new storage access
 * instance.
 */
public final class StorageAccessFactory implements Factory<ActivityRecognitionClient> {
  public final AppModule module;

  public StorageAccessFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ActivityRecognitionClient get() {
    return proxyProvideStorageAccess(module);
  }

  public static StorageAccessFactory create(AppModule module) {
    return new StorageAccessFactory(module);
  }

  public static ActivityRecognitionClient proxyProvideStorageAccess(AppModule instance) {
    // A null return from the module fails here with an error that names the provides method.
    return Preconditions.checkNotNullFromProvides(instance.provideStorageAccess());
  }
}
