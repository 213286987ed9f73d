package app.injection;

import app.geofence.GeofenceLocationController;
import app.documents.DocumentStore;
import app.messaging.MessageHandler;
import com.galdavik.txflexapp.geofence.GeofenceBroadcastReceiver;
import com.galdavik.txflexapp.receivers.GeofencePlanningAlarmReceiver;
import tracking.TrackingBlockCommunicator;
import tracking.TrackingConfigProvider;

/**
 * Members-injection entry points for geofence and tracking objects created outside the graph.
 * Parameter names do not always match the type; the type decides what gets filled.
 */
public interface GeofenceInjector {

    void injectPlanningAlarm(GeofencePlanningAlarmReceiver planningAlarm);

    void injectTripHandler(TrackingConfigProvider eventBuffer);

    void injectGeofenceHandler(GeofenceLocationController geofenceHandler);

    void injectGeofenceReceiver(GeofenceBroadcastReceiver geofenceBroadcastReceiver);

    void injectEventBuffer(TrackingBlockCommunicator eventBuffer);

    void injectMessageHandler(MessageHandler messageHandler);

    void injectDocumentStore(DocumentStore documentStore);

}
