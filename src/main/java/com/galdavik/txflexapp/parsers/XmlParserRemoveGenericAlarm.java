/*
 * Handles a remove-generic-alarm message: it reads the popup ID, removes the matching queued popup
 * events, cancels notification 1010 and stops the notification sound.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NotificationSoundPlayer;
import app.util.NotificationHelper;

import com.galdavik.txflexapp.wrappers.PopupEventQueue;

import org.w3c.dom.Node;

public class XmlParserRemoveGenericAlarm extends XmlParserBase implements XmlParser {

  static final String TAG = "XmlParserRemoveGenericAlarm";

  @Override
  public boolean parseXml(Node childNodes, int flags) {

    Node child = childNodes.getChildNodes().item(0);
    int k = 0;
    int idPopup = 0;

    while (child != null) {
      if (Node.ELEMENT_NODE == childNodes.getChildNodes().item(k).getNodeType()) {
        if (child.getNodeName().equalsIgnoreCase("ID")) {
          // Integer.parseInt throws on empty or non-numeric text, which ends the call before any
          // removal; with several ID elements the last one wins, and with none idPopup stays 0.
          idPopup = Integer.parseInt(child.getTextContent());
        }
      }
      k++;
      child = childNodes.getChildNodes().item(k);
    }

    // The parsed ID goes in the third argument, with -1 in the first two.
    PopupEventQueue.getInstance().removeMatchingEvents(-1, -1, idPopup);

    NotificationHelper.cancelNotification(1010);
    NotificationSoundPlayer.stopNotificationSound();
    return true;
  }
}
