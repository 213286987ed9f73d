/*
 * Supplies DocumentResultCallbacks to Dagger from ApplicationModule, which needs the Application
 * and a FirebaseWrapper. The factory keeps providers rather than values, so both dependencies are
 * fetched only when get runs. They are then handed to the static provide method, which calls the
 * module and throws if it returns null. create does the same as the constructor.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.app.Application;
import app.firebase.FirebaseWrapper;
import tracking.DocumentResultCallbacks;
import javax.inject.Provider;

public final class DocumentResultCallbacksFactory implements Factory<DocumentResultCallbacks> {
  public final ApplicationModule module;

  /**
   * Whether repeated get calls see the same Application depends on how this provider is scoped,
   * not on this factory.
   */
  public final Provider<Application> applicationProvider;

  public final Provider<FirebaseWrapper> firebaseWrapperProvider;

  public DocumentResultCallbacksFactory(ApplicationModule module,
      Provider<Application> applicationProvider, Provider<FirebaseWrapper> firebaseWrapperProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.firebaseWrapperProvider = firebaseWrapperProvider;
  }

  @Override
  public DocumentResultCallbacks get() {
    // The Application and FirebaseWrapper are resolved on every get(), and each call creates new
    // callbacks through ApplicationModule.
    return provideDocumentResultCallbacks(module, applicationProvider.get(), firebaseWrapperProvider.get());
  }

  public static DocumentResultCallbacksFactory create(ApplicationModule module,
      Provider<Application> applicationProvider, Provider<FirebaseWrapper> firebaseWrapperProvider) {
    return new DocumentResultCallbacksFactory(module, applicationProvider, firebaseWrapperProvider);
  }

  /**
   * The result is never null, because the module always constructs a new object; the check only
   * guards against a change in the module.
   */
  public static DocumentResultCallbacks provideDocumentResultCallbacks(ApplicationModule instance,
      Application application, FirebaseWrapper firebaseWrapper) {
    // Arguments pass through in the order application, then firebaseWrapper, and a null result
    // throws here rather than reaching an injection site.
    return Preconditions.checkNotNull(instance.provideDocumentResultCallbacks(application, firebaseWrapper));
  }
}
