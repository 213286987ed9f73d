/*
 * Applies settings sent as FunctionalConfig and TechnicalConfig elements, storing each JSON text
 * in shared preferences and then triggering follow-up work. FunctionalConfig text first goes
 * through performTextMessageDowngradeCompatibilityAction, which may return an amended copy. The
 * stored result then drives the document, logging and planning updates. TechnicalConfig text is
 * stored as received; its Navigation value is extracted and parsed into the navigation
 * preferences, and server communication is started through MainService with a reason code that
 * depends on userConfirmed. After all children are processed, a UI message goes to the OBC control
 * and feature subscriptions are refreshed, even when neither element was present.
 */
package com.galdavik.txflexapp.parsers;

import app.planning.PlanningConfig;

import app.util.Utility;

import app.context.FlexApplication;

import app.push.PushCommunicationControl;

import com.galdavik.txflexapp.core.services.MainService;
import com.galdavik.txflexapp.logging.ILoggingController;
import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import app.control.DocumentController;

import inspection.InspectionController;

import javax.inject.Inject;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.connection.ObcCommunicationControl;

import comm.TrailerTemperatureTarget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/*** Code that implements the Parser method for GenericSettings */

public class XmlParserGenericSettings extends XmlParserBase implements XmlParser {

    private static final String TAG = "XmlParserGenericSettings";
    /**
     * The four fields are filled by the app component in the constructor, so they are set before
     * parseXml can run.
     */
    @Inject
    DocumentController documentController;
    @Inject
    InspectionController inspectionController;
    @Inject
    ILoggingController loggingController;
    @Inject
    TrailerTemperatureTarget trailerTemperatureCommunicationTarget;

