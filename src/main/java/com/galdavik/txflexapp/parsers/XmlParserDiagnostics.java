/*
 * Ignores the XML node, passes the message reference number straight to a DiagnosticsAdapter
 * created with each parser instance, and always returns false.
 */
package com.galdavik.txflexapp.parsers;

import org.w3c.dom.Node;

import app.comm.DiagnosticsAdapter;
import app.comm.DiagnosticsSender;

public class XmlParserDiagnostics implements XmlParser {

	public static final String TAG = "XMLDIAGN";
	private final DiagnosticsSender diagnosticsCommunication = new DiagnosticsAdapter();
	
	@Override
	public boolean parseXml(Node node, int fromMsgReference) {
		diagnosticsCommunication.sendDiagnostics(fromMsgReference);
		return false;
	}
}
