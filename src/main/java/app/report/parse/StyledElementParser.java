/*
 * Parses an XML string into MessageSegment objects, one for each element child of the root, in
 * document order. It uses the same loop over child elements as ElementListParser. It also reads a
 * FontStyle child as an integer code and maps it through FontStyle.fromCode.
 */
package app.report.parse;

import app.form.model.FontStyle;
import app.protocol.model.BufferInfo;
import app.protocol.model.MessageSegment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import util.ChildNodeIterator;
import com.galdavik.txflexapp.parsers.XmlParserBase;

/**
 * Helper class to parse styled elements
 *
 */
public final class StyledElementParser extends XmlParserBase {

    /**
     * Parses a string with serialized styled elements into a list of {@link MessageSegment}. 
     *
     * @param input string containing the serialized element list
     * @return list of {@link MessageSegment} with parsed elements
     */    
    public static List<MessageSegment> parseStyledElements(String input) {
        List<MessageSegment> elements = new ArrayList<>();
        final Document doc = createXmlDocument(input);
        final Element rootElement = doc.getDocumentElement();
        final NodeList list = rootElement.getChildNodes();
        for (int i = 0; i < list.getLength(); ++i) {
            final Node node = list.item(i);
            if (isElementNode(node)) {
                final ChildNodeIterator itr = new ChildNodeIterator(node);
                // Defaults apply when a child is absent: for example, an element holding only
                // <TextFix>7</TextFix> becomes MessageSegment(0, 7L, null, REGULAR, false).
                FontStyle fontStyle = FontStyle.REGULAR;
                long textFix = 0L;
                boolean newLine = false;
                BufferInfo ti = null;
                int order = 0;
                // Children are matched by name in any order. Unknown names are skipped, and a
                // repeated name keeps its last value.
                while (itr.moveToNextElement()) {
                    Node child = itr.getCurrent();
                    if (nameEquals(child, "Order")) {
                        order = getInteger(child);
                    } else if (nameEquals(child, "TextFix")) {
                        textFix = getLong(child);
                    } else if (nameEquals(child, "TextBuffer")) {
                        // This is null when the TextBuffer has no Index child, because
                        // TextBufferParser then returns null.
                        ti = TextBufferParser.parseTextBuffer(child);
                    } else if (nameEquals(child, "FontStyle")) {
                        fontStyle = FontStyle.fromCode(getInteger(child));
                    } else if (nameEquals(child, "NewLineAfter")) {
                        newLine = getBoolean(child);
                    }
                }
                // Every element child yields a segment, even one with no recognised children, so
                // the list holds one segment for each element child.
                MessageSegment mseg = new MessageSegment(order, textFix, ti, fontStyle, newLine);
                elements.add(mseg);
            }
        }
        return elements;
    }

}
