/*
 * Stores the offset between a received UTC time and local seconds since 2000, plus a sync status
 * string, in shared preferences. The method walks the root's direct element children and always
 * returns true unless parsing throws.
 */
package com.galdavik.txflexapp.parsers;

import app.util.TimeUtility;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.w3c.dom.Node;

public class XmlParserTimeSynchronize implements XmlParser
{
    public XmlParserTimeSynchronize() {

    }

    @Override
    public boolean parseXml(Node rootNode, int msgPriority)
    {
        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        Node node = rootNode.getChildNodes().item(0);
        // Index i walks the direct children and ends at the first null item; non-element nodes are
        // skipped.
        for (int i = 0; node != null; i++, node = rootNode.getChildNodes().item(i))
        {
            if (Node.ELEMENT_NODE == rootNode.getChildNodes().item(i).getNodeType())
            {
                if (node.getNodeName().equalsIgnoreCase("UtcTime"))
                {
                    // Non-numeric text makes parseLong throw out of parseXml before anything is
                    // stored for this element.
                    long tx_skyUtcTime = Long.parseLong(node.getTextContent());
                    long txFlexTime = TimeUtility.getSecondsSince2000();
                    // Positive when the received time is ahead, e.g. 800000010 received against
                    // 800000000 local gives 10, stored as "10".
                    long offset = tx_skyUtcTime - txFlexTime;
                    wrapper.writeString("TimestampDifference", String.valueOf(offset));
                    LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "TX-Sky UTC time = " + tx_skyUtcTime + ", the TX-Flex time = " + txFlexTime + " and the Offset calculated = " + offset);
                }
                else if (node.getNodeName().equalsIgnoreCase("SyncedTime"))
                {
                    // Stored as raw text with no validation.
                    wrapper.writeString("TimestampDifferenceSyncstatus", node.getTextContent());
                }
            }
        }

        return true;
    }
}
