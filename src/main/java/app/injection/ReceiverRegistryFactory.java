/*
 * Builds the PushFeatureSource by passing ten receivers, listeners and controllers to
 * AppModule.provideReceiverSet. The constructor, or the equivalent static create, only stores the
 * module and the ten providers; nothing is resolved until get(). Each get() then resolves all ten
 * providers in declared order and hands them with the module to the static
 * provideReceiverRegistry, which rejects a null result. The static method can also be used
 * directly when the ten objects are already built.
 */
package app.injection;

import app.base.BaseContract;
import app.connection.PushFeatureSource;
import cloud.melvirex.CloudPushReceiver;
import cloudconnector.CloudConnectorReceiver;
import com.galdavik.txflexapp.core.config.receivers.IConfigReceiver;
import com.galdavik.txflexapp.login.receivers.ILoginReceiver;
import com.galdavik.txflexapp.planning.models.serviceaccess.receivers.PlanningMessageReceiver;
import cloud.melvirex.CloudPushListener;
import com.galdavik.txflexapp.activitymanagement.receivers.ActivityReceiver;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import listeners.PopupListener;
import planning.scan.contract.PlanningDocumentControllerContract;

/**
 * Supplies PushFeatureSource by handing ten receivers and services to
 * AppModule.provideReceiverSet.
 */
public final class ReceiverRegistryFactory implements Factory<PushFeatureSource> {
    /**
     * The module that does the combining; this factory only gathers its inputs.
     */
    public final AppModule module;
    /**
     * The ten provider fields follow the same order as the constructor, create, get and
     * provideReceiverSet parameters; keep all five in step when adding or removing one.
     */
    public final Provider<IConfigReceiver> configReceiverProvider;
    public final Provider<CloudPushListener> cloudPushListenerProvider;
    public final Provider<CloudPushReceiver> cloudPushReceiverProvider;
    public final Provider<ILoginReceiver> loginReceiverProvider;
    public final Provider<PlanningMessageReceiver> planningReceiverProvider;
    public final Provider<CloudConnectorReceiver> cloudConnectorReceiverProvider;
    public final Provider<PopupListener> popupListenerProvider;
    public final Provider<PlanningDocumentControllerContract> planningDocumentControllerContractProvider;
    public final Provider<ActivityReceiver> activityReceiverProvider;
    public final Provider<BaseContract> baseContractProvider;

    /**
     * Stores each argument as given; no provider is called here, so building the factory does not
     * create any receiver.
     */
    public ReceiverRegistryFactory(AppModule module,
                                   Provider<IConfigReceiver> configReceiverProvider,
                                   Provider<CloudPushListener> cloudPushListenerProvider,
                                   Provider<CloudPushReceiver> cloudPushReceiverProvider,
                                   Provider<ILoginReceiver> loginReceiverProvider,
                                   Provider<PlanningMessageReceiver> planningReceiverProvider,
                                   Provider<CloudConnectorReceiver> cloudConnectorReceiverProvider,
                                   Provider<PopupListener> popupListenerProvider,
                                   Provider<PlanningDocumentControllerContract> planningDocumentControllerContractProvider,
                                   Provider<ActivityReceiver> activityReceiverProvider,
                                   Provider<BaseContract> baseContractProvider) {

        this.module = module;
        this.configReceiverProvider = configReceiverProvider;
        this.cloudPushListenerProvider = cloudPushListenerProvider;
        this.cloudPushReceiverProvider = cloudPushReceiverProvider;
        this.loginReceiverProvider = loginReceiverProvider;
        this.planningReceiverProvider = planningReceiverProvider;
        this.cloudConnectorReceiverProvider = cloudConnectorReceiverProvider;
        this.popupListenerProvider = popupListenerProvider;
        this.planningDocumentControllerContractProvider = planningDocumentControllerContractProvider;
        this.activityReceiverProvider = activityReceiverProvider;
        this.baseContractProvider = baseContractProvider;
    }

    /**
     * Equivalent to the constructor with the same eleven arguments in the same order.
     */
    public static ReceiverRegistryFactory create(AppModule module,
                                                 Provider<IConfigReceiver> configReceiverProvider,
                                                 Provider<CloudPushListener> cloudPushListenerProvider,
                                                 Provider<CloudPushReceiver> cloudPushReceiverProvider,
                                                 Provider<ILoginReceiver> loginReceiverProvider,
                                                 Provider<PlanningMessageReceiver> planningReceiverProvider,
                                                 Provider<CloudConnectorReceiver> cloudConnectorReceiverProvider,
                                                 Provider<PopupListener> popupListenerProvider,
                                                 Provider<PlanningDocumentControllerContract> planningDocumentControllerContractProvider,
                                                 Provider<ActivityReceiver> activityReceiverProvider,
                                                 Provider<BaseContract> baseContractProvider) {
        return new ReceiverRegistryFactory(module, configReceiverProvider, cloudPushListenerProvider, cloudPushReceiverProvider, loginReceiverProvider, planningReceiverProvider, cloudConnectorReceiverProvider, popupListenerProvider, planningDocumentControllerContractProvider, activityReceiverProvider, baseContractProvider);
    }


    /**
     * Forwards the ten objects unchanged and in parameter order to provideReceiverSet;
     * checkNotNullFromProvides turns a null result into a NullPointerException.
     */
    public static PushFeatureSource provideReceiverRegistry(AppModule module, IConfigReceiver configReceiver, CloudPushListener cloudPushListener, CloudPushReceiver cloudPushReceiver, ILoginReceiver loginReceiver, PlanningMessageReceiver planningReceiver, CloudConnectorReceiver cloudConnectorReceiver, PopupListener popupListener, PlanningDocumentControllerContract planningDocumentControllerContract, ActivityReceiver activityReceiver, BaseContract baseContract) {
        return Preconditions.checkNotNullFromProvides(module.provideReceiverSet(configReceiver, cloudPushListener, cloudPushReceiver, loginReceiver, planningReceiver, cloudConnectorReceiver, popupListener, planningDocumentControllerContract, activityReceiver, baseContract));
    }

    /**
     * Every get() asks all ten providers again, so reuse of an instance depends on each provider's
     * scoping, and one call can create several objects.
     */
    @Override
    public PushFeatureSource get() {
        // Java evaluates these arguments left to right, so the config receiver is resolved first
        // and the base contract last; if any provider throws, later ones are never called and no
        // PushFeatureSource is produced.
        return provideReceiverRegistry(module, configReceiverProvider.get(), cloudPushListenerProvider.get(), cloudPushReceiverProvider.get(), loginReceiverProvider.get(), planningReceiverProvider.get(), cloudConnectorReceiverProvider.get(), popupListenerProvider.get(), planningDocumentControllerContractProvider.get(), activityReceiverProvider.get(), baseContractProvider.get());
    }

}
