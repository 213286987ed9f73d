/*
 * Reads an eco-assistant threshold message from a DOM node and turns each
 * EcoAssistantThresholdValue child into an EcoAssistantThreshold. Only entries whose ID the
 * controller accepts through isValidStatus are kept. The kept list is saved through the same
 * controller, and then UI event code 11131 is posted. The controller is created lazily on first
 * use, so the validity checks and the final save all go to one instance.
 */
package com.galdavik.txflexapp.parsers;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantThreshold;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.control.EcoAssistantController;
import app.control.EcoAssistantRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class XmlParserEcoAssistantDayThreshold extends XmlParserBase implements XmlParser {

    /**
     * Stays null until getEcoAssistantController first runs. This class has no setter, so the
     * controller is always an EcoAssistantRepositoryImpl.
     */
    private EcoAssistantController ecoAssistantController;

    private EcoAssistantController getEcoAssistantController() {
        if (ecoAssistantController == null) {
            ecoAssistantController = new EcoAssistantRepositoryImpl();
        }
        return ecoAssistantController;
    }

    /**
     * Reads the ID, WarningLevel and AlertLevel children, matching names case-insensitively, and
     * keeps both levels as raw text. A child that is missing leaves its field at the initial
     * value. A repeated child overwrites the earlier one. Returns null when isValidStatus(id) is
     * false, and the caller drops that null.
     */
    private EcoAssistantThreshold parseEcoAssistantThreshold( Node node) {

        String id = "";
        String warningLevel = "";
        String alertLevel = "";

        Node child = node.getChildNodes().item(0);
        // NodeList.item returns null once the index passes the last child, and that null ends the
        // loop. Non-element children, such as whitespace text nodes, are skipped.
        for (int i = 0; child != null; child = node.getChildNodes().item(++i)) {
            if (Node.ELEMENT_NODE != node.getChildNodes().item(i).getNodeType()) continue;

            if (child.getNodeName().equalsIgnoreCase("ID")) {
                id = child.getTextContent();
            } else if (child.getNodeName().equalsIgnoreCase("WarningLevel")) {
                warningLevel = child.getTextContent();
            } else if (child.getNodeName().equalsIgnoreCase("AlertLevel")) {
                alertLevel = child.getTextContent();
            }
        }

        boolean validStatus = getEcoAssistantController().isValidStatus(id);
        if (validStatus) {
            return new EcoAssistantThreshold(id, warningLevel, alertLevel);
        }

        return null;
    }

    @Override
    public boolean parseXml( Node node, int identifier) {

        List< EcoAssistantThreshold > ecoAssistantThresholdList = new ArrayList<>();

        String elementName = "";
        Node child = node.getChildNodes().item(0);
        for (int i = 0; child != null; child = node.getChildNodes().item(++i)) {
            if (Node.ELEMENT_NODE != child.getNodeType()) continue;

            elementName = child.getNodeName();
            if (elementName.equalsIgnoreCase("EcoAssistantThresholdValue")) {
                EcoAssistantThreshold ecoAssistantThreshold = parseEcoAssistantThreshold(child);
                if (ecoAssistantThreshold != null) {
                    ecoAssistantThresholdList.add(ecoAssistantThreshold);
                }
            }
        }

        getEcoAssistantController().saveThresholds(ecoAssistantThresholdList);
        UiEventQueue.getInstance().postEventCode(11131);
        return true;
    }

}
