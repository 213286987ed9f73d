/*
 * Fills the pictureFeedbackController field of an XmlParserImage with a DataService for Dagger.
 * injectMembers takes one value from the wrapped Provider on each call and hands it to the static
 * injectPictureFeedbackController, which assigns the field directly.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DataService;

import javax.inject.Provider;

public final class XmlParserImage_MembersInjector implements MembersInjector<XmlParserImage> {
  private final Provider<DataService> pictureFeedbackControllerProvider;

  public XmlParserImage_MembersInjector(Provider<DataService> pictureFeedbackControllerProvider) {
    this.pictureFeedbackControllerProvider = pictureFeedbackControllerProvider;
  }

  public static MembersInjector<XmlParserImage> create(Provider<DataService> pictureFeedbackControllerProvider) {
    return new XmlParserImage_MembersInjector(pictureFeedbackControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserImage instance) {
    injectPictureFeedbackController(instance, pictureFeedbackControllerProvider.get());
  }

  public static void injectPictureFeedbackController(XmlParserImage instance,
      DataService pictureFeedbackController) {
    // The field is written without any check, so a null from the provider is stored as is.
    instance.pictureFeedbackController = pictureFeedbackController;
  }
}
