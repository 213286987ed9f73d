/*
 * Holds one device's settings as read from a reply: vehicle and device ids plus seventeen
 * settings, each wrapped in ExpectedOrActual with an Integer, String or string-list value. It has
 * no setters and no constructor with arguments, so values arrive only by reflective filling such
 * as JSON deserialization. When the object is filled through its default constructor, fields
 * missing from the data keep their initial values, which are 0 for the ids and null for every
 * setting. toString prints every field for logging.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo;

import com.galdavik.txflexapp.core.datacontracthelpers.ExpectedOrActual;

import java.io.Serializable;
import java.util.List;

public class DeviceFlexSoloConfig implements Serializable {

    /**
     * Defaults to 0 rather than null, so a reply without vehicleId yields 0 instead of a null
     * Integer.
     */
    private Integer vehicleId = 0;
    /**
     * Initializers run in declaration order, so this copies vehicleId's initial 0 at construction.
     * A vehicleId read later from the data does not change deviceId: data with vehicleId 42 and no
     * deviceId leaves deviceId at 0.
     */
    private Integer deviceId = vehicleId;
    private ExpectedOrActual<Integer> txSmartGpsSetting_BackOfficeInterval = null;
    private ExpectedOrActual<Integer> txSmartFeaturesSetting_MaxPictureSizeToServer = null;
    private ExpectedOrActual<Integer> txSmartFeaturesSetting_MileagePopup = null;
    /**
     * FlexSoloConfigRequestMessage does not ask for this field, so it stays null unless the reply
     * data carries it anyway.
     */
    private ExpectedOrActual<String> txSmartFeaturesSetting_Created = null;

    private ExpectedOrActual<String> txFlexFunctionalConfigurationSetting_Signature = null;
    private ExpectedOrActual<String> txFlexFunctionalConfigurationSetting_Process = null;
    private ExpectedOrActual<String> txFlexFunctionalConfigurationSetting_Pallet = null;
    private ExpectedOrActual<String> txFlexFunctionalConfigurationSetting_Picture = null;
    private ExpectedOrActual<String> txFlexFunctionalConfigurationSetting_Scan = null;
    private ExpectedOrActual<String> txFlexFunctionalConfigurationSetting_UsageAtWork = null;
    private ExpectedOrActual<String> txFlexFunctionalConfigurationSetting_General = null;
    private ExpectedOrActual<String> txFlexTechnicalConfigurationSetting_Navigation = null;
    private ExpectedOrActual<String> txFlexTechnicalConfigurationSetting_OblabexIA = null;
    private ExpectedOrActual<String> txFlexTechnicalConfigurationSetting_CustomerId = null;
    private ExpectedOrActual<String> txFlexTechnicalConfigurationSetting_ECMRConfiguration = null;
    /**
     * This setting is wrapped as an Integer, unlike the string-valued txFlex settings above it.
     */
    private ExpectedOrActual<Integer> txSmartGpsSetting_CaptureDeviceLocPermission = null;

    // arr. string
    private ExpectedOrActual<List<String>> txFlexTechnicalConfigurationSetting_SupportedMobileDevice = null;

    /**
     * Returns 0 when the data had no deviceId, as the field initializer explains.
     */
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Each setting getter returns the wrapper as stored, which is null when the data lacked that
     * key, so callers must check for null before reading from it.
     */
    public ExpectedOrActual<String> getTxFlexFunctionalConfigurationSetting_General() {
        return txFlexFunctionalConfigurationSetting_General;
    }

    public ExpectedOrActual<String> getTxFlexFunctionalConfigurationSetting_Pallet() {
        return txFlexFunctionalConfigurationSetting_Pallet;
    }

    public ExpectedOrActual<String> getTxFlexFunctionalConfigurationSetting_Picture() {
        return txFlexFunctionalConfigurationSetting_Picture;
    }

    public ExpectedOrActual<String> getTxFlexFunctionalConfigurationSetting_Process() {
        return txFlexFunctionalConfigurationSetting_Process;
    }

    public ExpectedOrActual<String> getTxFlexFunctionalConfigurationSetting_Scan() {
        return txFlexFunctionalConfigurationSetting_Scan;
    }

    public ExpectedOrActual<String> getTxFlexFunctionalConfigurationSetting_Signature() {
        return txFlexFunctionalConfigurationSetting_Signature;
    }

    public ExpectedOrActual<String> getTxFlexFunctionalConfigurationSetting_UsageAtWork() {
        return txFlexFunctionalConfigurationSetting_UsageAtWork;
    }

    public ExpectedOrActual<String> getTxFlexTechnicalConfigurationSetting_CustomerId() {
        return txFlexTechnicalConfigurationSetting_CustomerId;
    }

    public ExpectedOrActual<String> getTxFlexTechnicalConfigurationSetting_ECMRConfiguration() {
        return txFlexTechnicalConfigurationSetting_ECMRConfiguration;
    }

    public ExpectedOrActual<String> getTxFlexTechnicalConfigurationSetting_Navigation() {
        return txFlexTechnicalConfigurationSetting_Navigation;
    }

    /**
     * The getter name is plural, while the field and its JSON key are singular; searching for the
     * key finds the field, not this method.
     */
    public ExpectedOrActual<List<String>> getTxFlexTechnicalConfigurationSetting_SupportedMobileDevices() {
        return txFlexTechnicalConfigurationSetting_SupportedMobileDevice;
    }

    public ExpectedOrActual<String> getTxFlexTechnicalConfigurationSetting_OblabexIA() {
        return txFlexTechnicalConfigurationSetting_OblabexIA;
    }

    public ExpectedOrActual<String> getTxSmartFeaturesSetting_Created() {
        return txSmartFeaturesSetting_Created;
    }

    public ExpectedOrActual<Integer> getTxSmartFeaturesSetting_MaxPictureSizeToServer() {
        return txSmartFeaturesSetting_MaxPictureSizeToServer;
    }

    public ExpectedOrActual<Integer> getTxSmartFeaturesSetting_MileagePopup() {
        return txSmartFeaturesSetting_MileagePopup;
    }

    public ExpectedOrActual<Integer> getTxSmartGpsSetting_BackOfficeInterval() {
        return txSmartGpsSetting_BackOfficeInterval;
    }

    public ExpectedOrActual<Integer> getTxSmartGpsSetting_CaptureDeviceLocPermission() {
        return txSmartGpsSetting_CaptureDeviceLocPermission;
    }

    /**
     * A value of 0 means the data carried no vehicleId.
     */
    public Integer getVehicleId() {
        return vehicleId;
    }

    @Override
    public String toString() {
        // Each wrapper's toString is called, and missing settings print as "null". A field added
        // to the class appears in logs only if it is also added here.
        return "DeviceFlexSoloConfig{" +
                "vehicleId=" + vehicleId +
                ", deviceId=" + deviceId +
                ", txSmartGpsSetting_BackOfficeInterval=" + txSmartGpsSetting_BackOfficeInterval +
                ", txSmartFeaturesSetting_MaxPictureSizeToServer=" + txSmartFeaturesSetting_MaxPictureSizeToServer +
                ", txSmartFeaturesSetting_MileagePopup=" + txSmartFeaturesSetting_MileagePopup +
                ", txSmartFeaturesSetting_Created=" + txSmartFeaturesSetting_Created +
                ", txFlexFunctionalConfigurationSetting_Signature=" + txFlexFunctionalConfigurationSetting_Signature +
                ", txFlexFunctionalConfigurationSetting_Process=" + txFlexFunctionalConfigurationSetting_Process +
                ", txFlexFunctionalConfigurationSetting_Pallet=" + txFlexFunctionalConfigurationSetting_Pallet +
                ", txFlexFunctionalConfigurationSetting_Picture=" + txFlexFunctionalConfigurationSetting_Picture +
                ", txFlexFunctionalConfigurationSetting_Scan=" + txFlexFunctionalConfigurationSetting_Scan +
                ", txFlexFunctionalConfigurationSetting_UsageAtWork=" + txFlexFunctionalConfigurationSetting_UsageAtWork +
                ", txFlexFunctionalConfigurationSetting_General=" + txFlexFunctionalConfigurationSetting_General +
                ", txFlexTechnicalConfigurationSetting_Navigation=" + txFlexTechnicalConfigurationSetting_Navigation +
                ", txFlexTechnicalConfigurationSetting_OblabexIA=" + txFlexTechnicalConfigurationSetting_OblabexIA +
                ", txFlexTechnicalConfigurationSetting_SupportedMobileDevice=" + txFlexTechnicalConfigurationSetting_SupportedMobileDevice +
                ", txFlexTechnicalConfigurationSetting_CustomerId=" + txFlexTechnicalConfigurationSetting_CustomerId +
                ", txFlexTechnicalConfigurationSetting_ECMRConfiguration=" + txFlexTechnicalConfigurationSetting_ECMRConfiguration +
                ", txSmartGpsSetting_CaptureDeviceLocPermission=" + txSmartGpsSetting_CaptureDeviceLocPermission +
                '}';
    }
}
