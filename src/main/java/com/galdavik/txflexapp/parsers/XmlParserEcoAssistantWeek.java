/*
 * Parses a week-level eco-assistant message into two lists: EcoAssistantWeekValue entries and
 * EcoAssistantWeekSummary entries. Both lists are saved through the controller in one call, and
 * then UI event code 11132 is posted. Before parsing, the injected DriverController is asked for
 * login state and driver ID, and the message may be skipped. The constructor runs the
 * application's injection, so driverController is set before parseXml can use it. The
 * eco-assistant controller is created lazily on first use.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;

import app.context.FlexApplication;

import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekSummary;
import com.galdavik.txflexapp.tpi.dto.EcoAssistantWeekValue;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.control.DriverController;
import app.control.EcoAssistantController;
import app.control.EcoAssistantRepositoryImpl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class XmlParserEcoAssistantWeek extends XmlParserBase implements XmlParser {

    /**
     * Package-private so that XmlParserEcoAssistantWeek_MembersInjector can assign it. It is
     * filled by the inject call in the constructor.
     */
    DriverController driverController;

    public XmlParserEcoAssistantWeek() {
        super();

        // Must run in the constructor, because parseXml reads driverController with no null check
        // of its own.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    private EcoAssistantController ecoAssistantController;

    /**
     * Creates one EcoAssistantRepositoryImpl on first use. The summary validity checks and the
     * final saveWeekData share it.
     */
    private EcoAssistantController getEcoAssistantController() {
        if (ecoAssistantController == null) {
            ecoAssistantController = new EcoAssistantRepositoryImpl();
        }
        return ecoAssistantController;
    }

    /**
     * Reads the ID and Value children case-insensitively, with Value parsed to int and a missing
     * Value left at 0. Returns null for an ID that fails isValidStatus, and the caller then drops
     * that summary.
     */
    private EcoAssistantWeekSummary parseEcoAssistantWeekSummary( Node node) {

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
     * Reads the Day, Value, Mileage and BarHeight children as ints, each left at 0 when missing.
     * Unlike summaries, no status check is made, so a value is always returned.
     */
    private EcoAssistantWeekValue parseEcoAssistantWeekValue( Node node) {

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
    public boolean parseXml( Node node, int identifier) {

        boolean isPushAllowed = driverController.isLoggedIn();
        long driverId = driverController.getDriverId();

        // Skips only when both the login is false and the driver ID is 0 (no driver). It still returns
        // true, so the message counts as handled with nothing stored.
        if (!isPushAllowed && (driverId == 0)) {
            return true;
        }

        List<EcoAssistantWeekSummary> ecoAssistantWeekSummaries = new ArrayList<>();
        List<EcoAssistantWeekValue> ecoAssistantWeekValues = new ArrayList<>();

        String elementName = "";
        Node child = node.getChildNodes().item(0);
        for (int i = 0; child != null; child = node.getChildNodes().item(++i)) {
            if (Node.ELEMENT_NODE != child.getNodeType()) continue;

            elementName = child.getNodeName();
            if (elementName.equalsIgnoreCase("EcoAssistantValue")) {
                // Every EcoAssistantValue element adds an entry, even one with no known children,
                // which gives all zeros.
                ecoAssistantWeekValues.add(parseEcoAssistantWeekValue(child));
            } else if (elementName.equalsIgnoreCase("EcoAssistantSummary")) {
                EcoAssistantWeekSummary ecoAssistantWeekSummary = parseEcoAssistantWeekSummary(child);
                if (ecoAssistantWeekSummary != null) {
                    ecoAssistantWeekSummaries.add(ecoAssistantWeekSummary);
                }
            }
        }

        // Saves both lists together even if either is empty, then posts the event. The method
        // always returns true.
        getEcoAssistantController().saveWeekData(ecoAssistantWeekValues, ecoAssistantWeekSummaries);
        UiEventQueue.getInstance().postEventCode(11132);

        return true;
    }

}
