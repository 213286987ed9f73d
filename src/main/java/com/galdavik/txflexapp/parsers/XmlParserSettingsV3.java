/*
 * Applies the user settings from the web side, adding a remembered primary language and a document
 * browser choice to the fields of the second settings version. parseXml reports a pairing change
 * with the SETTINGS trigger, writes a default picture size of 0, and then applies each element
 * child in document order. A primary language that is set successfully is also saved in
 * preferences, and DocBrowser text goes to the injected DocumentController. The parsed Timestamp
 * is compared with the caller's timestamp through the injected ColorSettings after every setting
 * has been applied. Both injected fields are set by the constructor before parseXml can run.
 */
package com.galdavik.txflexapp.parsers;

import app.util.TimeZoneIds;

import app.context.FlexApplication;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.control.DocumentController;
import app.control.ColorSettings;
import app.control.LanguageRegistry;
import app.control.ColorController;

import javax.inject.Inject;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.connection.ServerCommunicationControl;
import app.connection.ObcCommunicationControl;

/**
 * class to parse the user settings from the FLEX Web
 */
public class XmlParserSettingsV3 extends XmlParserBase implements XmlParser
{
    /**
     * Used only for the closing timestamp check.
     */
    @Inject
    ColorSettings settingsController;

    /**
     * Receives the DocBrowser text as it arrives.
     */
    @Inject
    DocumentController documentController;

    public XmlParserSettingsV3()
    {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Only true or false, in any case, changes the communication request, and other text leaves it
     * unchanged. The event code is posted and the UI message is sent whatever the text is.
     */
    private void checkIfCommunicationAllowedChanged(String communicationAllowed) {
        // check if mobile communication is suspended
        if(communicationAllowed.equalsIgnoreCase("false"))
        {
            // disable the mobile communication
            ServerCommunicationControl.getInstance().requestCommunication(false);
        }
        else if(communicationAllowed.equalsIgnoreCase("true"))
        {
            // enable the mobile communication
            ServerCommunicationControl.getInstance().requestCommunication(true);
        }
        UiEventQueue.getInstance().postEventCode(11116);
        ObcCommunicationControl.getInstance().sendUiMessage(9871);
    }

    @Override
    public boolean parseXml(Node htmlNode, int timestamp)
    {
        // Reported before any child is read, so it happens even when the message is empty or
        // parsing throws later.
        ObcCommunicationControl.getInstance().onPairingChanged(true, ObcCommunicationControl.PairingTrigger.SETTINGS);
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        NodeList nodes = htmlNode.getChildNodes();
        int iend = 0;
        Node currentNode = nodes.item(iend);
        // Stays 0 when no Timestamp element arrives.
        long ts = 0L;
        // set picture size to zero if we receive no value from the FLEX Web
        prefs.writeString("SettingPictureSize", "0");
        while(null != currentNode)
        {
            Node actNode = htmlNode.getChildNodes().item(iend);
            if (Node.ELEMENT_NODE == actNode.getNodeType())
            {
                if(currentNode.getNodeName().equalsIgnoreCase("Timestamp"))
                {
                    ts = Long.parseLong(currentNode.getTextContent());
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("Language"))
                {
                    String defaultLanguage = currentNode.getTextContent();
                    // set the default language
                    if (LanguageRegistry.getInstance().setLanguage(defaultLanguage, 1, true)) {
                        // Saved only when setLanguage reports success, so a rejected language
                        // leaves the previously remembered code and name. Both values are read
                        // back from LanguageRegistry after the change, not taken from the message
                        // text.
                        prefs.putString("getLastPrimaryLanguageCode", LanguageRegistry.getInstance().getLanguageCode());
                        prefs.putString("getLastPrimaryLanguageByName", LanguageRegistry.getInstance().getPrimaryLanguageName());
                    }
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("SecondaryLanguage"))
                {
                    String secondaryLanguage = currentNode.getTextContent();
                    // set the preferred language
                    LanguageRegistry.getInstance().setLanguage(secondaryLanguage, 2, true);
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("Color"))
                {
                    // Non-numeric text throws NumberFormatException, which stops the loop; earlier
                    // settings stay applied and later ones are skipped.
                    int color = Integer.parseInt(currentNode.getTextContent());
                    // set the color scheme
                    ColorController.getInstance().setColor(color);
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("Pictures"))
                {
                    // Overwrites the default 0 written before the loop. Parsing first stores a
                    // normalized number, so 007 becomes 7.
                    int picturesSetting = Integer.parseInt(currentNode.getTextContent());
                    prefs.writeString("SettingPictureSize", String.valueOf(picturesSetting));
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("CommunicationAllowed"))
                {
                    // Handled once for each CommunicationAllowed element, so a repeated element
                    // sends its notifications again.
                    checkIfCommunicationAllowedChanged(currentNode.getTextContent());
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("TimeZone"))
                {
                    // An integer index is mapped to a zone id, and the id is what gets stored;
                    // non-numeric text throws before the write.
                    String timeZone = TimeZoneIds.zoneIdAt(Integer.parseInt(currentNode.getTextContent()));
                    prefs.writeString("TimeZone", timeZone);
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("DocBrowser"))
                {
                    // No check is made on this text before it is passed on; if DocBrowser is
                    // repeated, each element is applied in turn and the last one wins.
                    String docBrowser = currentNode.getTextContent();
                    // set the preferred DocBrowser
                    documentController.setDocBrowser(docBrowser);
                }
            }
            currentNode = htmlNode.getChildNodes().item(++iend);
        }
        // Returns the negation of checkTimestamp for the parsed timestamp and the passed one; 0 is
        // passed when no Timestamp arrived.
        return !settingsController.checkTimestamp(ts, timestamp);
    }

}
