/*
 * Applies a settings message to the app's stored preferences and controllers. The constructor asks
 * the application component to inject the document and color controllers, and parseXml needs both
 * of them. parseXml first reports a pairing change. It then walks the root's direct children and
 * acts on each element it recognizes: language, secondary language, color, picture size,
 * communication flag, time zone, document browser and the two RDD flags. At the end it hands the
 * message's Timestamp and priority to the color settings to decide the result. Settings are
 * written as they are met, before that final check.
 */
package com.galdavik.txflexapp.parsers;

import app.util.TimeZoneIds;

import app.context.FlexApplication;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import androidx.core.os.LocaleListCompat;

import android.os.LocaleList;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.control.ColorController;
import app.control.ColorSettings;
import app.control.DocumentController;
import app.control.LanguageRegistry;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.Locale;

import org.w3c.dom.Node;

import app.connection.ServerCommunicationControl;
import app.connection.ObcCommunicationControl;
import app.connection.ObcCommunicationControl.PairingTrigger;

public class XmlParserSettingsV4 extends XmlParserBase implements XmlParser
{
    /**
     * Log tag for this parser, shared by every log call here and returned by getTag.
     */
    private static String tag = "XmlParserSettings_V4";

    /**
     * Filled in by injection during construction; parseXml calls it when a DocBrowser element is
     * present.
     */
    DocumentController documentController;

    /**
     * Filled in by injection during construction; parseXml always calls it at the end, so it must
     * be set first.
     */
    ColorSettings settingsController;

    public XmlParserSettingsV4() {
        // Needs the application instance and its component to exist already, or construction fails
        // before the fields are set.
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    public static String getTag() {
        return tag;
    }

    @Override
    public boolean parseXml(Node settingsRootNode, int msgPriority)
    {
        // Runs for every settings message, before any child is read and whatever the message
        // contains.
        ObcCommunicationControl.getInstance().onPairingChanged(true, PairingTrigger.SETTINGS);

        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        Node node = settingsRootNode.getChildNodes().item(0);
        long timestamp = 0;
        // Reset before the loop, so a message without a Pictures element leaves "0" stored rather
        // than an earlier value.
        wrapper.writeString("SettingPictureSize", "0");
        // Index i walks the direct children, and the loop ends when item(i) returns null past the
        // last child; text and comment nodes are skipped by the element check. If a name repeats,
        // its last occurrence wins.
        for (int i = 0; node != null; i++, node = settingsRootNode.getChildNodes().item(i))
        {
            if (Node.ELEMENT_NODE == settingsRootNode.getChildNodes().item(i).getNodeType())
            {
                if (node.getNodeName().equalsIgnoreCase("Timestamp"))
                {
                    // Stays 0 when no Timestamp element appears; text that is not numeric makes
                    // parseLong throw out of parseXml.
                    timestamp = Long.parseLong(node.getTextContent());
                }
                else if (node.getNodeName().equalsIgnoreCase("Language"))
                {
                    String language = node.getTextContent();
                    // Slot 1 is the primary language; the same call with 2 below sets the
                    // secondary one.
                    LanguageRegistry.getInstance().setLanguage(language, 1, true);
                    Locale loc = new Locale(language);
                    // Takes the language name as written in that language, then upper-cases its
                    // first character, e.g. "fr" gives "français" and then "Français".
                    String display = loc.getDisplayLanguage(loc);
                    String s = display.substring(0,1).toUpperCase() + display.substring(1);
                    wrapper.putString("getLastPrimaryLanguageByName", s);
                    // Stores the code the registry reports after setLanguage, which may differ
                    // from the raw element text.
                    wrapper.putString("getLastPrimaryLanguageCode", LanguageRegistry.getInstance().getLanguageCode());
                    LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "Language changed :"+s);
                    // Built from the registry's code, so the locale applied matches the stored
                    // code.
                    LocaleListCompat sessionInfo = LocaleListCompat.wrap(new LocaleList(new Locale(LanguageRegistry.getInstance().getLanguageCode())));
                        // Applies the app locale on the Android main thread; the work is scheduled
                        // there, so parseXml may return before the locale changes.
                        Completable.create((emitter) -> {
                                AppCompatDelegate.setApplicationLocales(sessionInfo);
                        }).subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())

                                .subscribe(new CompletableObserver() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                       // Only logs; the returned Disposable is not kept.
                                       Log.v(getTag(),"onSubscribe");
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.v(getTag(),"onComplete");
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any failure while applying the locale is logged here and
                                        // is not passed on to parseXml.
                                        Log.e(getTag(),e.toString());
                                    }
                                });
                }
                else if (node.getNodeName().equalsIgnoreCase("SecondaryLanguage"))
                {
                    String language = node.getTextContent();
                    LanguageRegistry.getInstance().setLanguage(language, 2, true);
                }
                else if (node.getNodeName().equalsIgnoreCase("Color"))
                {
                    // Integer.parseInt throws on non-numeric text, which ends parsing of the rest
                    // of the message.
                    int color = Integer.parseInt(node.getTextContent());
                    ColorController.getInstance().setColor(color);
                }
                else if (node.getNodeName().equalsIgnoreCase("Pictures"))
                {
                    // Parses and re-formats the number, so "007" is stored as "7" and non-numeric
                    // text throws.
                    String settingPictureSize = String.valueOf(Integer.parseInt(node.getTextContent()));
                    wrapper.writeString("SettingPictureSize", settingPictureSize);
                }
                else if (node.getNodeName().equalsIgnoreCase("CommunicationAllowed")) {
                    checkIfCommunicationAllowedChanged(node.getTextContent());
                }
                else if (node.getNodeName().equalsIgnoreCase("TimeZone"))
                {
                    // The parsed index is mapped to a zone id by TimeZoneIds, and that id is
                    // stored instead of the index.
                    int index = Integer.parseInt(node.getTextContent());
                    String timeZone;
                    timeZone = TimeZoneIds.zoneIdAt(index); // handle invalid entries?
                    wrapper.writeString("TimeZone", timeZone);
                }
                else if (node.getNodeName().equalsIgnoreCase("DocBrowser")) {
                    String browser = node.getTextContent();
                    this.documentController.setDocBrowser(browser);
                }
                else if (node.getNodeName().equalsIgnoreCase("RDDAllowed")) {
                    // Stored as raw text, with no parsing or case change.
                    wrapper.writeString("RDDAllowed", node.getTextContent());
                }
                else if (node.getNodeName().equalsIgnoreCase("RDDForDriverAllowed")) {
                    wrapper.writeString("RDDForDriverAllowed", node.getTextContent());
                }
            }
        }
        // Returns true exactly when checkTimestamp returns false. The values above are already
        // written whichever way this goes.
        return ! settingsController.checkTimestamp(timestamp, msgPriority);
    }

    /**
     * Matches "true" or "false" without regard to case, e.g. "TRUE" requests communication on. Any
     * other value changes no setting, but both UI notifications are still sent.
     */
    private void checkIfCommunicationAllowedChanged(String newValue) {

        LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "checkIfCommunicationAllowedChanged "+newValue);
        if (newValue.equalsIgnoreCase("false")) {
            ServerCommunicationControl.getInstance().requestCommunication(false);
        } else if (newValue.equalsIgnoreCase("true")) {
            ServerCommunicationControl.getInstance().requestCommunication(true);
        }
        LogUtility.log(tag, LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "Sending update to UI ");
        // Posted on every call, whether or not the value was recognized.
        UiEventQueue.getInstance().postEventCode(11116);
        ObcCommunicationControl.getInstance().sendUiMessage(9871);

    }

}
