/*
 * Receives cloud push messages for three labels, turns each JSON body into a message object with
 * Gson, and hands the settings to the matching sub-controller of the config controller. "Settings"
 * pushes carry ready-made per-area messages that are forwarded directly. Configuration replies
 * carry a list of device configs; the first entry is applied only when its vehicle id matches the
 * logged-in vehicle, and it is copied field by field into GPS, features, functional and technical
 * messages. Log configuration replies update per-feature log profiles and then trigger a log
 * validity check. GPS mapping also saves a background-location permission status in shared
 * preferences and may post a UI event.
 */
package com.galdavik.txflexapp.core.config.receivers;

import app.cloudpush.PushEndpoint;

import app.context.FlexApplication;

import com.google.gson.Gson;
import com.galdavik.txflexapp.core.config.IConfigController;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.FlexSoloConfigReplyMessage;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.FlexSoloLogConfigReplyMessage;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo.DeviceFlexSoloConfig;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo.DeviceFlexSoloLogConfig;
import com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts.pojo.DeviceFlexSoloLogConfigFeature;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.ConfigurationsPushMessage;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.FeaturesConfigMessage;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.FunctionalConfigMessage;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.GpsConfigMessage;
import com.galdavik.txflexapp.core.config.serviceaccess.pushservice.datacontracts.TechnicalConfigMessage;
import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.login.models.ILoginInteractor;
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper;
import com.galdavik.txflexapp.wrappers.UiEventQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigReceiver implements IConfigReceiver {

    private static final String TAG = "ConfigReceiver";

    /**
     * Built in the constructor as a separate instance that carries the settings of the injected
     * Gson.
     */
    private Gson gson;

    /**
     * Gives access to one sub-controller per config area (log, GPS, features, functional,
     * technical), and every parsed message ends up there.
     */
    private IConfigController configController;
    /**
     * Supplies the current vehicle, whose id decides whether a configuration reply applies to this
     * device.
     */
    private ILoginInteractor loginInteractor;

    // region CONSTRUCTOR

    public ConfigReceiver(Gson aGson, ILoginInteractor aLoginInteractor,
                          IConfigController configController) {

        // typeMap is filled here, before any other field is set.
        createTypeMap();
        // newBuilder().create() returns a new Gson with the same type adapters and options as
        // aGson.
        gson = aGson.newBuilder().create();
        loginInteractor = aLoginInteractor;
        this.configController = configController;
    }


    /**
     * @param bgLocPermissionStatus receives an integer from Service as it is received from
     *                              the Cloudplatform
     *                              int =0-> Allow in the settings (it is set by default if sharedPref does not contain any value)
     *                              int =1-> Disabled (when the permission is not received from the server or it is revoked).
     *                              (Default - Allow in the Settings)
     */
    private void checkLocPermissionConfigurationFromService(int bgLocPermissionStatus) {

        SharedPreferencesWrapper shrdWrapper =
                SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.FLEX,
                "checkLocPermissionConfigurationFromService, shrdWrapper.putInt(AppConstants.SET_BACKGROUND_LOC_PERMISSION, );" +
                        bgLocPermissionStatus);
        // The status is stored under this key whatever its value, so a later read in mapGpsMessage
        // sees it at once.
        shrdWrapper.putInt("BackgroundLocPermission", bgLocPermissionStatus);

        // Only 0 and 1 post event code 11153; any other value is stored but raises no UI event.
        if (bgLocPermissionStatus == 0
                || bgLocPermissionStatus == 1) {
            UiEventQueue.getInstance().postEventCode(11153);
        }
    }

