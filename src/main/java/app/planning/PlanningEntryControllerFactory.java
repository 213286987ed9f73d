/*
 * Supplies PlanningController instances for dependency injection. The three providers are kept at
 * construction, and each get() asks them for a DriverController, an InstructionSetApi and a lazily
 * resolved communication port, then builds the controller through newInstance.
 */
package app.planning;

import app.control.DriverController;
import app.instructionset.InstructionSetApi;
import dagger.internal.Factory;
import dagger.internal.DoubleCheck;
import com.galdavik.txflexapp.planning.models.serviceaccess.cloudconnectorservice.communicationsenders.PlanningCommunicationPort;
import javax.inject.Provider;
import dagger.Lazy;

public final class PlanningEntryControllerFactory implements Factory<PlanningController>
{
    public final Provider<DriverController> feedbackServiceProvider;
    /**
     * This provider is never called directly by get(). It is wrapped in DoubleCheck.lazy, so the
     * port is fetched on the first Lazy.get() of a controller and cached after that.
     */
    public final Provider<PlanningCommunicationPort> senderProvider;
    public final Provider<InstructionSetApi> repositoryProvider;

    public PlanningEntryControllerFactory(Provider<DriverController> feedbackServiceProvider,
                                          Provider<PlanningCommunicationPort> senderProvider,
                                          Provider<InstructionSetApi> repositoryProvider)
    {
        this.feedbackServiceProvider = feedbackServiceProvider;
        this.senderProvider = senderProvider;
        this.repositoryProvider = repositoryProvider;
    }

    public static PlanningEntryControllerFactory create(Provider<DriverController> feedbackServiceProvider,
                                                        Provider<PlanningCommunicationPort> senderProvider,
                                                        Provider<InstructionSetApi> repositoryProvider)
    {
        return new PlanningEntryControllerFactory(
                feedbackServiceProvider,
                senderProvider,
                repositoryProvider
        );
    }

    /**
     * Builds a controller without the providers, so the caller supplies the Lazy sender itself.
     */
    public static PlanningController newInstance(DriverController feedbackService,
                                                 Lazy<PlanningCommunicationPort> sender,
                                                 InstructionSetApi repository)
    {
        return new PlanningController(
                feedbackService,
                sender,
                repository
        );
    }

    @Override
    public PlanningController get()
    {
        return newInstance(feedbackServiceProvider.get(),
                DoubleCheck.lazy(senderProvider),
                repositoryProvider.get());
    }
}
