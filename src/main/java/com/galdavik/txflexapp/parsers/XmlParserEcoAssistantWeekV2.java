/*
 * Parses a week-level eco-assistant message into EcoAssistantWeekValue and EcoAssistantWeekSummary
 * lists, without checking driver login state. A Clean element with text "true" makes the
 * controller clear its cache before both lists are saved in one saveWeekData call. After saving,
 * UI event code 11132 is posted. The controller comes from the setter, or from a lazily created
 * EcoAssistantRepositoryImpl.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.control.EcoAssistantController;
import app.control.EcoAssistantRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class XmlParserEcoAssistantWeekV2 extends XmlParserBase implements XmlParser {

    /**
     * Set by setEcoAssistantController or on first use by the getter. All calls made during one
     * parse use this instance.
     */
    private EcoAssistantController ecoAssistantController;

    private EcoAssistantController getEcoAssistantController() {
        if (ecoAssistantController == null) {
            ecoAssistantController = new EcoAssistantRepositoryImpl();
        }
        return ecoAssistantController;
    }

    /**
     * Reads the ID and Value children case-insensitively, keeping the last occurrence of each.
     * Returns null when the controller rejects the ID, so that summary is dropped.
     */
    private EcoAssistantWeekSummary parseEcoAssistantWeekSummary(Node node) {

        String id = "";
        int value = 0;

        Node child = node.getChildNodes().item(0);
        for (int i = 0; child != null; child = node.getChildNodes().item(++i)) {
            if (Node.ELEMENT_NODE != node.getChildNodes().item(i).getNodeType()) continue;

            if (child.getNodeName().equalsIgnoreCase("ID")) {
                id = child.getTextContent();
            } else if (child.getNodeName().equalsIgnoreCase("Value")) {
                value = NumberParser.parseIntOrZero(child.getTextContent());
            }
        }

        boolean validStatus = getEcoAssistantController().isValidStatus(id);
        if (validStatus) {
            return new EcoAssistantWeekSummary(id, value);
        }

        return null;
    }

    /**
     * Each field starts at 0 and stays 0 when its child is absent. The entry is always returned,
     * since week values get no status check.
     */
    private EcoAssistantWeekValue parseEcoAssistantWeekValue(Node node) {

        int day = 0;
        int value = 0;
        int mileage = 0;
        int barHeight = 0;

        Node child = node.getChildNodes().item(0);
        for (int i = 0; child != null; child = node.getChildNodes().item(++i)) {
            if (Node.ELEMENT_NODE != node.getChildNodes().item(i).getNodeType()) continue;

            if (child.getNodeName().equalsIgnoreCase("Day")) {
                day = NumberParser.parseIntOrZero(child.getTextContent());
            } else if (child.getNodeName().equalsIgnoreCase("Value")) {
                value = NumberParser.parseIntOrZero(child.getTextContent());
            } else  if (child.getNodeName().equalsIgnoreCase("Mileage")) {
                mileage = NumberParser.parseIntOrZero(child.getTextContent());
            } else if (child.getNodeName().equalsIgnoreCase("BarHeight")) {
                barHeight = NumberParser.parseIntOrZero(child.getTextContent());
            }
        }

        return new EcoAssistantWeekValue(day, value, mileage, barHeight);
    }

    @Override
    public boolean parseXml(Node node, int identifier) {

        List<EcoAssistantWeekSummary> ecoAssistantWeekSummaries = new ArrayList<>();
        List<EcoAssistantWeekValue> ecoAssistantWeekValues = new ArrayList<>();
        boolean cleanUp = false;

        String elementName = "";
        Node child = node.getChildNodes().item(0);
        for (int i = 0; child != null; child = node.getChildNodes().item(++i)) {
            if (Node.ELEMENT_NODE != child.getNodeType()) continue;

            elementName = child.getNodeName();
            if (elementName.equalsIgnoreCase("EcoAssistantValue")) {
                ecoAssistantWeekValues.add(parseEcoAssistantWeekValue(child));
            } else if (elementName.equalsIgnoreCase("EcoAssistantSummary")) {
                EcoAssistantWeekSummary ecoAssistantWeekSummary = parseEcoAssistantWeekSummary(child);
                if (ecoAssistantWeekSummary != null) {
                    ecoAssistantWeekSummaries.add(ecoAssistantWeekSummary);
                }
            } else if (elementName.equalsIgnoreCase("Clean")
                    && "true".equalsIgnoreCase(child.getTextContent())) {
                cleanUp = true;
            }
        }

        // Runs after the loop and before the save, so a Clean element anywhere in the message
        // clears the cache first. For example, EcoAssistantValue, Clean=true gives clearCache and
        // then a save of one value.
        if (cleanUp) {
            getEcoAssistantController().clearCache();
        }

        getEcoAssistantController().saveWeekData(ecoAssistantWeekValues, ecoAssistantWeekSummaries);
        UiEventQueue.getInstance().postEventCode(11132);

        return true;
    }

    /**
     * Only takes effect if called before the first parseXml. After that, the getter returns
     * whatever this field holds.
     */
    public void setEcoAssistantController(EcoAssistantController ecoAssistantController) {
        this.ecoAssistantController = ecoAssistantController;
    }

}
