/*
 * Builds a MainServiceLoginEventHandler from nine collaborators. The constructor stores the module
 * and one provider per collaborator. get resolves every provider and passes the values to the
 * static provideMainServiceLoginEventHandler, which forwards them to the module and checks the
 * result for null. The module constructs the handler, so this class decides only when dependencies
 * are fetched, not how the handler is made. No instance is cached, and every get yields whatever
 * the module returns for that call.
 */
package app.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.comm.SyncSender;
import app.connection.ConnectionControl;
import app.mail.MailService;
import app.mainservice.MainServiceLoginEventHandler;
import app.planning.PlanningRepository;
import app.planning.Refreshable;
import app.request.RestControl;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.login.models.ILogoutInteractor;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import javax.inject.Provider;

/**
 * Factory for MainServiceLoginEventHandler backed by MainServiceLoginEventHandlerModule rather than
 * AppModule. Unlike the other factories here, its fields are private and it has no static create
 * method.
 */
public final class MainServiceLoginEventHandlerFactory implements Factory<MainServiceLoginEventHandler> {
  /**
   * Module that does the construction; it receives every provideMainServiceLoginEventHandler call
   * this factory makes.
   */
  private final MainServiceLoginEventHandlerModule module;

  /**
   * Each provider field maps to one handler constructor argument. Their order mirrors the
   * parameter order of the static method and of the module method.
   */
  private final Provider<RestControl> restControlProvider;

  private final Provider<ConnectionControl> connectionControlProvider;

  private final Provider<ILoginInteractor> loginInteractorProvider;

  private final Provider<ILogoutInteractor> logoutInteractorProvider;

  private final Provider<PlanningCommunicationPort> planningCommunicationPortProvider;

  private final Provider<SyncSender> syncSenderProvider;

  private final Provider<Refreshable> refreshableProvider;

  private final Provider<PlanningRepository> planningRepositoryProvider;

  private final Provider<MailService> mailServiceProvider;

  /**
   * Every argument is stored as given. A null provider goes unnoticed until get calls it and fails
   * with a NullPointerException.
   */
  public MainServiceLoginEventHandlerFactory(MainServiceLoginEventHandlerModule module,
      Provider<RestControl> restControlProvider,
      Provider<ConnectionControl> connectionControlProvider,
      Provider<ILoginInteractor> loginInteractorProvider,
      Provider<ILogoutInteractor> logoutInteractorProvider,
      Provider<PlanningCommunicationPort> planningCommunicationPortProvider,
      Provider<SyncSender> syncSenderProvider, Provider<Refreshable> refreshableProvider,
      Provider<PlanningRepository> planningRepositoryProvider,
      Provider<MailService> mailServiceProvider) {
    this.module = module;
    this.restControlProvider = restControlProvider;
    this.connectionControlProvider = connectionControlProvider;
    this.loginInteractorProvider = loginInteractorProvider;
    this.logoutInteractorProvider = logoutInteractorProvider;
    this.planningCommunicationPortProvider = planningCommunicationPortProvider;
    this.syncSenderProvider = syncSenderProvider;
    this.refreshableProvider = refreshableProvider;
    this.planningRepositoryProvider = planningRepositoryProvider;
    this.mailServiceProvider = mailServiceProvider;
  }

  @Override
  public MainServiceLoginEventHandler get() {
    // All nine providers are resolved eagerly, in constructor order, on every call, so none of
    // these dependencies may depend back on this handler.
    return provideMainServiceLoginEventHandler(module, restControlProvider.get(), connectionControlProvider.get(), loginInteractorProvider.get(), logoutInteractorProvider.get(), planningCommunicationPortProvider.get(), syncSenderProvider.get(), refreshableProvider.get(), planningRepositoryProvider.get(), mailServiceProvider.get());
  }

  /**
   * The argument order must match MainServiceLoginEventHandlerModule.provideMainServiceLoginEventHandler exactly.
   * Since the module always constructs a new object, the null check is a guard only.
   */
  public static MainServiceLoginEventHandler provideMainServiceLoginEventHandler(MainServiceLoginEventHandlerModule instance,
      RestControl restControl, ConnectionControl connectionControl,
      ILoginInteractor loginInteractor, ILogoutInteractor logoutInteractor,
      PlanningCommunicationPort planningCommunicationPort, SyncSender syncSender,
      Refreshable refreshable, PlanningRepository planningRepository, MailService mailService) {
    // Preconditions.checkNotNull is used here rather than the provides-specific variant, so a null
    // result throws a NullPointerException without a message naming a provides method.
    return Preconditions.checkNotNull(instance.provideMainServiceLoginEventHandler(restControl, connectionControl, loginInteractor, logoutInteractor, planningCommunicationPort, syncSender, refreshable, planningRepository, mailService));
  }
}
