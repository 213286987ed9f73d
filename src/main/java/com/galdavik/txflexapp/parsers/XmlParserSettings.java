/*
 * Applies the user settings from the server as each element child is read. Language and
 * SecondaryLanguage go to LanguageRegistry slots 1 and 2, Color goes to ColorController, and
 * Pictures goes into shared preferences under SettingPictureSize. The Timestamp child is kept, and
 * after the loop it is compared with the caller's timestamp through the injected ColorSettings.
 * All settings are applied before that check, so they take effect whatever it returns.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.control.ColorSettings;
import app.control.LanguageRegistry;
import app.control.ColorController;

import javax.inject.Inject;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * class to parse the user settings from the server
 */
public class XmlParserSettings extends XmlParserBase implements XmlParser
{
    /**
     * Filled by the app component in the constructor; used only for the final timestamp check.
     */
    @Inject
    ColorSettings settingsController;

    public XmlParserSettings()
    {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public boolean parseXml(Node htmlNode, int timestamp)
    {
        SharedPreferencesWrapper prefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        NodeList nodes = htmlNode.getChildNodes();
        int iend = 0;
        Node currentNode = nodes.item(iend);
        // Stays 0 when the message has no Timestamp element.
        long ts = 0L;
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
                    LanguageRegistry.getInstance().setLanguage(defaultLanguage, 1, true);
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("SecondaryLanguage"))
                {
                    String secondaryLanguage = currentNode.getTextContent();
                    LanguageRegistry.getInstance().setLanguage(secondaryLanguage, 2, true);
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("Color"))
                {
                    // Non-numeric text throws NumberFormatException and ends the loop, so settings
                    // read earlier stay applied and later ones are skipped.
                    int color = Integer.parseInt(currentNode.getTextContent());
                    ColorController.getInstance().setColor(color);
                }
                else if(currentNode.getNodeName().equalsIgnoreCase("Pictures"))
                {
                    // Parsing before writing stores a normalized number, for example the text 007
                    // is stored as 7, and non-numeric text throws before anything is written.
                    int picturesSetting = Integer.parseInt(currentNode.getTextContent());
                    prefs.writeString("SettingPictureSize", String.valueOf(picturesSetting));
                }
            }
            currentNode = htmlNode.getChildNodes().item(++iend);
        }
        // Returns the negation of checkTimestamp for the parsed timestamp and the passed one.
        return !settingsController.checkTimestamp(ts, timestamp);
    }

}
