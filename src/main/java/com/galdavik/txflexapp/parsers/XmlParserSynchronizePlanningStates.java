/*
 * Package-private parser that reads nothing from the node and always returns true.
 */
package com.galdavik.txflexapp.parsers;

import org.w3c.dom.Node;

class XmlParserSynchronizePlanningStates implements XmlParser {

    public XmlParserSynchronizePlanningStates() {
    }

    @Override
    public boolean parseXml(Node rootNode, int msgPriority) {
        return true;
    }
}
