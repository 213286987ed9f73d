/*
 * Gives Dagger a way to fill the pictureFeedbackController field of an
 * XmlParserImageAcknowledgementFeedback with a DataService. The constructor and the static create
 * method both wrap a Provider. injectMembers takes a value from that Provider and passes it to the
 * static injectPictureFeedbackController, which writes the field directly.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DataService;

import javax.inject.Provider;

public final class XmlParserImageAcknowledgementFeedback_MembersInjector implements MembersInjector<XmlParserImageAcknowledgementFeedback> {
  private final Provider<DataService> pictureFeedbackControllerProvider;

  public XmlParserImageAcknowledgementFeedback_MembersInjector(Provider<DataService> pictureFeedbackControllerProvider) {
    this.pictureFeedbackControllerProvider = pictureFeedbackControllerProvider;
  }

  public static MembersInjector<XmlParserImageAcknowledgementFeedback> create(Provider<DataService> pictureFeedbackControllerProvider) {
    return new XmlParserImageAcknowledgementFeedback_MembersInjector(pictureFeedbackControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserImageAcknowledgementFeedback instance) {
    // Provider.get runs once per injectMembers call. Whether separate parsers share one
    // DataService therefore depends on how the provider is bound.
    injectPictureFeedbackController(instance, pictureFeedbackControllerProvider.get());
  }

  public static void injectPictureFeedbackController(XmlParserImageAcknowledgementFeedback instance,
      DataService pictureFeedbackController) {
    instance.pictureFeedbackController = pictureFeedbackController;
  }
}
