/*
 * Assigns the geofence planner and the alarm handler fields of a GeofencePlanningAlarmReceiver
 * instance directly, one static method per field; neither method checks for null.
 */
package app.receivers;

import com.galdavik.txflexapp.receivers.GeofencePlanningAlarmReceiver;

import app.control.GeofencePlanning;
import popup.PopupHandler;

public final class GeofenceReceiverMembersInjector {

    public static void injectFirstDependency(GeofencePlanningAlarmReceiver instance, GeofencePlanning geofencePlanner) {
        instance.geofencePlanner = geofencePlanner;
    }

    public static void injectSecondDependency(GeofencePlanningAlarmReceiver instance, PopupHandler geofenceAlarmHandler) {
        instance.geofenceAlarmHandler = geofenceAlarmHandler;
    }
}
