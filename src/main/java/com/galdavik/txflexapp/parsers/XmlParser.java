package com.galdavik.txflexapp.parsers;

import org.w3c.dom.Node;

/**
 * Common entry point for the XML packet parsers.
 */
public interface XmlParser {
    /**
     * Interface to standardize the parse of an XML.
     * @param node the XML node tree
     * @param command the command type
     * @return true if successful, otherwise false
     */
    boolean parseXml(Node node, int command);
}