// endregion

    private void createTypeMap() {

        typeMap = new HashMap<String, Class>();

        typeMap.put("Settings", ConfigurationsPushMessage.class);
    }

    /**
     * Each setting is copied only when its wrapper is non-null, so settings missing from the reply
     * keep the message's default values; the message is still handed on even when nothing was
     * copied.
     */
    private void mapFeaturesMessage(DeviceFlexSoloConfig newDeviceConfig) {
        FeaturesConfigMessage newFeatures = new FeaturesConfigMessage();

        if (newDeviceConfig.getTxSmartFeaturesSetting_MileagePopup() != null)
            newFeatures.setMileagePopup((Integer) newDeviceConfig.getTxSmartFeaturesSetting_MileagePopup().getExpected());
        if (newDeviceConfig.getTxSmartFeaturesSetting_MaxPictureSizeToServer() != null)
            newFeatures.setMaxPictureSizeToServer((Integer) newDeviceConfig.getTxSmartFeaturesSetting_MaxPictureSizeToServer().getExpected());
        configController.getFeatureConfigController().handleNewFeatureConfig(newFeatures);
    }

    /**
     * Same null-guarded copy as the features mapping, over seven functional areas, each taking its
     * expected value unchanged.
     */
    private void mapFunctionalMessage(DeviceFlexSoloConfig newDeviceConfig) {
        FunctionalConfigMessage newFunctionality = new FunctionalConfigMessage();

        if (newDeviceConfig.getTxFlexFunctionalConfigurationSetting_General() != null)
            newFunctionality.setGeneral(newDeviceConfig.getTxFlexFunctionalConfigurationSetting_General().getExpected());
        if (newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Pallet() != null)
            newFunctionality.setPallet(newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Pallet().getExpected());
        if (newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Picture() != null)
            newFunctionality.setPicture(newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Picture().getExpected());
        if (newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Process() != null)
            newFunctionality.setProcess(newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Process().getExpected());
        if (newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Scan() != null)
            newFunctionality.setScan(newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Scan().getExpected());
        if (newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Signature() != null)
            newFunctionality.setSignature(newDeviceConfig.getTxFlexFunctionalConfigurationSetting_Signature().getExpected());
        if (newDeviceConfig.getTxFlexFunctionalConfigurationSetting_UsageAtWork() != null)
            newFunctionality.setUsageAtWork(newDeviceConfig.getTxFlexFunctionalConfigurationSetting_UsageAtWork().getExpected());

        configController.getFunctionalConfigController().handleNewFunctionalConfig(newFunctionality);
    }

    /**
     * Only the back-office interval goes into the GPS message; the location permission goes to
     * shared preferences through checkLocPermissionConfigurationFromService.
     */
    private void mapGpsMessage(DeviceFlexSoloConfig newDeviceConfig) {
        GpsConfigMessage newGpsConfig = new GpsConfigMessage();

        if (newDeviceConfig.getTxSmartGpsSetting_BackOfficeInterval() != null)
            newGpsConfig.setSendIntervalWhileDriving(newDeviceConfig.getTxSmartGpsSetting_BackOfficeInterval().getExpected());

        // Both the wrapper and its expected value must be non-null; otherwise the stored
        // permission status is left unchanged and no UI event is posted.
        if (newDeviceConfig.getTxSmartGpsSetting_CaptureDeviceLocPermission() != null
                && newDeviceConfig.getTxSmartGpsSetting_CaptureDeviceLocPermission().getExpected() != null) {

            // Example: expected 1 with a non-null actual stores 1, while expected 1 with a null
            // actual stores 0.
            int status = newDeviceConfig.getTxSmartGpsSetting_CaptureDeviceLocPermission().getExpected();

            // A setting without an actual value falls back to status 0, so the value sent alongside it is
            // ignored.
            if (newDeviceConfig.getTxSmartGpsSetting_CaptureDeviceLocPermission().getActual() != null) {
                checkLocPermissionConfigurationFromService(status);
            } else {

                status = 0;
                checkLocPermissionConfigurationFromService(status);
            }
        }

        SharedPreferencesWrapper shrdWrapper =
                SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext());
        // The value is read back only to be logged, with 0 as the default when nothing was ever
        // stored.
        int actualBgPermissionStatus = shrdWrapper.getInt("BackgroundLocPermission",
                0);

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "Actual value (default) of txSmartGpsSetting_CaptureDeviceLocPermission= " + actualBgPermissionStatus);

        configController.getGpsConfigController().handleNewGpsConfig(newGpsConfig);
    }

    /**
     * For each feature whose log profile has a non-null expected value, the feature name, that
     * profile and the expected number of days go to the log config controller; features with a
     * null expected profile are skipped.
     */
    private void mapLogConfigFeatures(DeviceFlexSoloLogConfig newDeviceLogConfig) {

        for (DeviceFlexSoloLogConfigFeature currentFeature : newDeviceLogConfig.getFeatures()) {
            if (currentFeature.getLogProfile().getExpected() != null)
                configController.getLogConfigController().updateLogFeature(currentFeature.getFeature(),
                        currentFeature.getLogProfile().getExpected(),
                        currentFeature.getNumberOfDays().getExpected());
        }
    }

    private void mapTechnicalMessage(DeviceFlexSoloConfig newDeviceConfig) {
        // Logs the whole device config at the always-logged level before any mapping.
        LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.IS, "***mapTechnicalMessage() newDeviceConfig json - " + newDeviceConfig.toString());
        TechnicalConfigMessage newTechnicalConfig = new TechnicalConfigMessage();

        if (newDeviceConfig.getTxFlexTechnicalConfigurationSetting_Navigation() != null)
            newTechnicalConfig.setNavigation(newDeviceConfig.getTxFlexTechnicalConfigurationSetting_Navigation().getExpected());
        if (newDeviceConfig.getTxFlexTechnicalConfigurationSetting_OblabexIA() != null)
            newTechnicalConfig.setOblabexIA(newDeviceConfig.getTxFlexTechnicalConfigurationSetting_OblabexIA().getExpected());
        if (newDeviceConfig.getTxFlexTechnicalConfigurationSetting_SupportedMobileDevices() != null)
            newTechnicalConfig.setSupportedMobileDevice((List) newDeviceConfig.getTxFlexTechnicalConfigurationSetting_SupportedMobileDevices().getExpected());
        if (newDeviceConfig.getTxFlexTechnicalConfigurationSetting_CustomerId() != null)
            newTechnicalConfig.setCustomerId(newDeviceConfig.getTxFlexTechnicalConfigurationSetting_CustomerId().getExpected());
        if (newDeviceConfig.getTxFlexTechnicalConfigurationSetting_ECMRConfiguration() != null)
            newTechnicalConfig.setEcmrConfiguration(newDeviceConfig.getTxFlexTechnicalConfigurationSetting_ECMRConfiguration().getExpected());

        configController.getTechnicalConfigController().handleNewTechnicalConfig(newTechnicalConfig);
    }

    /**
     * Each area is forwarded only when the push reports it as present, in the order log, GPS,
     * features, functional, technical; unlike the reply paths, no vehicle id is checked here.
     */
    private void parse(ConfigurationsPushMessage push) {


        if (push.hasLogConfig()) {
            configController.getLogConfigController().handleNewLogConfig(push.getLogConfig());
        }
        if (push.hasGpsConfig()) {
            configController.getGpsConfigController().handleNewGpsConfig(push.getGpsConfig());
        }
        if (push.hasFeaturesConfig()) {
            configController.getFeatureConfigController().handleNewFeatureConfig(push.getFeaturesConfig());
        }
        if (push.hasFunctionConfig()) {
            configController.getFunctionalConfigController().handleNewFunctionalConfig(push.getFunctionalConfig());
        }
        if (push.hasTechnicalConfig()) {
            LogUtility.log(LogLevel.LOGLEVEL_ALWAYS, LogType.IS, "***ConfigReceiver - parse() technical config json - " + push.toString());
            configController.getTechnicalConfigController().handleNewTechnicalConfig(push.getTechnicalConfig());
        }

    }

    private void parseConfigReplyMessage(FlexSoloConfigReplyMessage newConfig) {

        // The vehicle id is read before the reply is inspected, so a logged-in vehicle must be
        // available even when the reply carries no device config.
        Integer myVehicleId = loginInteractor.getVehicle().getVehicleId();

        if (newConfig.hasDeviceConfig()) {
            // Only the first device config of the list is used; any further entries are ignored.
            DeviceFlexSoloConfig newDeviceConfig = newConfig.getDeviceConfig().get(0);

            LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "parseConfigReplyMessage() configuration received config.getDeviceConfig()- " + newConfig.getDeviceConfig().toString());

            // Map the new config if the VehicleId of the config is the same as the actual
            // VehicleId of the device

            if (newDeviceConfig != null && newDeviceConfig.getVehicleId().equals(myVehicleId)) {
                // Each mapper builds a new message from the same device config and hands it to its
                // own sub-controller.
                mapGpsMessage(newDeviceConfig);
                mapFeaturesMessage(newDeviceConfig);
                mapFunctionalMessage(newDeviceConfig);
                mapTechnicalMessage(newDeviceConfig);
            }
        } else {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.SERVER,
                    "Problem with decoding content of the FlexSoloConfigReplyMessage.");
        }
    }

    private void parseLogConfigReplyMessage(FlexSoloLogConfigReplyMessage newLogConfig) {

        Integer myVehicleId = loginInteractor.getVehicle().getVehicleId();

        if (newLogConfig.hasDeviceLogConfig()) {
            // As with configuration replies, only the first entry is taken and it is applied only
            // for the logged-in vehicle's id.
            DeviceFlexSoloLogConfig newDeviceLogConfig = newLogConfig.getDeviceLogConfig().get(0);

            if (newDeviceLogConfig != null && newDeviceLogConfig.getVehicleId().equals(myVehicleId)) {
                mapLogConfigFeatures(newDeviceLogConfig);
            }
        } else {
            LogUtility.log(TAG, LogLevel.LOGLEVEL_CRITICAL, LogType.SERVER,
                    "Problem with decoding content of the FlexSoloLogConfigReplyMessage.");
        }
    }


    // region IConfigReceiver

    @Override
    public List<CloudConnectorPushFeature> getPushFeatures() {
        // A new list is built on each call, holding the single push feature "ToVehicleSettings"
        // with "Default".
        List<CloudConnectorPushFeature> featureList = new ArrayList<>();
        featureList.add(new CloudConnectorPushFeature("ToVehicleSettings", "Default"));
        return featureList;
    }

    @Override
    public Set<String> getMessageTypes() {
        // These three labels are exactly the ones parseMessage branches on.
        Set<String> messageTypes = new HashSet<>();
        messageTypes.add("Settings");
        messageTypes.add("ConfigurationReplyMessage");
        messageTypes.add("LogConfigurationReplyMessage");

        return messageTypes;
    }

    @Override
    public void parseMessage(PushEndpoint pushEndPoint, String jsonBody, String senderId) {

        LogUtility.log(TAG, LogLevel.LOGLEVEL_NORMAL, LogType.TEXT, "parseMessage() configuration received type- " + pushEndPoint.getLabel());
        // The endpoint label, not the JSON body, selects the target class; a label other than the
        // three known ones is logged and then ignored.
        String type_aux = pushEndPoint.getLabel();

        if (type_aux.equals("Settings")) {

            ConfigurationsPushMessage push = gson.fromJson(jsonBody, ConfigurationsPushMessage.class);
            parse(push);

        } else if (type_aux.equals("ConfigurationReplyMessage")) {
            FlexSoloConfigReplyMessage newConfig = gson.fromJson(jsonBody, FlexSoloConfigReplyMessage.class);
            parseConfigReplyMessage(newConfig);
        } else if (type_aux.equals("LogConfigurationReplyMessage")) {
            FlexSoloLogConfigReplyMessage newLogConfigReply = gson.fromJson(jsonBody, FlexSoloLogConfigReplyMessage.class);
            parseLogConfigReplyMessage(newLogConfigReply);
            // The validity check runs after every log configuration reply, even when no feature
            // was updated because the vehicle id did not match or the reply had no device log
            // config.
            configController.getLogConfigController().checkLogValidity();
        }
    }

    // endregion

    private HashMap<String, Class> typeMap;

}
