/*
 * Turns a popup XML element into a message for the user. It reads a numeric popup id and an
 * optional list of positioned parameters, picks localized title and text strings for that id, and
 * fills any numbers from the parameters into the text. Each text is set only when the AtWork
 * feature flag is on. When the resulting text is non-empty, it raises a notification unless in
 * offline mode, plays the default sound and posts a ScanRecord to the popup event queue; otherwise
 * nothing is shown. parseXml always returns true.
 */
package com.galdavik.txflexapp.parsers;

import app.util.NotificationSoundPlayer;
import app.util.NotificationHelper;

import app.context.FlexApplication;

import app.uievent.ScanRecord;

import app.settings.AppFlags;

import app.flexconfig.AtWorkConfig;

import android.annotation.SuppressLint;

import com.galdavik.txflexapp.R;
import com.galdavik.txflexapp.home.views.activities.HomeActivity;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.PopupEventQueue;

import java.util.ArrayList;

import org.w3c.dom.Node;

import util.ChildNodeIterator;

public class XmlParserPopup extends XmlParserBase implements XmlParser
{

  /**
   * TAG and the three text constants build the log line for ids 1306 to 1313, for example "Pop up
   * is received Title :Hello pop up id is :1306".
   */
  private static final String TAG = "XmlParserPopup";
  private static final String POPUP_ID_TEXT = " pop up id is :";
  private static final String TITLE_TEXT = " Title :";
  private static final String POPUP_RECEIVED_TEXT = "Pop up is received";

  /**
   * Holds one Parameter element: position is compared with 1 in parseXml to decide which entry is
   * the day, and value holds the raw text that callers parse as an int. A missing Position or
   * Value child leaves 0 or the empty string.
   */
  public class Parameter {
    private long position;

    private String value;

    private Parameter() {
      position = 0;
      value = "";
    }
  }

  private Parameter parseParameter(Node startNode)
  {
    final Parameter parameter = new Parameter();

    ChildNodeIterator childIterator = new ChildNodeIterator(startNode);

    // A non-numeric Position makes Long.parseLong throw, ending the whole parseXml call; if a
    // child repeats, the last one wins.
    while(childIterator.moveToNextElement())
    {
      Node childItem = childIterator.getCurrent();
      if(XmlParserBase.nameEquals(childItem, "Position") )
      {
        parameter.position = Long.parseLong(childItem.getTextContent());
      }
      else if( XmlParserBase.nameEquals(childItem, "Value") )
      {
        parameter.value = childItem.getTextContent();
      }
    }
    return parameter;
  }

  private ArrayList<Parameter> parseParameters(Node startNode)
  {
    final ArrayList<Parameter> parameterList = new ArrayList<Parameter>();
    ChildNodeIterator childIterator = new ChildNodeIterator(startNode);

    // Keeps only children named Parameter, in document order, which is the order parseXml relies
    // on when it indexes with get(0) and get(1).
    while(childIterator.moveToNextElement())
    {
      Node childItem = childIterator.getCurrent();
      if( XmlParserBase.nameEquals(childItem, "Parameter") ) {
        Parameter parameter = parseParameter(childItem);
        parameterList.add(parameter);
      }
    }
    return parameterList;
  }

  /**
   * The lint suppression covers the String.format calls that fill resource strings with day, month
   * and value numbers.
   */
  @SuppressLint("StringFormatInvalid")
  @Override
  public boolean parseXml(Node xmlNode, int dataVersion) {

    // popupId stays 0 and parameters stays null when the ID or Parameters element is missing; id 0
    // matches no case, so the popup is dropped without notice.
    int popupId = 0;
    ArrayList<Parameter> parameters = null;
    ChildNodeIterator childIterator = new ChildNodeIterator(xmlNode);

    while(childIterator.moveToNextElement())
    {
      Node childItem = childIterator.getCurrent();
      if( XmlParserBase.nameEquals(childItem, "ID") ) {
        // A non-numeric ID makes Integer.parseInt throw NumberFormatException, and the popup is
        // not shown.
        popupId = Integer.parseInt(childItem.getTextContent());
      }
      else if( XmlParserBase.nameEquals(childItem, "Parameters") ) {
        // A repeated Parameters element replaces the earlier list rather than adding to it.
        parameters = parseParameters(childItem);
      }
    }

    String title = "";
    // title shown in the notification, the popup event gets the plain title
    String notificationTitle = "";
    String popupText = "";

    // Read once per call; when it is false, every case leaves title and text empty, so nothing is
    // shown, though ids 1306 to 1313 still log.
    boolean isAtWorkEnabled = AtWorkConfig.getInstance().isFeature3Enabled();
    switch (popupId) {
      case 100:
        // Id 100 needs no parameters; its text is the fixed atwork_thanks string.
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_thanks);
        }
        break;

