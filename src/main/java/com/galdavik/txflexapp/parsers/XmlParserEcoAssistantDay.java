/*
 * Stores a day's eco assistant values for the current driver: when a driver is logged in or has a
 * non-zero id, each EcoAssistantValue child becomes an EcoAssistantDayValue, values whose ID the
 * controller rejects are dropped, and the rest are saved in one call before a UI event is posted.
 * The parser creates the eco assistant controller lazily itself, while the DriverController is
 * injected.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;
import app.control.DriverController;
import app.control.EcoAssistantController;
import app.control.EcoAssistantRepositoryImpl;
import app.util.NumberParser;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantDayValue;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class XmlParserEcoAssistantDay extends XmlParserBase implements XmlParser {
    DriverController driverController;

    /**
     * Not injected; created on first use by getEcoAssistantController and reused for the life of
     * this parser.
     */
    private EcoAssistantController ecoAssistantController;

    public XmlParserEcoAssistantDay() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    private EcoAssistantController getEcoAssistantController() {
        if(ecoAssistantController == null) {
            ecoAssistantController = new EcoAssistantRepositoryImpl();
        }
        return ecoAssistantController;
    }

    @Override
    public boolean parseXml( Node node, int size ) {
        boolean driverLoggedIn = driverController.isLoggedIn();
        long driverId = driverController.getDriverId();
        // Skips the message only when no driver is logged in and there is no driver id (0).
        if (!driverLoggedIn && driverId == 0) {
            // Returning true here skips both the save and the UI event.
            return true;
        }

        List<EcoAssistantDayValue> ecoAssistantDayValueList = new ArrayList<>();

        Node currentNode = node.getChildNodes().item(0);
        int count = 0;
        while (currentNode != null) {
            // Direct children with any other name, and text or comment nodes, are ignored.
            if (Node.ELEMENT_NODE == currentNode.getNodeType() && currentNode.getNodeName().equalsIgnoreCase("EcoAssistantValue")) {
                EcoAssistantDayValue ecoAssistantDayValue = parseEcoAssistantValue(currentNode);

                // values with an id the controller does not accept are skipped
                if (ecoAssistantDayValue != null) {
                    ecoAssistantDayValueList.add(ecoAssistantDayValue);
                }
            }
            count++;
            currentNode = node.getChildNodes().item(count);
        }

        // Saves even when the list is empty, for example when every value was rejected.
        getEcoAssistantController().saveDayValues(ecoAssistantDayValueList);

        // Notify code about new information.
        UiEventQueue.getInstance().postEventCode(11130);

        return true;
    }

    /**
     * Reads ID, Value and State from the direct children of one EcoAssistantValue node, passing
     * the numbers through NumberParser.parseIntOrZero, and returns null when the controller does
     * not accept the ID. A repeated child overrides the earlier one.
     */
    private EcoAssistantDayValue parseEcoAssistantValue(Node node) {
        int currentValue = 0;
        int currentState = 0;
        // An absent ID stays empty and is checked by isValidStatus like any other.
        String propertyId = "";

        Node currentNode = node.getChildNodes().item(0);
        int count = 0;
        while (currentNode != null) {
            if (Node.ELEMENT_NODE == currentNode.getNodeType()) {
                if (currentNode.getNodeName().equalsIgnoreCase("ID")) {
                    propertyId = currentNode.getTextContent();
                } else if (currentNode.getNodeName().equalsIgnoreCase("Value")) {
                    currentValue = NumberParser.parseIntOrZero(currentNode.getTextContent());
                } else if (currentNode.getNodeName().equalsIgnoreCase("State")) {
                    currentState = NumberParser.parseIntOrZero(currentNode.getTextContent());
                }
            }
            count++;
            currentNode = node.getChildNodes().item(count);
        }

        // only keep values whose id the controller accepts
        if (getEcoAssistantController().isValidStatus(propertyId)) {
            return new EcoAssistantDayValue(propertyId, currentState, currentValue);
        }

        return null;
    }
}
