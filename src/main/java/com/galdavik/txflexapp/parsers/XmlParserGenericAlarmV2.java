/*
 * Follows the same flow as the GenericAlarm parser: it reads Importance and Text, maps the
 * importance to a title and tone, and picks a notification or popup by offline mode, location
 * permission and foreground state. It also reads a numeric ID element. The only branch that
 * behaves differently is the offline background one, where the popup is built from a BarcodeRecord
 * holding the title and text, together with that ID.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NotificationSoundPlayer;
import app.util.NotificationHelper;
import app.util.Utility;

import app.context.FlexApplication;

import app.uievent.ScanRecord;
import app.barcode.BarcodeRecord;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;

import app.settings.AppFlags;

import org.w3c.dom.Node;

import app.flexconfig.GeneralConfig;

import lifecycle.AppLifecycle;

/** Code that implements the Parser method for a GenericAlarm */
public class XmlParserGenericAlarmV2 implements XmlParser {
    public XmlParserGenericAlarmV2() {
        /// The constructor does not need to do anything at the moment
    }

    @Override
    public boolean parseXml(final Node node, int userConfirmed) {
        // Define variables that will hold the data
        String textMessage = "";
        long importance = 0;
        // Stays 0 when the element is absent. It is read on every call but used only by the
        // offline background popup.
        long ID =0;

        int index = 0;
        for (Node child = node.getChildNodes().item(index); child != null; index++, child = node.getChildNodes().item(index)) {
            final int nodeType = node.getChildNodes().item(index).getNodeType();
            if (Node.ELEMENT_NODE == nodeType) {
                // Element names match case-insensitively. Long.parseLong on Importance or ID
                // throws on non-numeric text, and nothing here catches it.
                if (child.getNodeName().equalsIgnoreCase("Importance"))
                    importance = Long.parseLong(child.getTextContent());
                else if (child.getNodeName().equalsIgnoreCase("Text"))
                    textMessage = child.getTextContent();
                else if(child.getNodeName().equalsIgnoreCase("ID"))
                    ID = Long.parseLong(child.getTextContent());
            }
        }

        int alertTone = 0;
        String title = "";
        // The narrowing cast keeps the low 32 bits. For example, 4294967298 becomes 2 and gets the
        // notification title with tone 0.
        int importanceLevel = (int) importance;
        // Level 3 is the only case that sets alertTone to 1. Unhandled levels are logged but still
        // shown, with an empty title.
        switch (importanceLevel) {
            case 0:
            case 1:
                title = FlexApplication.getAppContext().getString(R.string.title_system_message);
                break;
            case 2:
                title = FlexApplication.getAppContext().getString(R.string.title_message_notification);
                break;
            case 3:
                title = FlexApplication.getAppContext().getString(R.string.title_critical_message);
                alertTone = 1;
                break;
            default:
                Log.e("XmlParserGenericAlarm_V2", "Generic Alarm Importance Type we don't handle: " + importanceLevel);
                break;
        }
        if (!AppFlags.isOfflineMode()) {
            GeneralConfig config = GeneralConfig.getInstance();
            if (config.isLocationAllowed()) {
                NotificationHelper.showTextMessageNotification(textMessage, null);
                NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), alertTone);
            } else {
                Utility.bringAppToForeground();
                PopupEventQueue.getInstance().postEvent(new ScanRecord(title, textMessage, true, true, false, alertTone, 12));
            }
        } else {
            if (AppLifecycle.isInForeground()) {
                Utility.bringAppToForeground();
                // The offline foreground popup has the same shape as in the GenericAlarm parser
                // and does not carry the ID.
                PopupEventQueue.getInstance().postEvent(new ScanRecord(title, textMessage, false, true, false, alertTone, 12));
            } else {
                // in the background the popup carries the alarm ID
                BarcodeRecord barcodeRecord = new BarcodeRecord(title,textMessage,1, -1,-1);
                PopupEventQueue.getInstance().postEvent(new ScanRecord(barcodeRecord,ID, false, true, false, alertTone, 12));
            }
        }
        // Returns true on every path that does not throw.
        return true;
    }
}
