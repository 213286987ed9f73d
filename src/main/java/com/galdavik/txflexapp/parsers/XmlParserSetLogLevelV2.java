/*
 * Sets the level of each named log from the server. parseXml first resets all levels, then passes
 * each LogDefinition element child, together with the shared logging controller, to
 * parseLogDefinition. That method reads LogName and AllowedLogLevel and sets the level for that
 * one log. Because the reset comes first, logs not named in the message keep their reset level and
 * no earlier assignment survives.
 */
package com.galdavik.txflexapp.parsers;

import com.galdavik.txflexapp.logging.ISkyLoggingController;
import com.galdavik.txflexapp.logging.LoggingController;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserSetLogLevelV2 implements XmlParser
{
    public XmlParserSetLogLevelV2()
    {
    }

    /**
     * Calls setLogLevel exactly once for each definition and uses defaults for missing children: a
     * definition with only LogName applies level 8 to that name, and one with only AllowedLogLevel
     * applies its level to the empty name. A repeated child overwrites the earlier value, and a
     * non-numeric level throws NumberFormatException.
     */
    private void parseLogDefinition(Node childNode, ISkyLoggingController loggingController)
    {
        NodeList nodes = childNode.getChildNodes();
        int iend = 0;
        Node currentNode = nodes.item(iend);
        String logName = "";
        int logLevel = 8;
        while (null != currentNode) {
            Node actNode = childNode.getChildNodes().item(iend);
            if (Node.ELEMENT_NODE == actNode.getNodeType()) {
                if (currentNode.getNodeName().equalsIgnoreCase("LogName")) {
                    logName = currentNode.getTextContent();
                } else if (currentNode.getNodeName().equalsIgnoreCase("AllowedLogLevel")) {
                    String levelStr = currentNode.getTextContent();
                    logLevel = Integer.parseInt(levelStr);

                }
            }
            currentNode = childNode.getChildNodes().item(++iend);
        }
        loggingController.setLogLevel(logName, logLevel);
    }


    @Override
    public boolean parseXml(Node htmlNode, int timestamp)
    {
        ISkyLoggingController loggingController = LoggingController.getInstance();
        // reset all log levels before we assign rights
        loggingController.resetLogLevels();
        NodeList topNodes = htmlNode.getChildNodes();
        int iend1 = 0;
        Node currentNode1 = topNodes.item(iend1);
        while(null != currentNode1)
        {
            Node actNode1 = htmlNode.getChildNodes().item(iend1);
            if (Node.ELEMENT_NODE == actNode1.getNodeType()) {
                if (currentNode1.getNodeName().equalsIgnoreCase("LogDefinition")) {
                    parseLogDefinition(currentNode1, loggingController);
                }
            }
            currentNode1 = htmlNode.getChildNodes().item(++iend1);
        }
        return true;
    }
}
