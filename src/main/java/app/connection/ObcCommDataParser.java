/*
 * Splits raw received bytes into TxFlex XML fragments and sends each child element to the parser
 * that XmlParserFactory returns for its name. parseData takes the text before the first zero byte,
 * looks for opening and closing TxFlex tags, and passes each fragment's character range to
 * parseXmlFragment. That method builds a DOM with doctype declarations and external entities
 * turned off where the parser supports it. A recognised element can also switch the
 * ObcCommunicationControl pairing to connected. One lazily created instance is shared through
 * getInstance.
 */
package app.connection;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.XmlParser;
import com.galdavik.txflexapp.parsers.XmlParserFactory;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;


public final class ObcCommDataParser {
    public static ObcCommDataParser instance = null;

    /**
     * Created on the first call without locking and reused after that. The public instance field
     * can also be replaced directly.
     */
    public static ObcCommDataParser getInstance() {
        if (instance == null) {
            instance = new ObcCommDataParser();
        }
        return instance;
    }

    /**
     * Marks the Bluetooth connection as connected when data other than a control message
     * is received while the connection is active.
     */
    public void updateConnectionState(String node) {
        if (ObcCommunicationControl.getInstance() != null) {
            // Nothing happens when no control exists, when it is already actively connected, or
            // for Disconnect and Identification in any letter case. Only a non-control element
            // seen while the connection is active promotes it.
            if (!ObcCommunicationControl.getInstance().isActivelyConnected() && !isControlMessage(node)) {
                if (ObcCommunicationControl.getInstance().isConnectionActive()) {

                    LogUtility.log(
                            LogLevel.LOGLEVEL_NORMAL,
                            LogType.SKY,
                            "ObcCommDataParser changing the Bluetooth ConnectionState"
                                    + " to CONNECTED as receive data for " + node);

                    ObcCommunicationControl.getInstance().onPairingChanged(true, ObcCommunicationControl.PairingTrigger.BT_RECEIVED);
                }
            }
        }
    }

    public boolean isControlMessage(String node) {
        // Case-insensitive. A null node gives false because the literal is the receiver of
        // equalsIgnoreCase.
        return "Disconnect".equalsIgnoreCase(node) || "Identification".equalsIgnoreCase(node);
    }

    //Don't refactor without testing!
    public final boolean parseXmlFragment(byte[] buffer, int start, int end, int resultType) {
        // result stays true unless a recognised element is found; then it equals whether any
        // parser succeeded. Example: children <Foo/> whose parser returns false plus <TransferId/>
        // give false, while a fragment with only unknown elements gives true.
        boolean result = true;
        Document document;
        boolean packetParsed = false;
        boolean packetAllow = false;
        boolean readingNodes = false;
        StringReader stringReader = null;

        try {
            // The whole buffer is decoded, and start and end are character offsets into that text,
            // as parseData computed them from its decoded prefix.
            String msg = new String(buffer, StandardCharsets.UTF_8);
            String xml = msg.substring(start, end);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try {
                // Rejecting any DOCTYPE keeps entity declarations out of the fragment. A fragment
                // that contains one throws, and the error is caught below.
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Feature not supported by this parser; entity handling is limited below
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Any external entity that still reaches resolution gets empty input, so the
            // referenced resource is never opened.
            dBuilder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });

            InputSource inputSource = new InputSource();
            stringReader = new StringReader(xml);
            inputSource.setCharacterStream(stringReader);

            // Malformed XML throws here, before readingNodes is set, so the method keeps returning
            // true.
            document = dBuilder.parse(inputSource);
            int i = 0;
            // Set only after a successful parse, so the catch block can tell a parse failure from
            // a failure inside a node parser.
            readingNodes = true;

            // Read all the nodes in the message
            while (document != null && document.getDocumentElement().getChildNodes().item(i) != null) {
                // Text, comment and whitespace nodes between elements are skipped. Only elements
                // are sent to a parser by name.
                if (Node.ELEMENT_NODE == document.getDocumentElement().getChildNodes().item(i).getNodeType()) {
                    String node = document.getDocumentElement().getChildNodes().item(i).getNodeName();
                    LogUtility.log(
                            LogLevel.LOGLEVEL_MAXIMUM,
                            LogType.SKY,
                            "Received message node: " + node);

                    // Log identification messages on normal level
                    if ("Identification".equalsIgnoreCase(node)) {
                        LogUtility.log(
                                LogLevel.LOGLEVEL_NORMAL,
                                LogType.SKY,
                                "Received message " + msg);
                    }

                    // Every element logs the full decoded buffer, so a fragment with three
                    // elements logs it three times.
                    LogUtility.log(
                            LogLevel.LOGLEVEL_NORMAL,
                            LogType.SKY,
                            "Received message data: " + msg);

                    // A null parser means no handler exists for this element name, and the element
                    // is skipped without touching the result.
                    XmlParser xmlParser = XmlParserFactory.createXmlParser(node);

                    if (xmlParser != null) {
                        // A message with a known parser marks the connection as in use
                        updateConnectionState(node);

                        // Can we parse it?
                        packetAllow = true;

                        // Parse the data
                        if (xmlParser.parseXml(
                                document.getDocumentElement().getChildNodes().item(i),
                                resultType)) {
                            packetParsed = true;
                        }

                    } else {
                        // TransferId elements have no parser and are not logged. Only other
                        // unknown names are reported.
                        if (node.compareTo("TransferId") != 0) {
                            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SKY,
                                    "XML parser was not found for " + node);
                        }
                    }
                }
                // i moves past every child, element or not, until item(i) returns null after the
                // last child.
                i++;
            }

