/*
 * Reads an RDD status message, a flat list of child elements, into the ScheduleStatus singleton
 * and then notifies the injected RddModel. parseXml walks the children in order and remembers the
 * most recent Type value. Each later TimestampLastDownload, SessionProgress or
 * CardDownLoadProgress element is stored as the start-side value when that type is Driver and as
 * the end-side value when it is Codriver, with names and types matched case-insensitively. After
 * the walk, getRddInfo calls onRddInfoReceived if any element was handled, and otherwise logs the
 * flags.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import app.control.RddModel;

import app.sqlite.ScheduleStatus;

import org.w3c.dom.Node;

public class XmlParserRDD extends XmlParserBase implements XmlParser {
    private static final String DRIVER_TEXT = "Driver";
    private static final String CO_DRIVER_TEXT = "Codriver";
    RddModel rddController;

    public XmlParserRDD() {
        // Field injection happens here, so rddController is set before parseXml can use it.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Byte.parseByte throws NumberFormatException for text that is not a whole number in
     * -128..127, for example 200, and that exception leaves parseXml before getRddInfo runs; a
     * type matching neither name returns parsed unchanged.
     */
    private boolean getDriverText(String type, boolean parsed, Node child) {
        if (type.equalsIgnoreCase(DRIVER_TEXT)) {
            ScheduleStatus.getInstance().setStartPercent(Byte.parseByte(child.getTextContent()));
            parsed = true;
        } else if (type.equalsIgnoreCase(CO_DRIVER_TEXT)) {
            ScheduleStatus.getInstance().setEndPercent(Byte.parseByte(child.getTextContent()));
            parsed = true;
        }
        return parsed;
    }

    private void getRddInfo(int flags, boolean parsed) {
        if (parsed) {
            rddController.onRddInfoReceived();
        } else {
            LogUtility.log(LogLevel.LOGLEVEL_INCREASED, LogType.SKY, String.format("[RDD] RDDInfo message received but not correct parsed %d", flags));
        }
    }

    private boolean ismInfoReceived(String type, boolean parsed, Node child) {
        if (type.equalsIgnoreCase(DRIVER_TEXT)) {
            ScheduleStatus.getInstance().setStartTime(Long.parseLong(child.getTextContent()));
            parsed = true;
        } else if (type.equalsIgnoreCase(CO_DRIVER_TEXT)) {
            ScheduleStatus.getInstance().setEndTime(Long.parseLong(child.getTextContent()));
            parsed = true;
        }
        return parsed;
    }

    @Override
    public boolean parseXml(Node childNodes, int flags) {
        boolean parsed = false;
        int k = 0;
        Node node = childNodes.getChildNodes().item(0);
        // Type must come before the value elements it qualifies: a value seen while type is still
        // empty matches neither name and is ignored.
        String type = "";
        while (node != null) {
            if (childNodes.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equalsIgnoreCase("Type")) {
                    type = node.getTextContent();
                    // Setting parsed here means a message holding only a Type element still counts
                    // as received.
                    parsed = true;
                } else if (node.getNodeName().equalsIgnoreCase("TimestampLastDownload")) {
                    parsed = ismInfoReceived(type, parsed, node);
                } else if (node.getNodeName().equalsIgnoreCase("SessionProgress")) {
                    if (type.equalsIgnoreCase(DRIVER_TEXT)) {
                        ScheduleStatus.getInstance().setStartStatus(NumberParser.parseIntOrZero(node.getTextContent()));
                        parsed = true;
                    } else if (type.equalsIgnoreCase(CO_DRIVER_TEXT)) {
                        ScheduleStatus.getInstance().setEndStatus(NumberParser.parseIntOrZero(node.getTextContent()));
                        parsed = true;
                    }
                } else if (node.getNodeName().equalsIgnoreCase("CardDownLoadProgress")) {
                    parsed = getDriverText(type, parsed, node);
                }
            }
            k++;
            node = childNodes.getChildNodes().item(k);
        }
        getRddInfo(flags, parsed);
        // Returns true whenever the walk completes; parsed only chooses between the callback and
        // the log line.
        return true;
    }
}
