/*
 * Stores trailer temperature sensor data from SensorData elements in shared preferences. The whole
 * element text is parsed as a JSON object. Its lastSyncTime is stored as a long, and the object
 * itself is stored as a string. Parse failures are logged and skipped, and the method always
 * returns true.
 */
package com.galdavik.txflexapp.parsers;

import app.context.FlexApplication;

import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import org.json.JSONObject;
import org.w3c.dom.Node;

public class XmlParserTrailerTemperature extends XmlParserBase implements XmlParser {

    private static final String NODE_SENSOR_DATA = "SensorData";
    private static final String TAG = "XmlParserTrailerTemperature";
    /**
     * Key read from the sensor JSON; when it is absent, 0 is stored.
     */
    private static final String JSON_LAST_SYNC_TIME = "lastSyncTime";
    @Override
    public boolean parseXml(Node rootNode, int msgPriority)
    {
        Node node = rootNode.getChildNodes().item(0);
        SharedPreferencesWrapper wrapper = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // Index i walks the direct children and stops at the first null item; non-element nodes
        // are skipped.
        for (int i = 0; node != null; i++, node = rootNode.getChildNodes().item(i))
        {
            if (Node.ELEMENT_NODE == rootNode.getChildNodes().item(i).getNodeType())
            {
                if (node.getNodeName().equalsIgnoreCase(NODE_SENSOR_DATA))
                {
                    try{
                        // Invalid JSON throws here, before either preference is written, so
                        // earlier stored values stay as they were.
                        JSONObject jsonObject = new JSONObject(node.getTextContent());
                        // optLong returns 0 when the key is missing or its value cannot be read as
                        // a number.
                        long lastUpdatedTime = jsonObject.optLong(JSON_LAST_SYNC_TIME,0);
                        wrapper.writeLong("TrailerTemperatureLastSyncTime",lastUpdatedTime);
                        // Stores the re-serialized object, which may differ in spacing or key
                        // order from the received text; with several SensorData elements, the last
                        // valid one wins.
                        wrapper.writeString("TrailerTemperatureData",jsonObject.toString());
                    } catch (Exception e) {
                        // Catches the failure so that the loop continues with the next child.
                        LogUtility.logException(TAG, LogType.FLEX,"Exception while parsing temperature data - ",e);
                    }
                }

            }
        }
        return true;
    }
}
