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
 * AppModule.provideReceiverSet. Several field names do not match their types: storageProvider
 * yields CloudPushListener (the sensor receiver), mapperProvider CloudPushReceiver, syncReceiverProvider
 * CloudConnectorReceiver, notificationProvider PopupListener, trackingProvider
 * PlanningDocumentControllerContract and alertProvider BaseContract. Go by the types when
 * rewiring.
 */
public final class ReceiverRegistryFactory implements Factory<PushFeatureSource> {
    public final AppModule module;
    public final Provider<IConfigReceiver> configReceiverProvider;
    public final Provider<CloudPushListener> storageProvider;
    public final Provider<CloudPushReceiver> mapperProvider;
    public final Provider<ILoginReceiver> loginReceiverProvider;
    public final Provider<PlanningMessageReceiver> planningReceiverProvider;
    public final Provider<CloudConnectorReceiver> syncReceiverProvider;
    public final Provider<PopupListener> notificationProvider;
    public final Provider<PlanningDocumentControllerContract> trackingProvider;
    public final Provider<ActivityReceiver> uploadProvider;
    public final Provider<BaseContract> alertProvider;

    public ReceiverRegistryFactory(AppModule module,
                                   Provider<IConfigReceiver> configReceiverProvider,
                                   Provider<CloudPushListener> storageProvider,
                                   Provider<CloudPushReceiver> mapperProvider,
                                   Provider<ILoginReceiver> loginReceiverProvider,
                                   Provider<PlanningMessageReceiver> planningReceiverProvider,
                                   Provider<CloudConnectorReceiver> syncReceiverProvider,
                                   Provider<PopupListener> notificationProvider,
                                   Provider<PlanningDocumentControllerContract> trackingProvider,
                                   Provider<ActivityReceiver> uploadProvider,
                                   Provider<BaseContract> alertProvider) {

        this.module = module;
        this.configReceiverProvider = configReceiverProvider;
        this.storageProvider = storageProvider;
        this.mapperProvider = mapperProvider;
        this.loginReceiverProvider = loginReceiverProvider;
        this.planningReceiverProvider = planningReceiverProvider;
        this.syncReceiverProvider = syncReceiverProvider;
        this.notificationProvider = notificationProvider;
        this.trackingProvider = trackingProvider;
        this.uploadProvider = uploadProvider;
        this.alertProvider = alertProvider;
    }

    public static ReceiverRegistryFactory create(AppModule module,
                                                 Provider<IConfigReceiver> configReceiverProvider,
                                                 Provider<CloudPushListener> storageProvider,
                                                 Provider<CloudPushReceiver> mapperProvider,
                                                 Provider<ILoginReceiver> loginReceiverProvider,
                                                 Provider<PlanningMessageReceiver> planningReceiverProvider,
                                                 Provider<CloudConnectorReceiver> syncReceiverProvider,
                                                 Provider<PopupListener> notificationProvider,
                                                 Provider<PlanningDocumentControllerContract> trackingProvider,
                                                 Provider<ActivityReceiver> uploadProvider,
                                                 Provider<BaseContract> alertProvider) {
        return new ReceiverRegistryFactory(module, configReceiverProvider, storageProvider, mapperProvider, loginReceiverProvider, planningReceiverProvider, syncReceiverProvider, notificationProvider, trackingProvider, uploadProvider, alertProvider);
    }


    /**
     * Static provision path. All ten arguments are distinct types, so the compiler catches a type
     * mismatch, but their order must still track provideReceiverSet exactly. checkProvided rejects
     * a null registry.
     */
    public static PushFeatureSource provideReceiverRegistry(AppModule module, IConfigReceiver configReceiver, CloudPushListener connection, CloudPushReceiver cloudPushReceiver, ILoginReceiver loginReceiver, PlanningMessageReceiver planningReceiver, CloudConnectorReceiver cloudConnectorReceiver, PopupListener popupListener, PlanningDocumentControllerContract usageStorage, ActivityReceiver uploadService, BaseContract alertService) {
        return Preconditions.checkNotNullFromProvides(module.provideReceiverSet(configReceiver, connection, cloudPushReceiver, loginReceiver, planningReceiver, cloudConnectorReceiver, popupListener, usageStorage, uploadService, alertService));
    }

    @Override
    public PushFeatureSource get() {
        // Every dependency provider is resolved on each call, in declared order, before the
        // registry is built; constructing the registry eagerly instantiates all ten unless they
        // are scoped.
        return provideReceiverRegistry(module, configReceiverProvider.get(), storageProvider.get(), mapperProvider.get(), loginReceiverProvider.get(), planningReceiverProvider.get(), syncReceiverProvider.get(), notificationProvider.get(), trackingProvider.get(), uploadProvider.get(), alertProvider.get());
    }

}
