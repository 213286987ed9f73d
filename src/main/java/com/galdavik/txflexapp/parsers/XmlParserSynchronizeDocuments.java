/*
 * Ignores the node and priority and always returns true.
 */
package com.galdavik.txflexapp.parsers;

import org.w3c.dom.Node;

public class XmlParserSynchronizeDocuments extends XmlParserBase implements XmlParser
{
    @Override
    public boolean parseXml(Node rootNode, int msgPriority)
    {
        return true;
    }
}
