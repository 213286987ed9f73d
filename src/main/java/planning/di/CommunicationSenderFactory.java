/*
 * Dagger factory for the planning communication port. It keeps the PlanningModule and six
 * providers. get() wraps five of them in DoubleCheck.lazy so their objects are created only when
 * first used, resolves Gson right away, and passes everything to provideInstance. provideInstance
 * delegates to the module's provideCommunicationSender and passes the result through
 * Preconditions.checkNotNull, which throws NullPointerException if the module returned null.
 */
package planning.di;

import app.planning.SyncClock;
import app.request.RestControl;
import app.connection.CloudRequestFactory;

import com.google.gson.Gson;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import com.galdavik.txflexapp.planning.models.serviceaccess.receivers.PlanningMessageReceiver;

import dagger.Lazy;
import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;

public final class CommunicationSenderFactory implements Factory<PlanningCommunicationPort> {
  /**
   * The module's provideCommunicationSender decides which concrete sender is built.
   */
  public final PlanningModule module;

  public final Provider<RestControl> restControlProvider;

  public final Provider<CloudRequestFactory> cloudRequestFactoryProvider;

  public final Provider<ILoginInteractor> loginProvider;

  public final Provider<PlanningMessageReceiver> receiverProvider;

  public final Provider<SyncClock> syncClockProvider;

  /**
   * Gson is the only dependency resolved eagerly in get() rather than wrapped in a Lazy.
   */
  public final Provider<Gson> gsonProvider;

  public CommunicationSenderFactory(PlanningModule module,
                                    Provider<RestControl> restControlProvider,
                                    Provider<CloudRequestFactory> cloudRequestFactoryProvider,
                                    Provider<ILoginInteractor> loginProvider,
                                    Provider<PlanningMessageReceiver> receiverProvider,
                                    Provider<SyncClock> syncClockProvider,
                                    Provider<Gson> gsonProvider) {

    // The constructor only stores references; no provider is called until get().
    this.module = module;
    this.restControlProvider = restControlProvider;
    this.cloudRequestFactoryProvider = cloudRequestFactoryProvider;
    this.loginProvider = loginProvider;
    this.receiverProvider = receiverProvider;
    this.syncClockProvider = syncClockProvider;
    this.gsonProvider = gsonProvider;
  }

  public static CommunicationSenderFactory create(PlanningModule module,
                                                  Provider<RestControl> restControlProvider,
                                                  Provider<CloudRequestFactory> cloudRequestFactoryProvider,
                                                  Provider<ILoginInteractor> loginProvider,
                                                  Provider<PlanningMessageReceiver> receiverProvider,
                                                  Provider<SyncClock> syncClockProvider,
                                                  Provider<Gson> gsonProvider) {

    // Static equivalent of the constructor, returning a new factory each time.
    return new CommunicationSenderFactory(module, restControlProvider,
            cloudRequestFactoryProvider,
            loginProvider,
            receiverProvider,
            syncClockProvider,
            gsonProvider);
  }

  /**
   * Takes Lazy wrappers instead of providers, so a caller that already holds Lazy instances can
   * build the port without this factory's fields.
   */
  public static PlanningCommunicationPort provideInstance(PlanningModule module,
                                                          Lazy<RestControl> restControlProvider,
                                                          Lazy<CloudRequestFactory> cloudRequestFactoryProvider,
                                                          Lazy<ILoginInteractor> loginProvider,
                                                          Lazy<PlanningMessageReceiver> receiverProvider,
                                                          Lazy<SyncClock> syncClockProvider,
                                                          Gson gson) {

    // checkNotNull returns its argument unchanged when it is non-null, so the module's sender
    // passes straight through.
    return Preconditions.checkNotNull(
            module
                    .provideCommunicationSender(restControlProvider, cloudRequestFactoryProvider,
                            loginProvider, receiverProvider, syncClockProvider, gson));
  }

  @Override
  public PlanningCommunicationPort get() {

    // Each DoubleCheck.lazy wrapper calls its provider at most once, on its first get(), and
    // returns that same object afterwards. New wrappers are made on every call here, so that
    // memoization does not carry over between separate get() calls.
    return provideInstance(module, DoubleCheck.lazy(restControlProvider),
            DoubleCheck.lazy(cloudRequestFactoryProvider),
            DoubleCheck.lazy(loginProvider),
            DoubleCheck.lazy(receiverProvider),
            DoubleCheck.lazy(syncClockProvider),
            gsonProvider.get());
  }
}
