/*
 * Walks a node's direct children in document order and stops only on nodes that pass
 * isElementNode.
 */
package util;

import com.galdavik.txflexapp.parsers.XmlParserBase;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ChildNodeIterator extends XmlParserBase {

    public final NodeList children;
    public Node current;
    public int index = 0;

    public ChildNodeIterator(Node parent) {
        this.children = parent.getChildNodes();
    }

    public Node getCurrent() {
        return this.current;
    }

    /**
     * Each call reads the item at index, advances, and recurses past other nodes; item returns
     * null past the end, which gives false.
     */
    public boolean moveToNextElement() {
        current = this.children.item(this.index);

        if (current == null) return false;

        this.index++;

        return (isElementNode(current)) || moveToNextElement();
    }
}
