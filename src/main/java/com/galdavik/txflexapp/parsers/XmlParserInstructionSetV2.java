/*
 * Reads instruction sets sent as raw text in child elements named IS, with no Base64 decoding. The
 * text is stored in a file and uploaded through the injected InstructionSetFileController. After
 * all children are walked, ObcCommunicationControl is told that pairing changed, with the IS
 * trigger. This happens whether or not any instruction set was found or stored.
 */
package com.galdavik.txflexapp.parsers;

import app.connection.ObcCommunicationControl;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import instructionset.InstructionSetFileController;

import java.io.File;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserInstructionSetV2 extends XmlParserBase implements XmlParser
{
    public static final String TAG = "XMLINSTRUCTIONSET_V2";
    /**
     * Set by XmlParserInstructionSetV2_MembersInjector when the constructor calls inject.
     */
    protected InstructionSetFileController instructionSetFileController;

    public XmlParserInstructionSetV2()
    {
        // Injection runs before the first log call here. Either way, it finishes before parseXml
        // can use the controller.
        FlexApplication.getInstance().getAppComponent().inject(this);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet constructor.");
    }

    @Override
    public boolean parseXml(Node pathNode, int n)
    {
        final NodeList tmpNodeList = pathNode.getChildNodes();
        int i = 0;
        Node node = tmpNodeList.item(i);
        while (node != null)
        {
            if (Node.ELEMENT_NODE == node.getNodeType())
            {
                if (node.getNodeName().equalsIgnoreCase("IS"))
                {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet recognized node IS_V2.");
                    // Only the first child of the IS element is read. It must be a text or CDATA
                    // node, otherwise txt is null. If the content is split across several
                    // children, only the first part is stored.
                    final Node txtFirstChild = node.getFirstChild();
                    String txt = txtFirstChild instanceof CharacterData ? ((CharacterData) txtFirstChild).getData() : null;
                    // A missing or empty text is logged and the element is skipped. Unlike the
                    // Base64 parser, the index still advances through the shared line at the end
                    // of the loop.
                    if (txt == null || txt.length() == 0) {
                        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.IS, TAG + " Received instructionset raw format with length 0");
                    } else {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " Received instructionset raw format with length " + txt.length());

                        String instructionSetFileName = this.instructionSetFileController.storeInstructionSetInFile(txt);
                        if (new File(instructionSetFileName).exists()) {
                            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " Successfully created IS file " + instructionSetFileName + ".");
                        }
                        instructionSetFileController.uploadInstructionSet(instructionSetFileName);

                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet after validate.");
                    }
                }
            }
            // The child list is re-read from pathNode and the next index is taken. The loop stops
            // when item returns null past the last child.
            node = pathNode.getChildNodes().item(++i);
        }
        // Runs after the loop on every call. The pairing change is reported even when no IS
        // element was present.
        ObcCommunicationControl.getInstance().onPairingChanged(true, ObcCommunicationControl.PairingTrigger.IS);
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet returning.");
        // Always returns true. The argument n is not read.
        return true;
    }
}
