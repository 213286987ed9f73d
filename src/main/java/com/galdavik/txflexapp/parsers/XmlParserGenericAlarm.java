/*
 * Reads Importance and Text from a GenericAlarm element and maps the importance to a title and an
 * alert tone. The message is then shown in one of three ways. Online with location allowed, it
 * shows a text notification and plays the tone. Online without it, it brings the app forward and
 * queues a popup. Offline, it queues a popup and brings the app forward first only when the app is
 * already in the foreground.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NotificationSoundPlayer;
import app.util.NotificationHelper;
import app.util.Utility;

import app.context.FlexApplication;

import app.uievent.ScanRecord;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;

import app.settings.AppFlags;

import org.w3c.dom.Node;

import app.flexconfig.GeneralConfig;

import lifecycle.AppLifecycle;

/** Code that implements the Parser method for a GenericAlarm */
public class XmlParserGenericAlarm implements XmlParser {
    public XmlParserGenericAlarm() {
        /// The constructor does not need to do anything at the moment
    }

    @Override
    public boolean parseXml(final Node node, int userConfirmed) {
        // Define variables that will hold the data
        String textMessage = "";
        // Stays 0 when no Importance element is present, which selects the system message title.
        long importance = 0;

        int index = 0;
        for (Node child = node.getChildNodes().item(index); child != null; index++, child = node.getChildNodes().item(index)) {
            final int nodeType= node.getChildNodes().item(index).getNodeType();
            if (Node.ELEMENT_NODE == nodeType) {
                if (child.getNodeName().equalsIgnoreCase("Importance"))
                    importance = Long.parseLong(child.getTextContent());
                else if (child.getNodeName().equalsIgnoreCase("Text"))
                    textMessage = child.getTextContent();
            }
        }

        int alertTone = 0;
        String title = "";
        // The cast keeps only the low 32 bits of the long. For example, 4294967299 becomes 3 and
        // gets the critical title and tone.
        int importanceLevel = (int)importance;
        // Levels 0 and 1 share a title, and only level 3 sets alertTone to 1. Any other value logs
        // an error but still shows the message with an empty title and tone 0.
        switch (importanceLevel) {
            case 0 :
            case 1 :
                title = FlexApplication.getAppContext().getString(R.string.title_system_message);
                break;
            case 2 :
                title = FlexApplication.getAppContext().getString(R.string.title_message_notification);
                break;
            case 3 :
                title = FlexApplication.getAppContext().getString(R.string.title_critical_message);
                alertTone = 1;
                break;
            default:
                Log.e("XmlParserGenericAlarm", "Generic Alarm Importance Type we don't handle: " + importanceLevel);
                break;
        }
        if( !AppFlags.isOfflineMode()) {
            GeneralConfig config=GeneralConfig.getInstance();
            if(config.isLocationAllowed()) {
                // This path passes only the text; the title chosen above is not used here.
                NotificationHelper.showTextMessageNotification(textMessage, null);
                NotificationSoundPlayer.playNotificationSound(FlexApplication.getAppContext(), alertTone);
            }
            else{
                Utility.bringAppToForeground();
                // The first boolean is true only on this online popup path; both offline popups
                // pass false.
                PopupEventQueue.getInstance().postEvent(new ScanRecord(title, textMessage, true,true,false,alertTone,12));
            }
        }
        else {
            if (AppLifecycle.isInForeground()) {
                Utility.bringAppToForeground();
                PopupEventQueue.getInstance().postEvent(new ScanRecord(title, textMessage, false,true, false,alertTone, 12));
            }
            else{
                PopupEventQueue.getInstance().postEvent(new ScanRecord(title, textMessage, false,true, false,alertTone, 12));
            }
        }
        // Returns true on every path that does not throw.
        return true;
    }
}
