/*
 * Handles a remove-popup message: it reads an ID and a Type number, removes the matching queued
 * popup events with them, then cancels notification 1010 and stops the notification sound.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NotificationSoundPlayer;
import app.util.NotificationHelper;

import com.galdavik.txflexapp.wrappers.PopupEventQueue;

import org.w3c.dom.Node;

public class XmlParserRemovePopup extends XmlParserBase implements XmlParser {

  @Override
  public boolean parseXml(Node childNodes, int flags) {
    Node child = childNodes.getChildNodes().item(0);
    int k = 0;
    long idPopup = 0;
    long idActivity = 0;

    while (child != null) {
      if (Node.ELEMENT_NODE == childNodes.getChildNodes().item(k).getNodeType()) {
        if (child.getNodeName().equalsIgnoreCase("ID")) {
          // Empty text is skipped, so the value stays 0; non-numeric text still makes
          // Long.parseLong throw.
          if (child.getTextContent().length() > 0) {
            idPopup = Long.parseLong(child.getTextContent());
          }
        } else if (child.getNodeName().equalsIgnoreCase("Type")) {
          if (child.getTextContent().length() > 0) {
            idActivity = Long.parseLong(child.getTextContent());
          }
        }
      }
      k++;
      child = childNodes.getChildNodes().item(k);
    }

    // Unlike the generic-alarm parser, the ID and Type fill the first two arguments and the third
    // is -1.
    PopupEventQueue.getInstance().removeMatchingEvents(idPopup, idActivity, -1);

    NotificationHelper.cancelNotification(1010);
    NotificationSoundPlayer.stopNotificationSound();

    return true;
  }
}
