/*
 * Fills the popupController field of an XmlParserPopupV2 with a PopupHandler taken from the stored
 * provider, through injectMembers or, for a caller that already holds a handler, the static
 * injectPopupController.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import popup.PopupHandler;

import javax.inject.Provider;

public final class XmlParserPopupV2_MembersInjector implements MembersInjector<XmlParserPopupV2> {
  private final Provider<PopupHandler> popupControllerProvider;

  public XmlParserPopupV2_MembersInjector(Provider<PopupHandler> popupControllerProvider) {
    this.popupControllerProvider = popupControllerProvider;
  }

  public static MembersInjector<XmlParserPopupV2> create(
      Provider<PopupHandler> popupControllerProvider) {
    return new XmlParserPopupV2_MembersInjector(popupControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserPopupV2 instance) {
    // Provider.get() runs on each injection, so whether instances share one handler depends on how
    // the provider is bound.
    injectPopupController(instance, popupControllerProvider.get());
  }

  public static void injectPopupController(XmlParserPopupV2 instance,
      PopupHandler popupController) {
    instance.popupController = popupController;
  }
}
