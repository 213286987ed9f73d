/*
 * Turns a server XML node that holds Sensor elements into a list of ItemGroup objects and hands
 * that list to the injected ItemRepository for saving. parseXml calls getTxFlexModel, which builds
 * one ItemGroup for each Sensor child through getSensor. getSensor reads ID, Datetime and Values,
 * and passes the Values children to getData, which builds one KeyValue for each Data child through
 * getDatas. Each loop walks the direct children by index until NodeList.item returns null past the
 * end. The repository must be injected before parseXml runs, and the constructor does this.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;
import app.sampling.KeyValue;
import app.sampling.ItemGroup;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import item.store.ItemRepository;

/**
 * Parser for downloading Sensor data from server
 */

public class XmlParserSensorData extends XmlParserBase implements XmlParser {

    /**
     * Filled by the app component during construction; it is the only destination for the parsed
     * sensor list.
     */
    @Inject
    ItemRepository sensorController;

    /**
     * Injection runs inside the constructor, so sensorController is set before any parse call; the
     * FlexApplication instance must already exist here.
     */
    public XmlParserSensorData() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Builds one KeyValue from a Data element: the Name text becomes the key and the Value text
     * the value, and a repeated Name or Value overwrites the earlier one. The object is created
     * only at the first element child, so a Data element without element children yields null, and
     * getData still adds that null to its list.
     */
    private KeyValue getDatas(Node node) {
        NodeList nodes = node.getChildNodes();
        int iend = 0;
        Node currentNode = nodes.item(iend);
        KeyValue dat = null;
        while (currentNode != null) {
            Node actNode = node.getChildNodes().item(iend);
            if (Node.ELEMENT_NODE == actNode.getNodeType()) {
                if(null == dat)
                {
                    dat = new KeyValue();
                }
                if (currentNode.getNodeName().equalsIgnoreCase("Name")) {
                    dat.setKey(currentNode.getTextContent());
                } else if (currentNode.getNodeName().equalsIgnoreCase("Value")) {
                    dat.setValue(currentNode.getTextContent());
                }

            }
            currentNode = node.getChildNodes().item(++iend);

        }
        return dat;
    }

    /**
     * Builds an ItemGroup from a Sensor element, created lazily as in getDatas, so a Sensor
     * without element children adds null to the result list. ID text goes through Long.valueOf,
     * which throws NumberFormatException on non-numeric text and aborts the whole parse before
     * anything is saved; Datetime text is stored with setName.
     */
    private ItemGroup getSensor(Node node) {
        NodeList nodes = node.getChildNodes();
        int iend = 0;
        Node currentNode = nodes.item(iend);
        ItemGroup sensor = null;
        while (currentNode != null) {
            Node actNode = node.getChildNodes().item(iend);
            if (Node.ELEMENT_NODE == actNode.getNodeType()) {
                if(null == sensor) {
                    sensor = new ItemGroup();
                }
                if (currentNode.getNodeName().equalsIgnoreCase("ID")) {
                    sensor.setId(Long.valueOf(currentNode.getTextContent()));
                } else if (currentNode.getNodeName().equalsIgnoreCase("Datetime")) {
                    sensor.setName(currentNode.getTextContent());
                } else if (currentNode.getNodeName().equalsIgnoreCase("Values") && Node.ELEMENT_NODE == currentNode.getNodeType()) {
                    sensor.setItems(getData(currentNode.getChildNodes()));
                }
            }
            currentNode = node.getChildNodes().item(++iend);

        }
        return sensor;
    }

    /**
     * Returns the value of the first direct Text child, skipping other child types, or null for a
     * null node or one without text children; it does not look into nested elements.
     */
    private final String getTextNodeValue(Node node) {
        Node child;
        if (null != node) {
            if (node.hasChildNodes()) {
                child = node.getFirstChild();
                while (child != null) {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        return child.getNodeValue();
                    }
                    child = child.getNextSibling();
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other loops, this matches any child whose node name is Data without checking its
     * node type, and it keeps document order.
     */
    public ArrayList<KeyValue> getData(NodeList nl) {
        ArrayList<KeyValue> dats = new ArrayList<KeyValue>();
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if (node.getNodeName().equalsIgnoreCase("Data")) {
                dats.add(getDatas(node));
            }
        }
        return dats;
    }

    /**
     * Collects one entry for each Sensor element child in document order and skips other children;
     * an empty node gives an empty list, not null.
     */
    public List<ItemGroup> getTxFlexModel(Node node) {
        List<ItemGroup> sensors = new ArrayList<ItemGroup>();
        NodeList nodes = node.getChildNodes();
        int iend = 0;
        Node currentNode = nodes.item(iend);
        while (currentNode != null) {
            Node actNode = node.getChildNodes().item(iend);
            if (Node.ELEMENT_NODE == actNode.getNodeType()) {
                if (currentNode.getNodeName().equalsIgnoreCase("Sensor")) {
                    sensors.add(getSensor(currentNode));
                }
            }
            currentNode = node.getChildNodes().item(++iend);
        }

        return sensors;
    }

    /**
     * getElementsByTagName searches all descendants, so the first match in document order is used
     * even when it is nested deeper; returns null when nothing matches or the match has no direct
     * text child.
     */
    public String getValue(Element ele, String tagName) {
        String textVal = null;
        NodeList nl = ele.getElementsByTagName(tagName);
        if (null != nl && nl.getLength() > 0) {
            textVal = getTextNodeValue(nl.item(0));
        }
        return textVal;
    }

    @Override
    public boolean parseXml(Node node, int command) {
        sensorController.saveItems(getTxFlexModel(node));
        return true;
    }

}
