/*
 * Reads SkySessionId elements under the root and stores each valid, non-negative id as the pairing
 * session id. Unparseable or negative values are dropped quietly, and the method always returns
 * true.
 */
package com.galdavik.txflexapp.parsers;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

import app.connection.ObcCommunicationControl;

public class XmlParserSkySession extends XmlParserBase implements XmlParser {
    @Override
    public boolean parseXml(Node rootNode, int priority)
    {
        ChildNodeIterator it = new ChildNodeIterator(rootNode);

        while (it.moveToNextElement()) {
            Node item = it.getCurrent();
            if (XmlParserBase.nameEquals(item, "SkySessionId")) {
                // -1 marks "no usable id" and survives only when parsing fails.
                int skySessionId = -1; // no skySessionId

                try {
                    // Integer.valueOf rejects text with spaces or letters, e.g. " 42" or "abc",
                    // leaving -1.
                    skySessionId = Integer.valueOf(item.getTextContent());
                } catch (NumberFormatException e) {
                    // nop
                }

                // Negative values are skipped too, so "-5" is never stored, while "42" is.
                if (skySessionId >= 0) {
                    ObcCommunicationControl.getInstance(); // the instance exists before the session id is stored
                    ObcCommunicationControl.storePairingSessionId(skySessionId);
                }
            }
        }

        return true;
    }

}
