/*
 * Builds a query for one vehicle's device settings. Each chained addField names a setting to
 * fetch, and two filters carry the vehicle id and the device type. The requested names are the
 * field names of DeviceFlexSoloConfig, which holds each entry of the reply.
 */
package com.galdavik.txflexapp.core.config.serviceaccess.cloudconnectorservice.datacontracts;

import com.galdavik.txflexapp.core.pojo.FiltersGetParam;
import com.galdavik.txflexapp.core.pojo.GetParamsObject;

import java.io.Serializable;

public class FlexSoloConfigRequestMessage  extends GetParamsObject implements Serializable {


    /**
     * Adds no fields or filters, so anything beyond what the superclass constructor sets up must
     * be added by the caller.
     */
    public FlexSoloConfigRequestMessage() {
        super();
    }

    public FlexSoloConfigRequestMessage(int vehicleId){
        super();
        // These strings must match DeviceFlexSoloConfig field names exactly, because that class
        // has no @SerializedName and its JSON keys are its field names. A new setting therefore
        // has to be added in both places.
        addField("vehicleId")
                .addField("txSmartGpsSetting_BackOfficeInterval")
                .addField("txSmartFeaturesSetting_MaxPictureSizeToServer")
                .addField("txSmartFeaturesSetting_MileagePopup")
                .addField("txFlexFunctionalConfigurationSetting_Signature")
                .addField("txFlexFunctionalConfigurationSetting_Process")
                .addField("txFlexFunctionalConfigurationSetting_Pallet")
                .addField("txFlexFunctionalConfigurationSetting_Picture")
                .addField("txFlexFunctionalConfigurationSetting_Scan")
                .addField("txFlexFunctionalConfigurationSetting_UsageAtWork")
                .addField("txFlexFunctionalConfigurationSetting_General")
                .addField("txFlexTechnicalConfigurationSetting_Navigation")
                .addField("txFlexTechnicalConfigurationSetting_OblabexIA")
                .addField("txFlexTechnicalConfigurationSetting_CustomerId")
                .addField("txFlexTechnicalConfigurationSetting_SupportedMobileDevice")
                .addField("txFlexTechnicalConfigurationSetting_ECMRConfiguration")
                .addField("txSmartGpsSetting_CaptureDeviceLocPermission")
                .addFilter(new FiltersGetParam("vehicleId",Integer.toString(vehicleId)))
                .addFilter(new FiltersGetParam("deviceType","TX-FLEX-SOLO"));
    }
}
