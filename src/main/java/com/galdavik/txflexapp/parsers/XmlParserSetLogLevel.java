/*
 * Applies one global log level sent by the server. Each AllowedLogLevel element child is parsed as
 * an integer and passed to setAllLogLevels on LoggingController, so when there are several such
 * elements the last one wins. Non-numeric text throws NumberFormatException out of parseXml;
 * otherwise the method returns true.
 */
package com.galdavik.txflexapp.parsers;

import com.galdavik.txflexapp.logging.ISkyLoggingController;
import com.galdavik.txflexapp.logging.LoggingController;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserSetLogLevel implements XmlParser
{
    public XmlParserSetLogLevel()
    {
    }

    @Override
    public boolean parseXml(Node htmlNode, int timestamp)
    {
        NodeList nodes = htmlNode.getChildNodes();
        int iend = 0;
        Node currentNode = nodes.item(iend);
        while(null != currentNode)
        {
            Node actNode = htmlNode.getChildNodes().item(iend);
            if (Node.ELEMENT_NODE == actNode.getNodeType()) {
                if (currentNode.getNodeName().equalsIgnoreCase("AllowedLogLevel")) {
                    String levelStr = currentNode.getTextContent();
                    int logLevel = Integer.parseInt(levelStr);
                    ISkyLoggingController controller = LoggingController.getInstance();
                    controller.setAllLogLevels(logLevel);
                }
            }
            currentNode = htmlNode.getChildNodes().item(++iend);
        }
        return true;
    }
}
