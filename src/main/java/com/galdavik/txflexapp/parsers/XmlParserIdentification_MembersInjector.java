/*
 * Fills the three @Inject fields of XmlParserIdentification from Dagger Provider objects. create
 * builds an injector that holds the providers. injectMembers asks each provider for a value and
 * assigns it through the static inject methods, which can also be used on their own with
 * ready-made values.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DocumentController;
import app.control.TrailerRepository;

import javax.inject.Provider;

import app.analytics.UserPropertyReporter;

public final class XmlParserIdentification_MembersInjector implements MembersInjector<XmlParserIdentification> {
  /**
   * Each provider is called again on every injectMembers call, so sharing of instances depends on
   * the provider's binding.
   */
  private final Provider<DocumentController> documentControllerProvider;

  private final Provider<TrailerRepository> trailerControllerProvider;

  private final Provider<UserPropertyReporter> userPropertyUpdaterProvider;

  public XmlParserIdentification_MembersInjector(
      Provider<DocumentController> documentControllerProvider,
      Provider<TrailerRepository> trailerControllerProvider,
      Provider<UserPropertyReporter> userPropertyUpdaterProvider) {
    this.documentControllerProvider = documentControllerProvider;
    this.trailerControllerProvider = trailerControllerProvider;
    this.userPropertyUpdaterProvider = userPropertyUpdaterProvider;
  }

  public static MembersInjector<XmlParserIdentification> create(
      Provider<DocumentController> documentControllerProvider,
      Provider<TrailerRepository> trailerControllerProvider,
      Provider<UserPropertyReporter> userPropertyUpdaterProvider) {
    return new XmlParserIdentification_MembersInjector(documentControllerProvider, trailerControllerProvider, userPropertyUpdaterProvider);
  }

  /**
   * Assigns the package-private field directly, with no null check.
   */
  public static void injectDocumentController(XmlParserIdentification instance,
      DocumentController documentController) {
    instance.documentController = documentController;
  }

  public static void injectTrailerController(XmlParserIdentification instance,
      TrailerRepository trailerController) {
    instance.trailerController = trailerController;
  }

  public static void injectUserPropertyUpdater(XmlParserIdentification instance,
      UserPropertyReporter userPropertyUpdater) {
    instance.userPropertyUpdater = userPropertyUpdater;
  }

  /**
   * Fills the document controller, trailer repository and user property reporter, in that order.
   */
  public void injectMembers(XmlParserIdentification instance) {
    injectDocumentController(instance, documentControllerProvider.get());
    injectTrailerController(instance, trailerControllerProvider.get());
    injectUserPropertyUpdater(instance, userPropertyUpdaterProvider.get());
  }
}
