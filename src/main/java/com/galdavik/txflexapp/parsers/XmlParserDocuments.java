/*
 * Replaces the stored document list from a message: each DocumentInfo child becomes a
 * DeliveryRecord keyed by device IMEI, name and extension, and the whole list goes to the injected
 * DocumentController with the CleanDB flag. The flag is read in document order, so its position
 * also decides which records get marked as new.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;
import app.control.DocumentController;
import app.data.DeliveryRecord;
import app.data.DocumentIdentification;
import app.util.NumberParser;
import app.util.SharedPreferencesUtility;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

/**
 * Parses the xml document with the list of documents and hands the parsed documents
 * to the document controller.
 *
 */
public class XmlParserDocuments extends XmlParserBase implements XmlParser {

	DocumentController documentController;

	public XmlParserDocuments() {
		FlexApplication.getInstance().getAppComponent().inject(this);
	}

	/**
	 * Builds one DeliveryRecord from a DocumentInfo node and appends it to documents; clearDb is
	 * the flag as it stood when this node was reached.
	 */
	private void parseDocumentInfo(Node documentInfoNode, List<DeliveryRecord> documents, boolean clearDb) {
		DeliveryRecord deliveryRecord = new DeliveryRecord();

		ChildNodeIterator iter = new ChildNodeIterator(documentInfoNode);

		Node child;
		String name = "";
		String extension = "";

		while (iter.moveToNextElement()) {
			child = iter.getCurrent();
			if (child.getNodeName().equalsIgnoreCase( "Name" )) {
				name = child.getTextContent();
			} else if (child.getNodeName().equalsIgnoreCase( "Extension" )) {
				extension = child.getTextContent();
			} else if (child.getNodeName().equalsIgnoreCase( "Comment" )) {
				deliveryRecord.setLabel(child.getTextContent());
			} else if (child.getNodeName().equalsIgnoreCase( "FileTime" )) {
				// Document fields go into the record's generic setters: FileTime into elapsedTime,
				// TotalParts into retryCount, Size into sequence, Comment into label.
				deliveryRecord.setElapsedTime( NumberParser.parseIntOrZero(child.getTextContent()) );
			} else if (child.getNodeName().equalsIgnoreCase( "TotalParts" )) {
				deliveryRecord.setRetryCount( NumberParser.parseIntOrZero(child.getTextContent()) );
			} else if (child.getNodeName().equalsIgnoreCase( "Locked" )) {
				// Only the text "1" marks the record valid; "true" or "0" do not.
				deliveryRecord.setValid( child.getTextContent().equalsIgnoreCase( "1" ) );
			} else if (child.getNodeName().equalsIgnoreCase( "Size" )) {
				deliveryRecord.setSequence( NumberParser.parseIntOrZero( child.getTextContent() ) );
			}
		}

		// if the db is not cleared and this device is part of the flex group,
		// mark the document as new.
		if(!clearDb && SharedPreferencesUtility.isSkyDeviceInFlexGroupDefault(true)) {
			deliveryRecord.setNote("DOC_NEW");
		}

		// The IMEI is read again for each document; name and extension stay empty when their
		// elements are missing.
		String imei = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
				.readString( "ImeiTxsky", "");
		DocumentIdentification docId = new DocumentIdentification(imei, name, extension);
		deliveryRecord.setIdentification(docId);

		documents.add(deliveryRecord);
	}

	@Override
	public boolean parseXml(Node node, int size) {
		List<DeliveryRecord> documents = new ArrayList<>();

		ChildNodeIterator iter = new ChildNodeIterator(node);

		boolean clearDb = false;
		Node current;

		while (iter.moveToNextElement()) {
			current = iter.getCurrent();
			if (current.getNodeName().equalsIgnoreCase( "DocumentInfo" )) {
				parseDocumentInfo(current, documents, clearDb);
			} else if (current.getNodeName().equalsIgnoreCase( "CleanDB") && current.getTextContent().equalsIgnoreCase("true")) {
				clearDb = true;
			}
		}

		// Called even when no DocumentInfo was found, with an empty list.
		documentController.replaceDocuments(clearDb, documents);

		return true;
	}
}
