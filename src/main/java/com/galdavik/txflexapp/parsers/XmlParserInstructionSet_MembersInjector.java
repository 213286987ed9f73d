/*
 * Gives Dagger a way to set the instructionSetFileController field of the Base64 instruction set
 * parser. create and the constructor only wrap a Provider. injectMembers asks that Provider for a
 * controller each time and hands it to the static injectInstructionSetFileController, which writes
 * the field directly.
 */
package com.galdavik.txflexapp.parsers;

import dagger.MembersInjector;

import instructionset.InstructionSetFileController;

import javax.inject.Provider;

public final class XmlParserInstructionSet_MembersInjector implements MembersInjector<XmlParserInstructionSet> {
  private final Provider<InstructionSetFileController> instructionSetFileControllerProvider;

  public XmlParserInstructionSet_MembersInjector(
      Provider<InstructionSetFileController> instructionSetFileControllerProvider) {
    this.instructionSetFileControllerProvider = instructionSetFileControllerProvider;
  }

  public static MembersInjector<XmlParserInstructionSet> create(
      Provider<InstructionSetFileController> instructionSetFileControllerProvider) {
    return new XmlParserInstructionSet_MembersInjector(instructionSetFileControllerProvider);
  }

  @Override
  public void injectMembers(XmlParserInstructionSet instance) {
    injectInstructionSetFileController(instance, instructionSetFileControllerProvider.get());
  }

  public static void injectInstructionSetFileController(XmlParserInstructionSet instance,
      InstructionSetFileController instructionSetFileController) {
    // The value is assigned without checks, so whatever the provider returns, including null, ends
    // up in the field.
    instance.instructionSetFileController = instructionSetFileController;
  }
}
