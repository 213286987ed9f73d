package com.galdavik.txflexapp.parsers;

import La.b_2;

import popup.PopupHandler;

import pb.a_2;

/**
 * Copies one PopupHandler from its provider into a new XmlParserPopupV2 field, with one provider
 * lookup per injected instance.
 */
public final class XmlParserPopupV2_MembersInjector implements b_2<XmlParserPopupV2> {
  private final a_2<PopupHandler> popupControllerProvider;

  public XmlParserPopupV2_MembersInjector(a_2<PopupHandler> popupControllerProvider) {
    this.popupControllerProvider = popupControllerProvider;
  }

  public static b_2<XmlParserPopupV2> create(
      a_2<PopupHandler> popupControllerProvider) {
    return new XmlParserPopupV2_MembersInjector(popupControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserPopupV2 instance) {
    // The provider is asked once on every call, so each injected parser may get a different
    // handler instance.
    injectPopupController(instance, popupControllerProvider.get());
  }

  public static void injectPopupController(XmlParserPopupV2 instance,
      PopupHandler popupController) {
    // Writes the field straight, so it must be package-visible on XmlParserPopupV2 and is
    // overwritten on a repeat call.
    instance.popupController = popupController;
  }
}
