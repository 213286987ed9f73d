/*
 * Handles a disconnect message: logs it, reads an optional numeric Reason element, maps it to a
 * SessionEndReason and passes that to the injected DeviceConnectionController, then returns true.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;
import app.di.DeviceConnectionController;
import app.model.enums.SessionEndReason;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserDisconnect extends XmlParserBase implements XmlParser {
	private static final String TAG = "XmlParserDisconnect";

	DeviceConnectionController deviceConnectionController;

	public XmlParserDisconnect() {
		FlexApplication.getInstance().getAppComponent().inject(this);
	}

	@Override
	public boolean parseXml (Node node, int iData) {
		LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "Disconnect received. Clearing planningentries and productpictures");

		ChildNodeIterator iter = new ChildNodeIterator(node);
		// Stays 0 when no Reason element is present; with several Reason elements the last numeric
		// one wins, since a failed parse keeps the earlier value.
		int sessionEndReasonCode = 0;

		while (iter.moveToNextElement()) {
			Node current = iter.getCurrent();
			if (XmlParserBase.nameEquals(current, "Reason")) {
				// A non-numeric Reason leaves the code at 0 so the disconnect is still handled.
				try {
					// Surrounding whitespace is trimmed, so " 3 " parses to 3.
					sessionEndReasonCode = Integer.parseInt(current.getTextContent().trim());
				} catch (NumberFormatException e) {
					LogUtility.log(TAG, LogLevel.LOGLEVEL_INCREASED, LogType.SKY, "Disconnect Reason is not numeric");
				}
			}
		}

		// The mapping from code to enum, including what 0 becomes, lives in
		// SessionEndReason.fromCode.
		SessionEndReason sessionEndReason = SessionEndReason.fromCode(sessionEndReasonCode);
		deviceConnectionController.handleDisconnect(sessionEndReason);

		return true;
	}
}
