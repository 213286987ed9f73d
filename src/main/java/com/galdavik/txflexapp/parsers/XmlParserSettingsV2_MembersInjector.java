/*
 * Sets the settingsController field of XmlParserSettingsV2 from a Provider. The static create
 * method and the constructor only store the provider, so nothing is fetched until injection runs.
 * Each injectMembers call asks the provider for a value and writes it through
 * injectSettingsController, which assigns the package-visible field directly.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.ColorSettings;

import javax.inject.Provider;

public final class XmlParserSettingsV2_MembersInjector
        implements MembersInjector<XmlParserSettingsV2> {
    private final Provider<ColorSettings> settingsControllerProvider;

    public XmlParserSettingsV2_MembersInjector(
            Provider<ColorSettings> settingsControllerProvider) {
        this.settingsControllerProvider = settingsControllerProvider;
    }

    public static MembersInjector<XmlParserSettingsV2> create(
            Provider<ColorSettings> settingsControllerProvider) {
        return new XmlParserSettingsV2_MembersInjector(settingsControllerProvider);
    }

    public static void injectSettingsController(XmlParserSettingsV2 instance,
                                                ColorSettings settingsController) {
        instance.settingsController = settingsController;
    }

    @Override
    public void injectMembers(XmlParserSettingsV2 instance) {
        injectSettingsController(instance, settingsControllerProvider.get());
    }
}
