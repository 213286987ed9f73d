/*
 * Reads nothing from the message; parseXml always returns true regardless of input.
 */
package com.galdavik.txflexapp.parsers;

import org.w3c.dom.Node;

public class XmlParserSynchronizePlanning extends XmlParserBase implements XmlParser
{
    public XmlParserSynchronizePlanning()
    {
    }

    @Override
    public boolean parseXml(Node rootNode, int msgPriority)
    {
        return true;
    }
}
