/*
 * Injects dependencies into an InstructionSetXmlParser by assigning its syncController and
 * listener fields directly, one field per call.
 */
package app.report.parse;

import app.instructionset.InstructionSetApi;

public final class FormMembersInjector {

    public static void injectSettings(InstructionSetXmlParser parser, InstructionSetApi settings) {
        parser.syncController = settings;
    }

    public static void injectFormHelper(InstructionSetXmlParser parser, ParseCallback formHelper) {
        parser.listener = formHelper;
    }
}
