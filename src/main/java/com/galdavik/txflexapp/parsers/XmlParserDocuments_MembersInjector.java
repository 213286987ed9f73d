/*
 * Dagger members injector for XmlParserDocuments: injectMembers takes a DocumentController from
 * the provider and writes it into the parser's documentController field, which parseXml relies on
 * when it hands over the parsed list.
 */
package com.galdavik.txflexapp.parsers;

import app.control.DocumentController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmlParserDocuments_MembersInjector implements MembersInjector<XmlParserDocuments> {
  private final Provider<DocumentController> documentControllerProvider;

  public XmlParserDocuments_MembersInjector(Provider<DocumentController> documentControllerProvider) {
    this.documentControllerProvider = documentControllerProvider;
  }

  public static MembersInjector<XmlParserDocuments> create(
      Provider<DocumentController> documentControllerProvider) {
    return new XmlParserDocuments_MembersInjector(documentControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserDocuments instance) {
    injectDocumentController(instance, documentControllerProvider.get());
  }

  public static void injectDocumentController(XmlParserDocuments instance,
      DocumentController documentController) {
    // Writing the package-visible field directly is only possible because this class sits in the
    // parser's package.
    instance.documentController = documentController;
  }
}
