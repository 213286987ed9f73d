/*
 * Dagger members injector for XmlParserDocumentData that, on injectMembers, takes one
 * DocumentController from its provider and assigns it to the parser's package-visible
 * documentController field.
 */
package com.galdavik.txflexapp.parsers;

import app.control.DocumentController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmlParserDocumentData_MembersInjector implements MembersInjector<XmlParserDocumentData> {
  private final Provider<DocumentController> documentControllerProvider;

  public XmlParserDocumentData_MembersInjector(Provider<DocumentController> documentControllerProvider) {
    this.documentControllerProvider = documentControllerProvider;
  }

  public static MembersInjector<XmlParserDocumentData> create(
      Provider<DocumentController> documentControllerProvider) {
    return new XmlParserDocumentData_MembersInjector(documentControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserDocumentData instance) {
    // The controller must be set here before parseXml runs, since parseXml calls it without a null
    // check.
    injectDocumentController(instance, documentControllerProvider.get());
  }

  public static void injectDocumentController(XmlParserDocumentData instance,
      DocumentController documentController) {
    instance.documentController = documentController;
  }
}
