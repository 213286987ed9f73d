/*
 * Sets the two injected fields of XmlParserSettingsV3 from providers. The static create method and
 * the constructor only store the providers, so nothing is fetched until injection runs. Each
 * injectMembers call asks each provider for a value and assigns documentController first, then
 * settingsController. Static helpers do the assignments by writing the package-visible fields
 * directly.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DocumentController;
import app.control.ColorSettings;

import javax.inject.Provider;

public final class XmlParserSettingsV3_MembersInjector
        implements MembersInjector<XmlParserSettingsV3> {
    /**
     * The constructor and create take this provider first and the settings provider second. The
     * two providers have different types, so passing them in swapped order does not compile.
     */
    private final Provider<DocumentController> documentControllerProvider;

    private final Provider<ColorSettings> settingsControllerProvider;

    public XmlParserSettingsV3_MembersInjector(
            Provider<DocumentController> documentControllerProvider,
            Provider<ColorSettings> settingsControllerProvider) {
        this.documentControllerProvider = documentControllerProvider;
        this.settingsControllerProvider = settingsControllerProvider;
    }

    public static MembersInjector<XmlParserSettingsV3> create(
            Provider<DocumentController> documentControllerProvider,
            Provider<ColorSettings> settingsControllerProvider) {
        return new XmlParserSettingsV3_MembersInjector(documentControllerProvider,
                settingsControllerProvider);
    }

    public static void injectDocumentController(XmlParserSettingsV3 instance,
                                                DocumentController documentController) {
        instance.documentController = documentController;
    }

    public static void injectSettingsController(XmlParserSettingsV3 instance,
                                                ColorSettings settingsController) {
        instance.settingsController = settingsController;
    }

    @Override
    public void injectMembers(XmlParserSettingsV3 instance) {
        // Each provider is asked once per call. Neither field is read before parseXml, so the
        // order of the two assignments does not affect the parser.
        injectDocumentController(instance, documentControllerProvider.get());
        injectSettingsController(instance, settingsControllerProvider.get());
    }
}
