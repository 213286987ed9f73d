/*
 * Reads an identification element child by child. It writes the plate name, truck code, external
 * code, device serial and device type to shared preferences, and passes the Version value to
 * PageLimit. After the loop it picks the device name for ObcCommunicationControl, preferring Name
 * and falling back to Mac, and sends an identification reply carrying the correlation id. It then
 * applies sensor configuration, reloads trailers, applies trailer settings for some device types,
 * and reports user properties.
 */
package com.galdavik.txflexapp.parsers;

import app.util.SharedPreferencesUtility;

import app.context.FlexApplication;

import util.ChildNodeIterator;

import com.galdavik.txflexapp.logging.Log;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;

import app.control.DocumentController;
import app.control.TrailerRepository;

import javax.inject.Inject;

import org.w3c.dom.Node;

import store.SensorConfigurationController;
import item.store.ItemLoader;

import app.connection.ObcCommunicationControl;

import app.comm.IdentificationAdapter;
import app.comm.IdentificationSender;

import app.settings.PageLimit;

import app.analytics.UserPropertyReporter;

/**
 * Parses the OBC identification, stores the device details and
 * triggers the follow-up configuration.
 */
public final class XmlParserIdentification extends XmlParserBase implements XmlParser {

    /**
     * These three fields are filled in the constructor through the app component.
     */
    @Inject DocumentController documentController;
    @Inject TrailerRepository trailerController;
    @Inject UserPropertyReporter userPropertyUpdater;

    /**
     * One sender is created per parser instance and used for every reply it sends.
     */
    private final IdentificationSender identificationCommunication = new IdentificationAdapter();
    private SensorConfigurationController sensorConfigurationController;

    public XmlParserIdentification() {
        FlexApplication.getInstance().getAppComponent().inject(this);
    }


    /**
     * Created on first use and reused afterwards. There is no locking, so concurrent first calls
     * could each create an ItemLoader.
     */
    private SensorConfigurationController getSensorConfigurationController(){
        if(sensorConfigurationController ==null){
            sensorConfigurationController = new ItemLoader();
        }
        return sensorConfigurationController;
    }

    @Override
    public boolean parseXml(final Node node, int correlationId) {
        SharedPreferencesWrapper setting = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        ChildNodeIterator nodeIterator = new ChildNodeIterator(node);
        // "No Info" is what remains when neither a Mac nor a non-empty Name element is present.
        String OBC_device_name = "No Info", deviceTypeId = "";
        String deviceName = "";
        while (nodeIterator.moveToNextElement()) {
            Node childNode = nodeIterator.getCurrent();
            if(XmlParserBase.nameEquals(childNode,"Mac")) {
                OBC_device_name = XmlParserBase.getString(childNode);
            }
            else if(XmlParserBase.nameEquals(childNode,"Name")) {
                deviceName = XmlParserBase.getString(childNode);
                setting.writeString("truckLicensePlate", deviceName);
            }
            else if (childNode.getNodeName().equalsIgnoreCase("TruckCode")) {
                setting.writeString("TruckCode",XmlParserBase.getString(childNode));
            }
            else if (childNode.getNodeName().equalsIgnoreCase("ExternalCode")) {
                setting.writeString("ExternalCode",XmlParserBase.getString(childNode));
            }
            else if (childNode.getNodeName().equalsIgnoreCase("DeviceSerial")) {
                String obcSerialNum = XmlParserBase.getString(childNode);
                String currentSerialNum = setting.getString("ImeiTxsky", "");
                // Example: with "A1" stored and "B2" received, onDeviceSerialChanged gets the old
                // "A1" and then "B2" is stored. An empty serial never triggers the callback but
                // still overwrites the stored value with an empty string.
                if(!obcSerialNum.isEmpty() && !currentSerialNum.equals(obcSerialNum)) {
                    documentController.onDeviceSerialChanged(currentSerialNum);
                }
                setting.writeString("ImeiTxsky",obcSerialNum);
            }
            else if(XmlParserBase.nameEquals(childNode,"DeviceType")) {
                deviceTypeId = XmlParserBase.getString(childNode);
                setting.writeString("SkyDeviceType",deviceTypeId);
            }
            else if(XmlParserBase.nameEquals(childNode,"Version")){
                // The Version value is passed straight to PageLimit, which is shared across the
                // app.
                int version = XmlParserBase.getInteger(childNode);
                PageLimit.getInstance().setLimit(version);
            }
        }
        // Name takes priority over Mac only when it is non-empty; otherwise the Mac value, or "No
        // Info", is kept.
        if(deviceName.isEmpty()){
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.FLEX, "Identification - Device name is empty which will cause to default to Mac Address."+
                 "Resolution: OBC does not have the device name so can't pass it to flex (configure it/send it again).");
        }
        else {
            OBC_device_name = deviceName;
        }
        ObcCommunicationControl.getInstance().setDeviceName(OBC_device_name);
        // The reply is sent after all preferences above are written and the device name is set.
        identificationCommunication.sendIdentification(correlationId);
        getSensorConfigurationController().applyConfiguration();
        trailerController.reloadTrailers();
        // When no DeviceType element was present, the empty string is passed to the device type
        // check.
        if(SharedPreferencesUtility.isSkyDeviceInFlexGroupType(deviceTypeId)){
            trailerController.applyTrailerSettings();
        }
        // The null check protects against the injected reporter being absent, and in that case
        // only an error is logged.
        if(userPropertyUpdater != null) {
            userPropertyUpdater.report();
        } else {
            Log.e("XmlParserIdentification", "userPropertyUpdater is null");
        }

        // Returns false on every path that does not throw.
        return false;
    }
}