            if (packetAllow) {
                result = packetParsed;
            }
        } catch (Exception e) {
            // Failures before the nodes are read keep the default result
            if (readingNodes) {
                // A node parser that throws leaves the success flag collected from earlier
                // elements in the same fragment.
                result = packetParsed;
            }
            LogUtility.logException(
                    "ObcCommDataParser",
                    LogType.SKY,
                    "Exception while parsing data",
                    e);
        } finally {
            if (stringReader != null) {
                // The reader is closed whether parsing succeeds or throws.
                stringReader.close();
            }
        }
        return result;
    }

    /**
     * Needs at least startAt + 8 characters in message, or charAt throws. parseData only calls it
     * when nine characters remain.
     */
    public final boolean matchesOpeningTag(String message, int startAt) {
        String cmp = "<TxFlex>";
        boolean found = true;

        for (int i = 0; i < cmp.length(); i++) {
            if (cmp.charAt(i) != message.charAt(startAt + i)) {
                found = false;
                // Setting i to the tag length ends the loop at the first character that differs.
                i = cmp.length();
            }
        }

        return found;
    }

    /**
     * Same comparison for the nine-character closing tag. The caller's end check makes sure those
     * nine characters exist.
     */
    public final boolean matchesClosingTag(String message, int startAt) {
        String cmp = "</TxFlex>";
        boolean found = true;

        for (int i = 0; i < cmp.length(); i++) {
            if (cmp.charAt(i) != message.charAt(startAt + i)) {
                found = false;
                i = cmp.length();
            }
        }

        return found;
    }

    public boolean parseData(byte[] buffer, int resultType) {
        boolean result = true;

        try {
            int bufferSize = 0;

            // Stops at the first zero byte, so a zero-padded buffer is cut to its data. A buffer
            // without a zero byte is used at full length.
            while ((bufferSize < buffer.length) && (buffer[bufferSize] != 0)) {
                bufferSize++;
            }

            // A packet can contain more than 1 TxFlex tag
            String message = new String(buffer, 0, bufferSize, StandardCharsets.UTF_8);
            Log.v("ObcCommDataParser", "received data: " + message);

            // start holds the offset of the latest opening tag and becomes the lower bound of the
            // next fragment.
            int start = 0;
            for (int i = 0; i < message.length(); i++) {
                char current = message.charAt(i);

                if ('<' == current) {
                    // end is the index just past a nine-character closing tag that starts at i. In
                    // "<TxFlex><A/></TxFlex>" the closing tag starts at 12, so end is 21 and the
                    // fragment 0..21 covers the whole packet.
                    int end = i + 9;

                    if (end <= message.length()) {
                        // Check if we match the opening tag
                        boolean isOpeningVal = matchesOpeningTag(message, i);

                        // An opening tag marks the start of the next fragment
                        if (isOpeningVal) {
                            start = i;
                        } else {
                            // Check if we match an closing tag
                            boolean isClosingVal = matchesClosingTag(message, i);

                            // Find the closing tag - send data between this and last
                            if (isClosingVal) {
                                // Each closing tag parses one fragment and overwrites result, so
                                // only the last fragment decides the return value. Earlier
                                // failures are logged but not returned.
                                result = parseXmlFragment(buffer, start, end, resultType);
                                start = i;
                            }
                        }
                    } else {
                        // A '<' with fewer than nine characters after it starts no comparison and
                        // only logs.
                        Log.d("ObcCommDataParser", "end of parser");
                    }
                }
            }
        } catch (Exception e) {
            // The exception is logged, and the result of the last fragment parsed so far is
            // returned.
            LogUtility.logException(
                    "ObcCommDataParser",
                    LogType.SKY,
                    "Exception while parsing data",
                    e);
        }

        return result;
    }
}
