/*
 * Declares inject overloads for geofence and tracking objects. TrackingConfigProvider,
 * TrackingBlockCommunicator and DocumentStore are also handed out by AppModule, whose providers
 * set no fields on them.
 */
package app.injection;

import app.geofence.GeofenceLocationController;
import app.documents.DocumentStore;
import com.galdavik.txflexapp.geofence.GeofenceBroadcastReceiver;
import com.galdavik.txflexapp.receivers.GeofencePlanningAlarmReceiver;
import tracking.TrackingBlockCommunicator;
import tracking.TrackingConfigProvider;

public interface GeofenceInjector {

    void inject(GeofencePlanningAlarmReceiver planningAlarm);

    void inject(TrackingConfigProvider eventBuffer);

    void inject(GeofenceLocationController geofenceHandler);

    void inject(GeofenceBroadcastReceiver geofenceBroadcastReceiver);

    void inject(TrackingBlockCommunicator eventBuffer);

    void inject(DocumentStore documentStore);

}
