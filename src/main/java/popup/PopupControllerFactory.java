package popup;

import app.control.GeofencePlanning;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new controller on every get call and sets its planning settings from the provider.
 */
public final class PopupControllerFactory implements Factory {
    public final Provider<GeofencePlanning> settingsProvider;

    public PopupControllerFactory(Provider<GeofencePlanning> provider) {
        this.settingsProvider = provider;
    }

    public static PopupControllerFactory create(Provider<GeofencePlanning> provider) {
        return new PopupControllerFactory(provider);
    }

    public static PopupController newInstance() {
        return new PopupController();
    }

    public PopupController get() {
        PopupController newInstance = newInstance();
        // Settings are assigned right after construction; handleNewPopup and showNotification
        // dereference them.
        PopupControllerMembersInjector.injectSettings(newInstance, settingsProvider.get());
        return newInstance;
    }
}
