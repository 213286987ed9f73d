/*
 * Reads instruction sets sent as Base64 text inside child elements named IS. Each one is decoded
 * to a string, stored in a file through the injected InstructionSetFileController, and then
 * uploaded from that file. The controller is injected in the constructor through the application
 * component, so it is in place before parseXml runs. Empty or undecodable-to-empty entries are
 * logged and skipped without stopping the walk.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import android.util.Base64;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import instructionset.InstructionSetFileController;

import java.io.File;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserInstructionSet extends XmlParserBase implements XmlParser
{
    public static final String TAG = "XMLINSTRUCTIONSET";
    /**
     * Set by XmlParserInstructionSet_MembersInjector during the constructor's inject call.
     * parseXml dereferences it with no null check.
     */
    protected InstructionSetFileController instructionSetFileController;

    public XmlParserInstructionSet()
    {
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet constructor.");
        // Injection has to happen here, because parseXml relies on instructionSetFileController
        // already being set.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public boolean parseXml(Node pathNode, int n)
    {
        // Walks the direct children of pathNode by index until item returns null. Each path
        // through the loop must increment i before moving on, or the loop would repeat the same
        // node forever.
        NodeList tmpNodeList = pathNode.getChildNodes();
        int i = 0;
        Node node = tmpNodeList.item(i);
        while (node != null)
        {
            if (Node.ELEMENT_NODE == node.getNodeType())
            {
                // The name test ignores case, so "is" and "Is" are accepted as well as "IS".
                if (node.getNodeName().equalsIgnoreCase("IS"))
                {
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet recognized node IS.");
                    String textedBase64 = node.getTextContent();
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet got Base64 code, length = " + textedBase64.length() + ".");
                    // An IS element with no text is logged at the always level and skipped. The
                    // index is advanced first so the loop moves on.
                    if (textedBase64.length() == 0) {
                        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.IS, TAG + " Received instructionset has length 0");
                        node = pathNode.getChildNodes().item(++i);
                        continue;
                    }
                    // Base64.DEFAULT is used for decoding, and the bytes become a String in the
                    // platform default charset.
                    String textedText = new String(Base64.decode(textedBase64, Base64.DEFAULT));
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet decode to normal string, length = " + textedText.length() + ".");
                    // Text that decodes to nothing is skipped in the same way as empty Base64.
                    if (textedText.length() == 0) {
                        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.IS, TAG + "Received instructionset undecoded has length 0");
                        node = pathNode.getChildNodes().item(++i);
                        continue;
                    }
                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + "Received instructionset with length " + textedText.length() + " and in base64 " + textedBase64.length());

                    // The decoded text is written to a file, and the controller returns the file's
                    // name.
                    String instructionSetFileName = this.instructionSetFileController.storeInstructionSetInFile(textedText);
                    // The existence check only adds a log line. The upload below runs whether or
                    // not the file is there.
                    if (new File(instructionSetFileName).exists()) {
                        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " Successfully created IS file " + instructionSetFileName + ".");
                    }
                    instructionSetFileController.uploadInstructionSet(instructionSetFileName);

                    LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet after validate.");

                }
            }
            node = pathNode.getChildNodes().item(++i);
        }
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.IS, TAG + " XmlParserInstructionSet returning.");
        // Returns true in every case, including when no IS element was found. The argument n is
        // not read.
        return true;
    }

}
