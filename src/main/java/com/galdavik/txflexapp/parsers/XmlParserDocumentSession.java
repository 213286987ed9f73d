/*
 * For each SessionId child element, parses the id as a long and asks the injected DataService to
 * send that picture session with the given size; returns true if any send reported failure.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;
import app.control.DataService;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParserDocumentSession extends XmlParserBase implements XmlParser {

	 DataService pictureFeedbackController;

	public XmlParserDocumentSession() {
		FlexApplication.getInstance().getAppComponent().inject(this);
	}

	@Override
	public boolean parseXml( Node node, int size ) {
		// Set once and never reset, so a single failed send among several SessionId elements makes
		// the result true.
		boolean cancel = false;
		NodeList nodes = node.getChildNodes();
		Node currentSubNode = nodes.item( 0 );
		int count = 0;
		while ( currentSubNode != null) {
			if ( Node.ELEMENT_NODE == node.getChildNodes().item( count ).getNodeType() ) {
				if ( currentSubNode.getNodeName().equalsIgnoreCase( "SessionId" ) ) {
					long sessionId =  Long.parseLong( currentSubNode.getTextContent() );
					if(!pictureFeedbackController.sendPictureSession(sessionId, size)) {
						cancel = true;
					}
				}
			}
			count++;
			currentSubNode = node.getChildNodes().item( count );
		}
		return cancel;
	}
}
