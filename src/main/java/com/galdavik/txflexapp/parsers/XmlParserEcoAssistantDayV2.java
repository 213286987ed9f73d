/*
 * Parses a day-level eco-assistant message into EcoAssistantDayValue entries. Each entry whose ID
 * passes the controller's isValidStatus check is kept. A Clean element with text "true" makes the
 * controller clear its data before the kept values are saved. After saving, UI event code 11130 is
 * posted. The controller can be supplied through the setter before parsing; otherwise one
 * EcoAssistantRepositoryImpl is created on first use and reused.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.control.EcoAssistantController;
import app.control.EcoAssistantRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class XmlParserEcoAssistantDayV2 extends XmlParserBase implements XmlParser {

    /**
     * Set either by setEcoAssistantController or lazily by the getter. Every check, clear and save
     * in one parse goes to this one instance.
     */
    private EcoAssistantController ecoAssistantController;

    private EcoAssistantController getEcoAssistantController() {
        if (ecoAssistantController == null) {
            ecoAssistantController = new EcoAssistantRepositoryImpl();
        }
        return ecoAssistantController;
    }

    /**
     * Reads the ID, Value and State children case-insensitively, and a repeated child overwrites
     * the earlier one. Value and State go through NumberParser.parseIntOrZero, and a missing child
     * leaves 0. The constructor takes state before value. Returns null when the ID is not a valid
     * status.
     */
    private EcoAssistantDayValue parseEcoAssistantValue( Node node) {

        String id = "";
        int value = 0;
        int state = 0;

        Node child = node.getChildNodes().item(0);
        // Ends when NodeList.item returns null past the last index. Text and other non-element
        // nodes are skipped.
        for (int i = 0; child != null; child = node.getChildNodes().item(++i)) {
            if (Node.ELEMENT_NODE != node.getChildNodes().item(i).getNodeType()) continue;

            if (child.getNodeName().equalsIgnoreCase("ID")) {
                id = child.getTextContent();
            } else if (child.getNodeName().equalsIgnoreCase("Value")) {
                value = NumberParser.parseIntOrZero(child.getTextContent());
            } else if (child.getNodeName().equalsIgnoreCase("State")) {
                state = NumberParser.parseIntOrZero(child.getTextContent());
            }
        }

        boolean validStatus = getEcoAssistantController().isValidStatus(id);
        if (validStatus) {
            return new EcoAssistantDayValue(id, state, value);
        }

        return null;
    }

    @Override
    public boolean parseXml( Node node, int identifier) {

        List<EcoAssistantDayValue> ecoAssistantDayValues = new ArrayList<>();
        boolean cleanUp = false;

        String elementName = "";
        Node child = node.getChildNodes().item(0);
        for (int i = 0; child != null; child = node.getChildNodes().item(++i)) {
            if (Node.ELEMENT_NODE != child.getNodeType()) continue;

            elementName = child.getNodeName();
            if (elementName.equalsIgnoreCase("EcoAssistantValue")) {
                EcoAssistantDayValue ecoAssistantDayValue = parseEcoAssistantValue(child);
                if (ecoAssistantDayValue != null) {
                    ecoAssistantDayValues.add(ecoAssistantDayValue);
                }
            } else if (elementName.equalsIgnoreCase("Clean")
                    && "true".equalsIgnoreCase(child.getTextContent())) {
                cleanUp = true;
            }
        }

        // Clearing waits until the whole loop has finished, so the position of Clean does not
        // matter. For example, the children EcoAssistantValue, Clean=true, EcoAssistantValue lead
        // to clearData followed by a save of both values, if both IDs are valid.
        if (cleanUp) {
            getEcoAssistantController().clearData();
        }

        getEcoAssistantController().saveDayValues(ecoAssistantDayValues);
        UiEventQueue.getInstance().postEventCode(11130);

        return true;
    }

    /**
     * Must be called before parseXml for the supplied controller to be used. Once this field is
     * non-null, the getter never replaces it.
     */
    public void setEcoAssistantController(EcoAssistantController ecoAssistantController) {
        this.ecoAssistantController = ecoAssistantController;
    }

}
