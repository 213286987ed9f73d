/*
 * Handles one received document fragment: collects Name, Extension, CurrentPart, Data and Status
 * from the direct child elements, identifies the document by the stored device IMEI plus name and
 * extension, and hands the fragment to the injected DocumentController. Elements with other names
 * and non-element children are skipped.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;
import app.control.DocumentController;
import app.data.DocumentIdentification;
import app.data.DocumentReference;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.w3c.dom.Node;

public class XmlParserDocumentData extends XmlParserBase implements XmlParser {

	private static final String TAG = "XmlParserDocumentData";

	DocumentController documentController;

	public XmlParserDocumentData() {
		FlexApplication.getInstance().getAppComponent().inject(this);
	}

	@Override
	public boolean parseXml(Node node, int size) {
		String name = "";
		String extension = "";
		String data = "";
		// Status stays "NOK" and the other fields stay empty or 0 when their elements are absent.
		String status = "NOK";
		int currentFragmentNr = 0;
		String imei = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
				.readString("ImeiTxsky", "");

		Node currentSubNode = node.getChildNodes().item( 0 );
		int count=0;

		while (currentSubNode != null) {
			// item(count) is the same node as currentSubNode, so only element children are matched
			// by name.
			if (Node.ELEMENT_NODE == node.getChildNodes().item( count ).getNodeType()) {
				if (currentSubNode.getNodeName().equalsIgnoreCase("Name")) {
					name = currentSubNode.getTextContent();
				} else if (currentSubNode.getNodeName().equalsIgnoreCase("Extension")) {
					extension = currentSubNode.getTextContent();
				} else if (currentSubNode.getNodeName().equalsIgnoreCase("CurrentPart")) {
					// Integer.parseInt throws NumberFormatException on a non-numeric or blank part
					// number, which leaves parseXml before anything is handed over.
					currentFragmentNr = Integer.parseInt(currentSubNode.getTextContent());
				} else if (currentSubNode.getNodeName().equalsIgnoreCase("Data")) {
					data = currentSubNode.getTextContent();
				} else if (currentSubNode.getNodeName().equalsIgnoreCase("Status")) {
					status = currentSubNode.getTextContent();
				}
			}

			count++;
			currentSubNode = node.getChildNodes().item( count );
		}
		Log.d(TAG, "received doc data for " + name + "." + extension + ", part = " + currentFragmentNr + ", status = " + status);
		DocumentReference documentReference = new DocumentReference(new DocumentIdentification(imei, name, extension), currentFragmentNr, status, data);
		documentController.handleDocumentReceived(documentReference);
		return true;
	}
}
