package popup;

import app.control.GeofencePlanning;

import dagger.MembersInjector;

public final class PopupControllerMembersInjector implements MembersInjector<PopupController> {

    /**
     * Plain field assignment; a null geofencePlanning value is accepted here and fails only when used.
     */
    public static void injectGeofencePlanning(PopupController popupController, GeofencePlanning geofencePlanning) {
        popupController.geofencePlanning = geofencePlanning;
    }

    @Override
    public void injectMembers(PopupController popupController) {
        // Injection is done through injectGeofencePlanning by the factory.
    }
}
