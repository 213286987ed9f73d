/*
 * Fills the four @Inject fields of XmlParserGenericSettings from Dagger Provider objects. create
 * builds an injector that holds the providers. Each injectMembers call then asks every provider
 * for a value and assigns it through the static inject methods, which can also be called directly
 * with ready-made values. The fields are package-private, so this injector sits in the same
 * package as the class it fills.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import com.galdavik.txflexapp.logging.ILoggingController;

import app.control.DocumentController;

import javax.inject.Provider;

import comm.TrailerTemperatureTarget;

import inspection.InspectionController;

public final class XmlParserGenericSettings_MembersInjector implements MembersInjector<XmlParserGenericSettings> {
  /**
   * The providers are kept for the injector's lifetime. Each injectMembers call calls get again,
   * so whether an instance is shared depends on the provider's binding.
   */
  private final Provider<DocumentController> documentControllerProvider;

  private final Provider<InspectionController> inspectionControllerProvider;

  private final Provider<ILoggingController> loggingControllerProvider;

  private final Provider<TrailerTemperatureTarget>
      trailerTemperatureCommunicationTargetProvider;

  /**
   * Keeps the four providers in the same order as the inject methods use them.
   */
  public XmlParserGenericSettings_MembersInjector(
      Provider<DocumentController> documentControllerProvider,
      Provider<InspectionController> inspectionControllerProvider,
      Provider<ILoggingController> loggingControllerProvider,
      Provider<TrailerTemperatureTarget> trailerTemperatureCommunicationTargetProvider) {
    this.documentControllerProvider = documentControllerProvider;
    this.inspectionControllerProvider = inspectionControllerProvider;
    this.loggingControllerProvider = loggingControllerProvider;
    this.trailerTemperatureCommunicationTargetProvider = trailerTemperatureCommunicationTargetProvider;
  }

  public static MembersInjector<XmlParserGenericSettings> create(
      Provider<DocumentController> documentControllerProvider,
      Provider<InspectionController> inspectionControllerProvider,
      Provider<ILoggingController> loggingControllerProvider,
      Provider<TrailerTemperatureTarget> trailerTemperatureCommunicationTargetProvider) {
    return new XmlParserGenericSettings_MembersInjector(documentControllerProvider, inspectionControllerProvider, loggingControllerProvider, trailerTemperatureCommunicationTargetProvider);
  }

  /**
   * Writes the field directly with no null check, overwriting any value already set.
   */
  public static void injectDocumentController(XmlParserGenericSettings instance,
      DocumentController documentController) {
    instance.documentController = documentController;
  }

  public static void injectInspectionController(XmlParserGenericSettings instance,
      InspectionController inspectionController) {
    instance.inspectionController = inspectionController;
  }

  public static void injectLoggingController(XmlParserGenericSettings instance,
      ILoggingController loggingController) {
    instance.loggingController = loggingController;
  }

  public static void injectTrailerTemperatureCommunicationTarget(XmlParserGenericSettings instance,
      TrailerTemperatureTarget trailerTemperatureCommunicationTarget) {
    instance.trailerTemperatureCommunicationTarget = trailerTemperatureCommunicationTarget;
  }

  /**
   * Assigns the document, inspection, logging and trailer temperature fields in that order, each
   * with a fresh get from its provider.
   */
  public void injectMembers(XmlParserGenericSettings instance) {
    injectDocumentController(instance, documentControllerProvider.get());
    injectInspectionController(instance, inspectionControllerProvider.get());
    injectLoggingController(instance, loggingControllerProvider.get());
    injectTrailerTemperatureCommunicationTarget(instance, trailerTemperatureCommunicationTargetProvider.get());
  }
}
