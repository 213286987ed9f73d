/*
 * Answers a node by sending an instruction set version through a fresh InstructionSetAdapter,
 * passing the caller's int n together with true. The node itself is never read, and parseXml
 * returns false.
 */
package com.galdavik.txflexapp.parsers;

import org.w3c.dom.Node;

import app.comm.InstructionSetAdapter;
import app.comm.InstructionSetSender;

public final class XmlParserInstructionsetVersion extends XmlParserBase implements XmlParser {

    private final InstructionSetSender instructionSetCommunication;

    public XmlParserInstructionsetVersion() {
        this.instructionSetCommunication = new InstructionSetAdapter();
    }

    @Override
    public boolean parseXml(Node pathNode, int n) {

        instructionSetCommunication.sendInstructionSetVersion(n, true);

        return false;
    }
}
