/*
 * Maps incoming XML tag names to constructors of the matching XmlParser classes. createXmlParser
 * looks up a tag and returns a fresh parser on each call. The map is filled once in a static block
 * and then wrapped as unmodifiable, so no entry can be added or removed at run time. Several
 * version tags share one parser class; for example, Planning_V2 through Planning_V6 all create
 * XmlParserPlanning.
 */
package com.galdavik.txflexapp.parsers;

import com.galdavik.txflexapp.logging.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class XmlParserFactory {

    /**
     * One method reference per tag fits this interface, so each create call builds a new parser
     * instance.
     */
    public interface XmlParserFactoryInterface
    {
        XmlParser create();
    }

    /**
     * Keys are matched exactly and case-sensitively by HashMap, so "planning" does not find
     * "Planning".
     */
    public static final Map<String, XmlParserFactoryInterface> factoryMap;
    static {
        // An anonymous HashMap subclass whose instance initializer does the puts. Being a HashMap
        // subclass it is Serializable, which is why it declares serialVersionUID.
        Map<String, XmlParserFactoryInterface> aMap = new HashMap<String, XmlParserFactoryInterface>() {
            private static final long serialVersionUID = 1L;

            {
                put("Identification", XmlParserIdentification::new);
                put("Connect", XmlParserConnect::new);
                put("Disconnect", XmlParserDisconnect::new);
                put("Diagnostics", XmlParserDiagnostics::new);
                put("Settings", XmlParserSettings::new);
                put("TimeoutsProtocol", XmlParserTimeoutsProtocol::new);
                put("SetLogLevel", XmlParserSetLogLevel::new);
                put("Planning", XmlParserPlanningV1::new);
                put("Image", XmlParserImage::new);
                put("InstructionSet", XmlParserInstructionSet::new);
                put("CurrentActivity", XmlParserCurrentActivity::new);
                put("CurrentTrip", XmlParserCurrentActiveTrip::new);
                put("SynchronizeFeedbacks", XmlParserSynchronizeFeedbacks::new);
                put("SynchronizePlanning", XmlParserSynchronizePlanning::new);
                put("PlanningDelete", XmlParserDeletePlanning::new);
                put("DocumentSession", XmlParserDocumentSession::new);
                put("GenericSettings", XmlParserGenericSettings::new);
                put("Settings_V2", XmlParserSettingsV2::new);
                put("TimeSynchronize", XmlParserTimeSynchronize::new);
                put("Planning_V2", XmlParserPlanning::new);
                put("InstructionSet_V2", XmlParserInstructionSetV2::new);
                put("SetLogLevel_V2", XmlParserSetLogLevelV2::new);
                put("Login", XmlParserLogin::new);

                put("Planning_V3", XmlParserPlanning::new);
                put("Settings_V3", XmlParserSettingsV3::new);
                put("Settings_V4", XmlParserSettingsV4::new);
                put("SynchronizeDocuments", XmlParserSynchronizeDocuments::new);
                put("Documents", XmlParserDocuments::new);
                put("DocumentData", XmlParserDocumentData::new);
                put("DeleteDocuments", XmlParserDeleteDocuments::new);
                put("SkySession", XmlParserSkySession::new);
                put("EcoAssistantDay", XmlParserEcoAssistantDay::new);
                put("EcoAssistantWeek", XmlParserEcoAssistantWeek::new);
                put("EcoAssistantDayThreshold", XmlParserEcoAssistantDayThreshold::new);
                put("ServiceTimes", XmlParserServiceTimes::new);
                put("GenericAlarm", XmlParserGenericAlarm::new);
                put("Popup", XmlParserPopup::new);
                put("Popup_V2", XmlParserPopupV2::new);
                put("RemovePopup", XmlParserRemovePopup::new);
                put("GenericAlarm_V2", XmlParserGenericAlarmV2::new);
                put("RemoveGenericAlarm", XmlParserRemoveGenericAlarm::new);
                // ServiceTimes and ServiceTimes_V2 both create XmlParserServiceTimes, so that
                // class handles both tag versions.
                put("ServiceTimes_V2", XmlParserServiceTimes::new);

                put("EcoAssistantDay_V2", XmlParserEcoAssistantDayV2::new);
                put("EcoAssistantWeek_V2", XmlParserEcoAssistantWeekV2::new);
                put("DriveState", XmlParserDriveState::new);

                put("Planning_V4", XmlParserPlanning::new);
                put("SynchronizePlanningStates", XmlParserSynchronizePlanningStates::new);
                put("InstructionsetVersion", XmlParserInstructionsetVersion::new);
                put("ActivityHistory", XmlParserActivityHistory::new);
                put("RegistrationHistory", XmlParserRegistrationHistory::new);
                put("Routes", XmlParserRoutes::new);
                put("RouteDelete", XmlParserRouteDelete::new);
                put("Planning_V5", XmlParserPlanning::new);
                put("RDD", XmlParserRDD::new);
                put("Planning_V6", XmlParserPlanning::new);
                put("SensorsData", XmlParserSensorData::new);
                put("FlexCommands", XmlParserFlexCommand::new);
                put("Trailers", XmlParserTrailerList::new);
                put("DocumentSessionUploadStatusRecord", XmlParserImageAcknowledgementFeedback::new);
                put("TrailerSensorData", XmlParserTrailerTemperature::new);
            }
        };
        // Callers see only this read-only view, and a put through factoryMap throws
        // UnsupportedOperationException.
        factoryMap = Collections.unmodifiableMap(aMap);
    }

    public XmlParserFactory() {
    }

    /**
     * Returns null both for an unknown tag and when the parser's constructor throws an Exception;
     * the second case is also logged. For example, "EcoAssistantWeek" builds an
     * XmlParserEcoAssistantWeek, whose constructor runs injection, and a failure there ends up as
     * a logged null.
     */
    public static XmlParser createXmlParser(String tagName) {
        try {
            XmlParserFactoryInterface factoryInterface = factoryMap.get(tagName);
            if (factoryInterface != null) {
                // Runs the constructor reference now, so every call returns a new parser with no
                // state shared between calls.
                return factoryInterface.create();
            }
        } catch (Exception e) {
            Log.e( XmlParserFactory.class.getSimpleName(), Log.getStackTraceString(e));
        }

        return null;
    }
}
