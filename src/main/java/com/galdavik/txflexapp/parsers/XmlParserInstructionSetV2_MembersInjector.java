package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import instructionset.InstructionSetFileController;

import javax.inject.Provider;

/**
 * Fills the instructionSetFileController field of an XmlParserInstructionSetV2 for Dagger. The
 * constructor and create both wrap a Provider. injectMembers takes one controller from it on each
 * call and passes it to the static injectInstructionSetFileController, which assigns the field
 * directly.
 */
public final class XmlParserInstructionSetV2_MembersInjector implements MembersInjector<XmlParserInstructionSetV2> {
  private final Provider<InstructionSetFileController> instructionSetFileControllerProvider;

  public XmlParserInstructionSetV2_MembersInjector(
      Provider<InstructionSetFileController> instructionSetFileControllerProvider) {
    this.instructionSetFileControllerProvider = instructionSetFileControllerProvider;
  }

  public static MembersInjector<XmlParserInstructionSetV2> create(
      Provider<InstructionSetFileController> instructionSetFileControllerProvider) {
    return new XmlParserInstructionSetV2_MembersInjector(instructionSetFileControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserInstructionSetV2 instance) {
    // One Provider.get call per injection. Sharing of the controller between parser instances
    // follows the provider's binding.
    injectInstructionSetFileController(instance, instructionSetFileControllerProvider.get());
  }

  public static void injectInstructionSetFileController(XmlParserInstructionSetV2 instance,
      InstructionSetFileController instructionSetFileController) {
    instance.instructionSetFileController = instructionSetFileController;
  }
}