      case 101:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          // With no Parameters element the list is null, so the titles are set but popupText stays
          // empty and nothing is shown.
          if(parameters!=null) {
            // Uses only the first parameter's value as an int; an empty list makes get(0) throw,
            // and a non-integer value throws NumberFormatException.
            int value = Integer.parseInt(parameters.get(0).value);
            popupText = String.format(FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_incorrect), value );
          }
        }
        break;

      case 102:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          if(parameters!=null) {
            // Picks which list entry is the day. Index 0 is the day and index 1 the month, unless
            // the second entry has position 1, in which case they swap. For entries (position 2,
            // "5") and (position 1, "3") this gives day 3 and month 5. The list needs at least two
            // entries, or get(1) throws.
            int day = 0;
            int month = 1;
            if( parameters.get(1).position==1 ) {
              day = 1;
              month = 0;
            }
            int dayInt = Integer.parseInt(parameters.get(day).value);
            // Both values must be integers; the format receives the day and then the month, so the
            // swap above decides their order in the text.
            int monthInt = Integer.parseInt(parameters.get(month).value);
            popupText = String.format(FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirm), dayInt, monthInt );
          }
        }
        break;

      case 103:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          if(parameters!=null) {
            int day = 0;
            int month = 1;
            // Same two-entry day and month rule as case 102; only the string resource differs.
            if( parameters.get(1).position==1 ) {
              day = 1;
              month = 0;
            }
            int dayInt = Integer.parseInt(parameters.get(day).value);
            int monthInt = Integer.parseInt(parameters.get(month).value);
            popupText = String.format(FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_present), dayInt, monthInt );
          }
        }
        break;

      case 104:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          if(parameters!=null) {
            int day = 0;
            int month = 1;
            if( parameters.get(1).position==1 ) {
              day = 1;
              month = 0;
            }
            int dayInt = Integer.parseInt(parameters.get(day).value);
            int monthInt = Integer.parseInt(parameters.get(month).value);
            popupText = String.format(FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_absent), dayInt, monthInt );
          }
        }
        break;

      case 105:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          if(parameters!=null) {
            int day = 0;
            int month = 1;
            if( parameters.get(1).position==1 ) {
              day = 1;
              month = 0;
            }
            int dayInt = Integer.parseInt(parameters.get(day).value);
            int monthInt = Integer.parseInt(parameters.get(month).value);
            popupText = String.format(FlexApplication.getAppContext().getResources().getString(R.string.atwork_amendmentrequest), dayInt, monthInt );
          }
        }
        break;

      // Ids 106 to 111 use fixed text with no parameters, so a Parameters element has no effect
      // for them.
      case 106:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_thanksamendmentrequest);
        }
        break;

      case 107:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_theadayat);
        }
        break;

      case 108:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_reportalreadysubmitted);
        }
        break;

      case 109:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_wishyou);
        }
        break;

      case 110:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_thankyourequest);
        }
        break;

      case 111:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_greetings);
        }
        break;

      case 1306:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_enjoyyourmeal);
        }
        // Logs even when the feature is off, in which case the logged text is empty; ids 100 to
        // 111 are not logged.
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, POPUP_RECEIVED_TEXT + TITLE_TEXT +  popupText + POPUP_ID_TEXT + popupId);
        break;

      case 1307:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_message_1307);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, POPUP_RECEIVED_TEXT + TITLE_TEXT +  popupText + POPUP_ID_TEXT + popupId);
        break;

      case 1308:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_areyouproffesional);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, POPUP_RECEIVED_TEXT + TITLE_TEXT +  popupText + POPUP_ID_TEXT + popupId);
        break;

      case 1309:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_yourefitense);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, POPUP_RECEIVED_TEXT + TITLE_TEXT +  popupText + POPUP_ID_TEXT + popupId);
        break;

      case 1310:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          if(parameters!=null) {
            int day = 0;
            int month = 1;
            // Same two-entry rule as case 102; unlike 102 to 105, this case also logs afterwards.
            if (parameters.get(1).position == 1) {
              day = 1;
              month = 0;
            }
            int dayInt = Integer.parseInt(parameters.get(day).value);
            int monthInt = Integer.parseInt(parameters.get(month).value);
            popupText = String.format(FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_wishyoualongway), dayInt, monthInt);
          }
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, POPUP_RECEIVED_TEXT + TITLE_TEXT +  popupText + POPUP_ID_TEXT + popupId);
        break;

      case 1311:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          if(parameters!=null) {
            // Reads only the second entry and formats its position, which must be 1 to get here,
            // followed by its value as an int. With any other position popupText stays empty, so
            // only the log line is produced. A list with fewer than two entries makes get(1)
            // throw.
            Parameter parameter = parameters.get(1);
            if (parameter.position == 1) {
              popupText = String.format(FlexApplication.getAppContext().getResources().getString(R.string.atwork_confirmation_enjoy), parameter.position, Integer.parseInt(parameter.value));
            }
          }
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, POPUP_RECEIVED_TEXT + TITLE_TEXT +  popupText + POPUP_ID_TEXT + popupId);
        break;

      case 1312:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_continuingtheworkthraffic);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, POPUP_RECEIVED_TEXT + TITLE_TEXT +  popupText + POPUP_ID_TEXT + popupId);
        break;

      case 1313:
        if(isAtWorkEnabled) {
          title = FlexApplication.getAppContext().getResources().getString(R.string.atwork_title);
          notificationTitle = FlexApplication.getAppContext().getResources().getString(R.string.atwork_notification_title);
          popupText = FlexApplication.getAppContext().getResources().getString(R.string.atwork_wealllookforwardtohaving);
        }
        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.UI, POPUP_RECEIVED_TEXT + TITLE_TEXT +  popupText + POPUP_ID_TEXT + popupId);
        break;
    }

    // Empty text means the id was unknown, the feature was off or the parameters did not qualify;
    // in each of these cases nothing is shown or queued.
    if( popupText.length() !=0 ) {
      // Offline mode suppresses only the system notification; the sound and the queued popup still
      // happen.
      if(!AppFlags.isOfflineMode()) {
        // The notification text is notificationTitle, a spaced hyphen and then the text, for
        // example "Title - Thanks", and it is given HomeActivity.class.
        NotificationHelper.showTextMessageNotification(notificationTitle + " - " + popupText, HomeActivity.class);
      }
      NotificationSoundPlayer.playDefaultSound();

      ScanRecord scanRecord = new ScanRecord(title, popupText);

      PopupEventQueue.getInstance().postEvent(scanRecord);
    }

    // Returns true for every outcome, including unknown ids and a disabled feature flag; only
    // exceptions from parsing end the call early.
    return true;
  }
}
