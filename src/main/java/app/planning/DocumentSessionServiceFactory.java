/*
 * Builds a PlanningEntryController for Dagger from four providers. On every get() call the first
 * three dependencies are resolved at once. The communication port is wrapped in a Lazy, so it is
 * requested from its provider only when the controller first asks for it. Nothing is cached across
 * calls, so each get() yields a new controller.
 */
package app.planning;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import app.instructionset.InstructionSetApi;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import config.flags.FeedbackSender;
import javax.inject.Provider;

public final class DocumentSessionServiceFactory implements Factory<PlanningEntryController> {
  /**
   * Supplies the InstructionSetApi given as the controller's first constructor argument.
   */
  public final Provider<InstructionSetApi> repositoryProvider;

  public final Provider<FeedbackSender> settingsProvider;

  public final Provider<PlanningRepository> serviceProvider;

  public final Provider<PlanningCommunicationPort> communicationSenderProvider;

  public DocumentSessionServiceFactory(Provider<InstructionSetApi> repositoryProvider, Provider<FeedbackSender> settingsProvider, Provider<PlanningRepository> serviceProvider, Provider<PlanningCommunicationPort> communicationSenderProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsProvider = settingsProvider;
    this.serviceProvider = serviceProvider;
    this.communicationSenderProvider = communicationSenderProvider;
  }

  public static DocumentSessionServiceFactory create(Provider<InstructionSetApi> repositoryProvider, Provider<FeedbackSender> settingsProvider, Provider<PlanningRepository> serviceProvider, Provider<PlanningCommunicationPort> communicationSenderProvider) {
    return new DocumentSessionServiceFactory(repositoryProvider, settingsProvider, serviceProvider, communicationSenderProvider);
  }

  /**
   * Builds the controller directly from resolved values, so the caller must already hold the port
   * as a Lazy.
   */
  public static PlanningEntryController newInstance(InstructionSetApi repository, FeedbackSender settings, PlanningRepository service, Lazy<PlanningCommunicationPort> communicationSender) {
    return new PlanningEntryController(repository, settings, service, communicationSender);
  }

  @Override
  public PlanningEntryController get() {
    // DoubleCheck.lazy makes a new Lazy on each call; that Lazy fetches the port on its first
    // get() and returns the same instance afterwards.
    return newInstance(repositoryProvider.get(), settingsProvider.get(), serviceProvider.get(), DoubleCheck.lazy(communicationSenderProvider));
  }
}
