/*
 * Dagger members injector for XmlParserDocumentSession: it holds a provider of DataService and, in
 * injectMembers, fetches one instance and stores it in the parser's pictureFeedbackController
 * field.
 */
package com.galdavik.txflexapp.parsers;

import app.control.DataService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmlParserDocumentSession_MembersInjector implements MembersInjector<XmlParserDocumentSession> {
  private final Provider<DataService> pictureFeedbackControllerProvider;

  public XmlParserDocumentSession_MembersInjector(
      Provider<DataService> pictureFeedbackControllerProvider) {
    this.pictureFeedbackControllerProvider = pictureFeedbackControllerProvider;
  }

  public static MembersInjector<XmlParserDocumentSession> create(
      Provider<DataService> pictureFeedbackControllerProvider) {
    return new XmlParserDocumentSession_MembersInjector(pictureFeedbackControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserDocumentSession instance) {
    // Fetches from the provider on every injection.
    injectPictureFeedbackController(instance, pictureFeedbackControllerProvider.get());
  }

  /**
   * Also usable on its own with a ready instance, since it needs no provider.
   */
  public static void injectPictureFeedbackController(XmlParserDocumentSession instance,
      DataService pictureFeedbackController) {
    instance.pictureFeedbackController = pictureFeedbackController;
  }
}
