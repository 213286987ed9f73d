/*
 * Iterates a node's element children in the order of the integer in each one's ID child; the list
 * is built and sorted once, in the constructor.
 */
package util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.galdavik.txflexapp.parsers.XmlParserBase;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class SortedElementIterator extends XmlParserBase {

    public ArrayList<Node> elements = null;
    public Node current;
    public int index = 0;

    public SortedElementIterator(Node parent) {
        collectElements(parent.getChildNodes());
    }

    public Node getCurrent() {
        return this.current;
    }

    /**
     * Returns false once index reaches the end, or at once when the parent had no children and
     * elements stayed null.
     */
    public boolean moveToNextElement() {
        if (this.elements != null && this.index < this.elements.size()) {
            this.current = this.elements.get(this.index);
            this.index++;
        } else
            return false;

        return (isElementNode(current)) || moveToNextElement();
    }

    /**
     * Uses the first direct child named ID; without one the id is 0, and non-numeric text throws
     * NumberFormatException.
     */
    public static int parseId(Node element) {
        int id = 0;

        NodeList nodes = element.getChildNodes();
        int size = nodes.getLength();

        for(int i = 0; i < size; i++) {
            Node childNode = nodes.item(i);

            if ("ID".equals(childNode.getNodeName())) {
                id = Integer.parseInt(childNode.getTextContent());
                break;
            }
        }

        return id;
    }
    
    /**
     * Collections.sort is stable, so elements with equal ids, including all those without an ID
     * child, keep their document order.
     */
    public final void collectElements(NodeList childNodes) {
        if (childNodes.getLength() == 0)
            return;
        
        this.elements = new ArrayList<>();

        int size = childNodes.getLength();
        for(int i=0; i<size; i++)
            if (isElementNode(childNodes.item(i)))
                this.elements.add(childNodes.item(i));

        // Sort the elements by the value of their ID child.
        Collections.sort(this.elements, Comparator.comparingInt(o -> parseId(o)));
    }
    
}
