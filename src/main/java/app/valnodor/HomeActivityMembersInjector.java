/*
 * Writes dependencies straight into fields of a HomeActivity through static methods, one field per
 * method and with no checks, so those fields must be visible from this class. Method and parameter
 * names differ from the fields they set: injectSensorManager sets routeModel, injectLogger sets
 * snackbarHelper, and injectAppSettings sets navigationHelper.
 */
package app.valnodor;

import tracking.DocumentResultCallbacks;
import app.di.ActivityResultHandler;
import app.geofence.GeofencePlanningController;
import app.refill.RefillIntentFactory;
import app.route.RouteModel;
import app.snackbar.SnackbarHelper;

import com.galdavik.txflexapp.home.views.activities.HomeActivity;

public final class HomeActivityMembersInjector {
    public static void injectAppSettings(HomeActivity object, DocumentResultCallbacks appSettings) {
        object.navigationHelper = appSettings;
    }

    public static void injectUserSession(HomeActivity object, ActivityResultHandler userSession) {
        object.activityResultHandler = userSession;
    }

    public static void injectDeviceInfo(HomeActivity object, RefillIntentFactory deviceInfo) {
        object.carPayIntentProvider = deviceInfo;
    }

    /**
     * Assigns sessionHandler from a GeofencePlanningController.
     */
    public static void injectTripState(HomeActivity object, GeofencePlanningController tripState) {
        object.sessionHandler = tripState;
    }

    public static void injectSensorManager(HomeActivity object, RouteModel routeModel) {
        object.routeModel = routeModel;
    }


    public static void injectLogger(HomeActivity object, SnackbarHelper logger) {
        object.snackbarHelper = logger;
    }
}
