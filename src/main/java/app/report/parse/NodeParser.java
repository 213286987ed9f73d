/*
 * Contract for filling a TimedEntry from the data in one XML node.
 */
package app.report.parse;

import app.protocol.model.TimedEntry;

import org.w3c.dom.Node;

public interface NodeParser {
 void parseNode(TimedEntry e, Node n);
}
