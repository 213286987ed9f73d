/*
 * Static XML helpers shared by the packet parsers. createXmlDocument turns a text fragment into a
 * DOM Document, and the get methods convert an element's text, or its first attribute, into typed
 * values. nameEquals matches element names ignoring case, and nodeToString serialises a node back
 * to compact text through an identity XSLT. Subclasses read packets by iterating children,
 * matching names with nameEquals and converting with these getters. ACK and NO_ACK give subclasses
 * named boolean flags.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NumberParser;
import javax.xml.parsers.DocumentBuilderFactory;

import com.galdavik.txflexapp.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlParserBase {

    /**
     * Acknowledge packet flag.
     */
    protected static final boolean ACK = true;

    /**
     * No acknowledge packet flag.
     */
    protected static final boolean NO_ACK = false;

    private static final String TAG = "XmlParserBase";

    private static final String XML_TRUESTRING = "true";

    /**
     * Identity transform that copies every attribute and node unchanged; strip-space drops
     * whitespace-only text nodes, so the output comes out on one line.
     */
    private static final String XSLT_LINEARIZE_XML =
            "<?xml version=\"1.0\"?>\n" +
            "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n" +
            "    <xsl:output indent=\"no\" />\n"+
            "    <xsl:strip-space elements=\"*\"/>\n"+
            "    <xsl:template match=\"@*|node()\">\n"+
            "        <xsl:copy>\n"+
            "            <xsl:apply-templates select=\"@*|node()\"/>\n"+
            "        </xsl:copy>\n"+
            "    </xsl:template>\n"+
            "</xsl:stylesheet>";

    // Wraps the given text in a <root> element before parsing it.
    public static Document createXmlDocument(String xmlText) {
        // Stays null when parsing fails, since each caught exception is only logged, so callers
        // must check the result for null.
        Document document = null;

        // The wrapper gives a single root element, so text with several top-level elements, e.g.
        // "<A/><B/>", still parses as "<root><A/><B/></root>".
        ByteArrayInputStream bogusPart1 = new ByteArrayInputStream("<root>".getBytes());
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(xmlText.getBytes());
        ByteArrayInputStream bogusPart2 = new ByteArrayInputStream("</root>".getBytes());

        List<ByteArrayInputStream> streamList = Arrays.asList(bogusPart1, arrayInputStream, bogusPart2);
        // The three streams are read back to back, so the wrapped text is never built as one
        // string.
        SequenceInputStream sequenceInputStream = new SequenceInputStream(Collections.enumeration(streamList));

        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            document = builder.parse(sequenceInputStream);
        } catch (SAXException e) {
            Log.e(TAG, "SAXException: " + e.getMessage(), e);
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "ParserConfigurationException: " + e.getMessage(), e);
        } finally {
            if (sequenceInputStream != null) {
                try {
                    sequenceInputStream.close();
                } catch (final IOException e) {
                    Log.e(TAG, "IOException while closing the input stream: " + e.getMessage(), e);
                }
            }
        }

        return document;
    }

    /**
     * Integer.decode accepts decimal, 0x or # hex and leading-zero octal, e.g. "0x1F" gives 31 and
     * "010" gives 8; other text throws NumberFormatException.
     */
    public static int getInteger(Node item) {
        return Integer.decode(item.getTextContent());
    }

    public static double getDouble(Node item) {
        return Double.parseDouble(item.getTextContent());
    }

    /**
     * Same decoding rules as getInteger, but for long values.
     */
    public static long getLong(Node item) {
        return Long.decode(item.getTextContent());
    }

    public static long getLongFromUnsignedLong(Node item) {
        return NumberParser.parseUnsignedLongToLong(item.getTextContent());
    }

    /**
     * Only the text "true" in any letter case gives true; "1" or "yes" give false, as does null
     * content.
     */
    public static boolean getBoolean(Node item) {
        return item.getTextContent() != null && item.getTextContent().equalsIgnoreCase(XML_TRUESTRING);
    }

    public static String getString(Node item) {
        return item.getTextContent();
    }

    /**
     * Reads whichever attribute sits first in the node's attribute map, regardless of its name.
     */
    public static int getIntegerAttributeId(Node item) {
        return Integer.decode(item.getAttributes().item(0).getNodeValue());
    }

    public static long getLongAttributeId(Node item) {
        return Long.decode(item.getAttributes().item(0).getNodeValue());
    }

    public static boolean isElementNode(Node currentChild) {
        return (Node.ELEMENT_NODE == currentChild.getNodeType());
    }

    public static String nodeToString(Node node) {
        try {
            StringWriter sw = new StringWriter();

            StreamSource xsltSource = new StreamSource(new ByteArrayInputStream(XSLT_LINEARIZE_XML.getBytes(StandardCharsets.UTF_8)));

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // Secure processing limits what the XSLT processor may do while compiling and running
            // the stylesheet.
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer t = transformerFactory.newTransformer(xsltSource);

            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(node), new StreamResult(sw));

            return sw.toString();
        } catch (Exception e) {
            Log.e(TAG, "Exception while converting XML node to String", e);

            return "";
        }
    }

    /**
     * Case-insensitive, so a node named "clean" matches "Clean".
     */
    public static boolean nameEquals(Node item, String name) {
        return item.getNodeName().equalsIgnoreCase(name);
    }
}
