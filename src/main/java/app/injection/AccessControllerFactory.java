/*
 * Builds the AccessController for Dagger through AppModule.provideAccessController. get resolves
 * Gson at once and passes the rest control, login interactor and request factory as DoubleCheck
 * lazies, each resolved at most once on first use. create and the static provide method let
 * component code keep a factory or call the module with arguments it already holds.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.Lazy;
import app.request.RestControl;
import app.connection.CloudRequestFactory;
import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import access.AccessController;
import javax.inject.Provider;

public final class AccessControllerFactory implements Factory<AccessController> {
  /**
   * Module instance whose provideAccessController runs on every get call.
   */
  public final AppModule module;

  public final Provider<RestControl> restControlProvider;

  public final Provider<ILoginInteractor> loginInteractorProvider;

  public final Provider<Gson> gsonProvider;

  public final Provider<CloudRequestFactory> cloudRequestFactoryProvider;

  /**
   * Providers are stored as given, and none is called until get.
   */
  public AccessControllerFactory(AppModule module,
      Provider<RestControl> restControlProvider,
      Provider<ILoginInteractor> loginInteractorProvider, Provider<Gson> gsonProvider,
      Provider<CloudRequestFactory> cloudRequestFactoryProvider) {
    this.module = module;
    this.restControlProvider = restControlProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.gsonProvider = gsonProvider;
    this.cloudRequestFactoryProvider = cloudRequestFactoryProvider;
  }

  @Override
  public AccessController get() {
    // Only Gson is built immediately. RestControl, the login interactor and the request factory
    // stay Lazy until the access controller uses them. This matters if any of them needs an
    // AccessController itself.
    return provideAccessController(module, DoubleCheck.lazy(restControlProvider), DoubleCheck.lazy(loginInteractorProvider), gsonProvider.get(), DoubleCheck.lazy(cloudRequestFactoryProvider));
  }

  public static AccessControllerFactory create(AppModule module,
      Provider<RestControl> restControlProvider,
      Provider<ILoginInteractor> loginInteractorProvider, Provider<Gson> gsonProvider,
      Provider<CloudRequestFactory> cloudRequestFactoryProvider) {
    return new AccessControllerFactory(module, restControlProvider, loginInteractorProvider, gsonProvider, cloudRequestFactoryProvider);
  }

  /**
   * The Lazy and eager parameters must keep the shape the module method declares. A null
   * controller is rejected.
   */
  public static AccessController provideAccessController(AppModule instance, Lazy<RestControl> restControl,
      Lazy<ILoginInteractor> loginInteractor, Gson gson,
      Lazy<CloudRequestFactory> cloudRequestFactory) {
    // Uses the plain checkNotNull, not checkNotNullFromProvides, so a null controller fails with a
    // NullPointerException that lacks the provides-method message.
    return Preconditions.checkNotNull(instance.provideAccessController(restControl, loginInteractor, gson, cloudRequestFactory));
  }
}
