/*
 * Handles a connect packet: it marks the OBC link as paired with the PAIR_CONNECT trigger, then
 * scans the packet's direct children for a Timestamp element. That element's value is stored as
 * the ConnectionTimestamp preference.
 */
package com.galdavik.txflexapp.parsers;

import app.connection.ObcCommunicationControl;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserConnect implements XmlParser {

    @Override
    public boolean parseXml(Node node, int command) {
        Log.d("Connect","Received connect so changing to paired");
        ObcCommunicationControl.getInstance().onPairingChanged(true, ObcCommunicationControl.PairingTrigger.PAIR_CONNECT);
        SharedPreferencesWrapper preferencesWrapper = SharedPreferencesWrapper
                .getInstance(FlexApplication.getAppContext());

        // Get Timestamp from XML and write to shared preference
        NodeList childs = node.getChildNodes();
        Node pauseNode = childs.item(0);
        // Walks children by index until item(i) returns null past the end; only element children
        // are checked, and their names match ignoring case.
        int i = 0;
        while (pauseNode != null) {
            if (Node.ELEMENT_NODE == node.getChildNodes().item(i).getNodeType()) {
                String nodeName = pauseNode.getNodeName();

                if (nodeName.equalsIgnoreCase("Timestamp")) {
                    // Parsing and re-stringifying normalises the text, e.g. "0042" is stored as
                    // "42".
                    preferencesWrapper.writeString("ConnectionTimestamp",
                            String.valueOf(Long.parseLong(pauseNode.getTextContent())));
                }
            }
            i++;
            pauseNode = node.getChildNodes().item(i);

        }


        return true;
    }
}
