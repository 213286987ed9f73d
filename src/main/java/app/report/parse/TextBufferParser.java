package app.report.parse;

import app.form.model.ScriptOpcode;
import app.protocol.model.BufferInfo;
import app.protocol.model.EventRef;

import com.galdavik.txflexapp.domainmodel.instructionset.enums.BufferType;

import org.w3c.dom.Node;

import util.ChildNodeIterator;
import com.galdavik.txflexapp.parsers.XmlParserBase;

public final class TextBufferParser extends XmlParserBase {

    /**
     * Parse TextBuffer information from the text buffer elements
     */
    public static BufferInfo parseTextBuffer(Node textBufferNode) {
        // -1 marks a missing Index element; any Index value other than -1 yields a BufferInfo, so
        // an explicit Index of -1 also counts as missing.
        int index = -1;
        BufferType type = BufferType.STRING;
        ChildNodeIterator itr = new ChildNodeIterator(textBufferNode);
        while (itr.moveToNextElement()) {
            Node currNode = itr.getCurrent();
            if (nameEquals(currNode, "Index")) {
                index = getInteger(currNode);
            } else if (nameEquals(currNode, "Buffer")) {
                // A later Buffer element overrides an earlier one, as does a repeated Index above.
                type = BufferType.fromName(getString(currNode));
            }
        }
        BufferInfo info = null;
        if (index != -1) {
            info = new BufferInfo(index, type);
        }
        return info;
    }

    /**
     * Parse {@link ScriptOpcode} and instruction id from the given xml node
     */
    public static EventRef parseInstruction(Node eiNode) {
        // Uses position 0; callers that need ordering should use parseInstructionAt.
        return parseInstructionAt(eiNode, 0);
    }

    /**
     * Parse {@link ScriptOpcode} and instruction id  from the given xml node. The entry is set at the given position
     */
    public static EventRef parseInstructionAt(Node eiNode, int position) {
        // Non-element nodes, such as text or whitespace, yield null instead of a reference.
        if (!isElementNode(eiNode)) {
            return null;
        } else {
            ScriptOpcode instr = ScriptOpcode.UNKNOWN;
            ChildNodeIterator itr = new ChildNodeIterator(eiNode);
            // A missing ID element leaves the id at 0 while the instruction is still accepted.
            int id = 0;
            while (itr.moveToNextElement()) {
                Node child = itr.getCurrent();
                // Element names here match case-insensitively, unlike the nameEquals lookups in
                // the other parsers.
                if (child.getNodeName().equalsIgnoreCase("Instruction")) {
                    instr = ScriptOpcode.fromCode(getInteger(child));
                } else if (child.getNodeName().equalsIgnoreCase("ID")) {
                    id = getInteger(child);
                }
            }
            //Do not return event ref for invalid or unknown instructions
            if ((instr == null) || (instr == ScriptOpcode.UNKNOWN)) {
                return null;
            }            
            return new EventRef(instr, id, position);
        }
    }
}