    /**
     * Injection runs here, so the FlexApplication instance and its component must already exist
     * when a parser is constructed.
     */
    public XmlParserGenericSettings() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * this method gets the value of Navigation node in a TechnicalConfig json string
     * @param json the TechnicalConfig json
     * @return the Navigation value, or an empty string
     */
    private String getNavNodeToString(String json){
        // The empty string is returned when the JSON cannot be parsed or has no Navigation key.
        // Callers treat empty as "no navigation".
        String navElementValue="";
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            if (jsonObject.has("Navigation")) {
                navElementValue=jsonObject.getString("Navigation");
            }
        } catch (Exception e) {
            // Exceptions with a null message, or with one of the two listed messages, are dropped
            // without a log. All others are logged with their stack trace at the always level.
            if((e.getMessage()!=null) && !(e.getMessage().equals("No value for CustomerId")) &&
                    !(e.getMessage().equals("End of input at character 0 of ")))
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "ParseTechnicalConfig " +
                    "crashes on parsing the CustomerID configuration in json "+Log.getStackTraceString(e));
        }
        return navElementValue;
    }

    /**
     * Copies the atWork global setting into the text messaging config for downgrade compatibility
     * @param textJson : the updated json which may contain text messaging config
     * @return the updated json, or null when it was not changed
     */
    private String performTextMessageDowngradeCompatibilityAction(String textJson) {
        // Every case that makes no change returns null, so the caller must fall back to the
        // original text.
        if (TextUtils.isEmpty(textJson)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(textJson);
            if (!jsonObject.has("textMessaging")) {
                return null;
            }
            // All three are required: textMessaging, globalSettings, and an atWork key inside
            // globalSettings. If any is missing the method returns null.
            if (!jsonObject.has("globalSettings")) {
                return null;
            }
            JSONObject globalSettings = jsonObject.getJSONObject("globalSettings");
            if (!globalSettings.has("atWork")) {
                return null;
            }
            String atWorkValue = globalSettings.getString("atWork");
            // Falls back to "0" when atWork is an empty string.
            String atWork = String.valueOf(0);
            // only the first ';'-separated part of the atWork setting is used
            if (!TextUtils.isEmpty(atWorkValue)) {
                // Example: "1;xyz" gives "1", and a value without ';' is used whole. A value made
                // only of separators splits into an empty array, so the index throws, the catch
                // below logs it, and the method returns null.
                String[] ownerAndData = atWorkValue.split(";");
                atWork = ownerAndData[0];
            }
            JSONObject textSettings = jsonObject.getJSONObject("textMessaging");
            // Writes under key "206" of textMessaging and replaces any value already there.
            textSettings.put("206", atWork);
            // trailerSensor is optional. When it is present and not -1, a new trailerTemperature
            // object replaces any existing one. The trailer temperature target is told to send at
            // this point, before the caller has stored the amended config.
            int trailerSensorType = jsonObject.optInt("trailerSensor", -1);
            if (trailerSensorType!=-1) {
                JSONObject trailerTemperatureSettings = new JSONObject();
                trailerTemperatureSettings.put("trailerSensor", trailerSensorType);
                jsonObject.put("trailerTemperature", trailerTemperatureSettings);
                trailerTemperatureCommunicationTarget.sendTrailerTemperature();
            }
            return jsonObject.toString();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
        return null;
    }

    @Override
    public boolean  parseXml(final Node node,int userConfirmed) {

        SharedPreferencesWrapper preferences = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // iterate node
        NodeList childNodes = node.getChildNodes();
        int index = 0;
        for (Node child = childNodes.item(index); child != null; index++, child = node.getChildNodes().item(index)) {

            // Get Element node
            final int nodeType= node.getChildNodes().item(index).getNodeType();

            if (Node.ELEMENT_NODE == nodeType) {
                if (child.getNodeName().equalsIgnoreCase("FunctionalConfig")) {
                    String updatedConfig = performTextMessageDowngradeCompatibilityAction(child.getTextContent());
                    // A null or empty result means nothing was amended, so the raw element text is
                    // stored instead.
                    if (TextUtils.isEmpty(updatedConfig)) {
                        updatedConfig = child.getTextContent();
                    }
                    // The config is written before the document and logging controllers are
                    // notified below.
                    preferences.writeString("FunctionalConfig", updatedConfig);
                    documentController.applySettingsUpdate();
                    loggingController.onSettingUpdateReceived();
                    PlanningConfig planningConfig = PlanningConfig.getInstance();
                    // The current user is reset when the planning atHome global setting parses to
                    // 0, with 0 also used as the fallback when it cannot be parsed.
                    if (Utility.parseConfigInt(planningConfig.getGlobalSettings("atHome"), 0) == 0) {
                      Utility.resetCurrentUser(true);
                    }

                }
                else if(child.getNodeName().equalsIgnoreCase("TechnicalConfig")){
                    // The raw text is stored whether or not its navigation part turns out to be
                    // valid.
                    preferences.writeString("TechnicalConfig", child.getTextContent());
                    String navJsonString = getNavNodeToString(child.getTextContent());
                    Log.d(TAG, "navigation tag value = " + navJsonString);
                    // Both navigation keys are cleared first, so they stay empty unless a
                    // navigation definition is parsed successfully below.
                    preferences.writeString("navigation", "");
                    preferences.writeString("navigation_name", "");
                    if(!TextUtils.isEmpty(navJsonString)) {
                        // The Navigation value is parsed as an XML document. A null document or an
                        // exception while reading the name leaves both keys empty and only logs.
                        Document doc = NavigationParser.getDomElement(navJsonString);//Document object
                        if (doc != null) {
                            try {
                                Element docEle = doc.getDocumentElement();
                                NavigationParser np= new NavigationParser();
                                String appName= np.getValue(docEle, "name");
                                Log.d(TAG," Nav app Name = " +appName );
                                preferences.writeString("navigation", navJsonString);
                                preferences.writeString("navigation_name", appName);
                            } catch (Exception e) {
                                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "The navigation definition in technical config is not correct");
                            }
                        } else {
                            LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.FLEX, "The navigation definition in technical config is not correct");
                        }
                    }
                    inspectionController.onInspectionConfigReceived();
                    // The reason is 35 by default and 37 when userConfirmed is -1. The same value
                    // goes to both the service intent and parseTechnicalConfig.
                    int reason = 35;
                    if (userConfirmed == -1) {
                        reason =37;
                    }
                    final Context context = FlexApplication.getAppContext();
                    // Without a context the service start is skipped, but parseTechnicalConfig
                    // below still runs and casts getAppContext to FlexApplication.
                    if (context != null) {
                        final Context appContext = context.getApplicationContext();
                        Intent serverCommunicationIntent = new Intent(appContext, MainService.class);
                        serverCommunicationIntent.setAction("com.galdavik.txflexapp.mainservice.action.startservercommunication");
                        serverCommunicationIntent.putExtra("com.galdavik.txflexapp.mainservice.extra.calledfrom", reason);
                        appContext.startForegroundService(serverCommunicationIntent);
                    }
                    Utility.parseTechnicalConfig(((FlexApplication)FlexApplication.getAppContext()).getActivity(),reason);
                    UiEventQueue.getInstance().postEventCode(11116);
                }
            }
        }
        // These two calls run once per parseXml call, after the loop, regardless of which elements
        // were present.
        ObcCommunicationControl.getInstance().sendUiMessage(9872);
        PushCommunicationControl.current().updateFeatureSubscriptionsAsync();
        // Returns true on every path that does not throw.
        return true;
    }
}
