/*
 * Dagger members injector for XmlParserDeleteDocuments: it keeps a Provider of DocumentController,
 * and each injectMembers call takes one instance and assigns the parser's package-private
 * documentController field.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import app.control.DocumentController;

import javax.inject.Provider;

public final class XmlParserDeleteDocuments_MembersInjector implements MembersInjector<XmlParserDeleteDocuments> {
  private final Provider<DocumentController> documentControllerProvider;

  public XmlParserDeleteDocuments_MembersInjector(
      Provider<DocumentController> documentControllerProvider) {
    this.documentControllerProvider = documentControllerProvider;
  }

  public static MembersInjector<XmlParserDeleteDocuments> create(
      Provider<DocumentController> documentControllerProvider) {
    return new XmlParserDeleteDocuments_MembersInjector(documentControllerProvider);
  }

  /**
   * Static so the field can also be set directly, without building an injector around a provider.
   */
  public static void injectDocumentController(XmlParserDeleteDocuments instance,
      DocumentController documentController) {
    instance.documentController = documentController;
  }

  @Override
  public void injectMembers(XmlParserDeleteDocuments instance) {
    injectDocumentController(instance, documentControllerProvider.get());
  }
}
