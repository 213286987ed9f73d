/*
 * Labels how the app talks to the server, each constant carrying a readable name. A static helper
 * picks direct or indirect from a single boolean.
 */
package com.galdavik.txflexapp.parsers;

public enum  CommunicationType
{
	UNKNOWN("NotSet"),
	DIRECT("DirectMiddleware"),
	INDIRECT("IndirectViaBluetooth");

	/**
	 * This public field sits beside Enum.name() and does not replace it: name() still returns the
	 * constant identifier, such as DIRECT, while this field holds the label, such as
	 * DirectMiddleware.
	 */
	public String name;

	CommunicationType(String name) {
		this.name = name;
	}

	/**
	 * Returns only DIRECT or INDIRECT, so UNKNOWN never comes from this helper.
	 */
	public static CommunicationType fromIsServerCommunicationAllowed(boolean isServerCommunicationAllowed) {
		return isServerCommunicationAllowed ? DIRECT : INDIRECT;
	}
}
