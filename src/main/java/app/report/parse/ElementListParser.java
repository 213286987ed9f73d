/*
 * Parses an XML string into SortKey objects, one for each element child of the root, in document
 * order. Each key is filled from its Order, TextFix, TextBuffer and NewLineAfter child elements.
 * Other names are ignored, and any absent child leaves its default in place.
 */
package app.report.parse;

import app.protocol.model.BufferInfo;
import app.protocol.model.SortKey;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.ChildNodeIterator;
import com.galdavik.txflexapp.parsers.XmlParserBase;

public final class ElementListParser extends  XmlParserBase {
    
    /**
     * Parses a string with serialized sort order instructions into a list of {@link SortKey}. 
     *
     * @param input string containing the serialized element list
     * @return list of {@link SortKey} with parsed elements
     */
    public static List<SortKey> parseElements(String input) {
        final List<SortKey> elements = new ArrayList<>();
        final Document doc = createXmlDocument(input);
        final Element rootElement = doc.getDocumentElement();
        final NodeList list = rootElement.getChildNodes();
        for (int i = 0; i < list.getLength(); ++i) {
            final Node node = list.item(i);
            if (isElementNode(node)) {
                final ChildNodeIterator itr = new ChildNodeIterator(node);
                // Defaults for each key: for example <E><Order>2</Order></E> yields SortKey(2, 0L,
                // null, false).
                int order = 0;
                long textFix = 0L;
                boolean ln = false;
                BufferInfo ti = null;
                while (itr.moveToNextElement()) {
                    Node child = itr.getCurrent();
                    // If a child name repeats, it overwrites the earlier value, so the last one
                    // wins.
                    if (nameEquals(child, "Order")) {
                        order = getInteger(child);
                    } else if (nameEquals(child, "TextFix")) {
                        textFix = getLong(child);
                    } else if (nameEquals(child, "TextBuffer")) {
                        // TextBufferParser returns null when the buffer has no Index child, which
                        // leaves the key without a buffer.
                        ti = TextBufferParser.parseTextBuffer(child);
                    } else if (nameEquals(child, "NewLineAfter")) {
                        ln = getBoolean(child);
                    }
                }
                // A key is added even when none of its children matched.
                SortKey ski = new SortKey(order, textFix, ti, ln);
                elements.add(ski);
            }
        }
        return elements;
    }    
}
