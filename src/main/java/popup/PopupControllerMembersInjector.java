package popup;

import app.control.GeofencePlanning;

import dagger.MembersInjector;

public final class PopupControllerMembersInjector implements MembersInjector<PopupController> {

    /**
     * Plain field assignment; a null settings value is accepted here and fails only when used.
     */
    public static void injectSettings(PopupController popupController, GeofencePlanning settings) {
        popupController.settings = settings;
    }

    @Override
    public void injectMembers(PopupController popupController) {
        // Injection is done through injectSettings by the factory.
    }
}
