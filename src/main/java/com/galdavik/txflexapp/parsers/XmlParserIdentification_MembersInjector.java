package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DocumentController;
import app.control.TrailerRepository;

import pb.a_2;

import property.UserPropertyUpdater;

/**
 * Sets the three injected fields of XmlParserIdentification from their providers.
 */
public final class XmlParserIdentification_MembersInjector implements MembersInjector<XmlParserIdentification> {
  private final a_2<DocumentController> documentControllerProvider;

  private final a_2<TrailerRepository> trailerControllerProvider;

  private final a_2<UserPropertyUpdater> userPropertyUpdaterProvider;

  public XmlParserIdentification_MembersInjector(
      a_2<DocumentController> documentControllerProvider,
      a_2<TrailerRepository> trailerControllerProvider,
      a_2<UserPropertyUpdater> userPropertyUpdaterProvider) {
    this.documentControllerProvider = documentControllerProvider;
    this.trailerControllerProvider = trailerControllerProvider;
    this.userPropertyUpdaterProvider = userPropertyUpdaterProvider;
  }

  public static MembersInjector<XmlParserIdentification> create(
      a_2<DocumentController> documentControllerProvider,
      a_2<TrailerRepository> trailerControllerProvider,
      a_2<UserPropertyUpdater> userPropertyUpdaterProvider) {
    return new XmlParserIdentification_MembersInjector(documentControllerProvider, trailerControllerProvider, userPropertyUpdaterProvider);
  }

  public static void injectDocumentController(XmlParserIdentification instance,
      DocumentController documentController) {
    instance.documentController = documentController;
  }

  public static void injectTrailerController(XmlParserIdentification instance,
      TrailerRepository trailerController) {
    instance.trailerController = trailerController;
  }

  public static void injectUserPropertyUpdater(XmlParserIdentification instance,
      UserPropertyUpdater userPropertyUpdater) {
    instance.userPropertyUpdater = userPropertyUpdater;
  }

  /**
   * Each provider's get() is called once per injection, in field order.
   */
  public void injectMembers(XmlParserIdentification instance) {
    injectDocumentController(instance, documentControllerProvider.get());
    injectTrailerController(instance, trailerControllerProvider.get());
    injectUserPropertyUpdater(instance, userPropertyUpdaterProvider.get());
  }
}
