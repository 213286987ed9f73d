/*
 * Dagger members injector for XmlParserDriveState: it holds one provider per injected field and,
 * in injectMembers, fetches an InspectionController, a Lifecycle and a
 * QuestionPathIncompleteAlarmControl and assigns them to the parser's package-visible fields. Each
 * field also has its own static setter that takes a ready instance.
 */
package com.galdavik.txflexapp.parsers;

import app.questionpath.QuestionPathIncompleteAlarmControl;

import config.flags.Lifecycle;

import inspection.InspectionController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class XmlParserDriveState_MembersInjector implements MembersInjector<XmlParserDriveState> {
  /**
   * Supplies the parser's inspectionController, used for the new-day inspection check.
   */
  private final Provider<InspectionController> inspectionControllerProvider;

  /**
   * Supplies the Lifecycle that the parser starts on DRIVING and stops on STOPPING.
   */
  private final Provider<Lifecycle> driveStateControllerProvider;

  private final Provider<QuestionPathIncompleteAlarmControl> questionPathIncompleteAlarmControllerProvider;

  /**
   * The three providers are stored as given; nothing is fetched until injectMembers runs.
   */
  public XmlParserDriveState_MembersInjector(
      Provider<InspectionController> inspectionControllerProvider,
      Provider<Lifecycle> driveStateControllerProvider,
      Provider<QuestionPathIncompleteAlarmControl> questionPathIncompleteAlarmControllerProvider) {
    this.inspectionControllerProvider = inspectionControllerProvider;
    this.driveStateControllerProvider = driveStateControllerProvider;
    this.questionPathIncompleteAlarmControllerProvider = questionPathIncompleteAlarmControllerProvider;
  }

  public static MembersInjector<XmlParserDriveState> create(
      Provider<InspectionController> inspectionControllerProvider,
      Provider<Lifecycle> driveStateControllerProvider,
      Provider<QuestionPathIncompleteAlarmControl> questionPathIncompleteAlarmControllerProvider) {
    return new XmlParserDriveState_MembersInjector(
        inspectionControllerProvider, driveStateControllerProvider, questionPathIncompleteAlarmControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserDriveState instance) {
    // Each provider is asked once per injectMembers call, in the order inspection, drive state,
    // alarm control.
    injectInspectionController(instance, inspectionControllerProvider.get());
    injectDriveStateController(instance, driveStateControllerProvider.get());
    injectQuestionPathIncompleteAlarmController(instance, questionPathIncompleteAlarmControllerProvider.get());
  }

  /**
   * Writes the field directly; the parser class must stay in this package and keep the field
   * non-private for this to compile.
   */
  public static void injectDriveStateController(XmlParserDriveState instance,
      Lifecycle driveStateController) {
    instance.driveStateController = driveStateController;
  }

  public static void injectInspectionController(XmlParserDriveState instance,
      InspectionController inspectionController) {
    instance.inspectionController = inspectionController;
  }

  public static void injectQuestionPathIncompleteAlarmController(XmlParserDriveState instance,
      QuestionPathIncompleteAlarmControl questionPathIncompleteAlarmController) {
    instance.questionPathIncompleteAlarmController = questionPathIncompleteAlarmController;
  }
}
