package popup;

import app.control.GeofencePlanning;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new controller on every get call and sets its geofence planning from the provider.
 */
public final class PopupControllerFactory implements Factory {
    public final Provider<GeofencePlanning> geofencePlanningProvider;

    public PopupControllerFactory(Provider<GeofencePlanning> provider) {
        this.geofencePlanningProvider = provider;
    }

    public static PopupControllerFactory create(Provider<GeofencePlanning> provider) {
        return new PopupControllerFactory(provider);
    }

    public static PopupController newInstance() {
        return new PopupController();
    }

    public PopupController get() {
        PopupController newInstance = newInstance();
        // geofencePlanning is assigned right after construction; handleNewPopup and showNotification
        // dereference it.
        PopupControllerMembersInjector.injectGeofencePlanning(newInstance, geofencePlanningProvider.get());
        return newInstance;
    }
}
