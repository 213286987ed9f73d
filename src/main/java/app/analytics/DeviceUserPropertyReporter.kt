/*
 * Reads stored device settings from shared preferences and sets three analytics user properties:
 * the setup type parsed from the stored device type, the stored IMEI, and a connection mode
 * derived from a stored flag. Nothing is cached, so every report() call rereads the preferences.
 */
package app.analytics

import app.context.FlexApplication
import analytics.AnalyticsParam
import app.sky.SkyDeviceTypeParser
import com.galdavik.txflexapp.parsers.CommunicationType
import com.galdavik.txflexapp.wrappers.SharedPreferencesWrapper
import tracking.DocumentResultCallbacks

class DeviceUserPropertyReporter(private val analyticsController: DocumentResultCallbacks) :
    UserPropertyReporter {
    override fun report() {
        val sharedPrefs = SharedPreferencesWrapper.getInstance(FlexApplication.getAppContext())
        // Both lookups default to null when the key is missing; the null device type still goes
        // through the parser, while a null IMEI is passed straight to setUserProperty.
        val skyDeviceType = sharedPrefs.getString("SkyDeviceType", null)
        val skyImei = sharedPrefs.getString("ImeiTxsky", null)
        analyticsController.setUserProperty(
            AnalyticsParam.SETUP_TYPE,
            SkyDeviceTypeParser.parse(skyDeviceType).label
        )
        analyticsController.setUserProperty(AnalyticsParam.IMEI_SKY, skyImei)
        // Only the exact, case-sensitive string "true" counts as allowed, so a missing key (read
        // as "false") or "TRUE" both give the not-allowed mode, reported by its enum constant
        // name.
        val communicationType =
            CommunicationType.fromIsServerCommunicationAllowed(
                "true" == sharedPrefs.readString(
                    "ServerCommunicationAllowed",
                    "false"
                )
            )
                .name
        analyticsController.setUserProperty(
            AnalyticsParam.CONNECTION_MODE,
            communicationType
        )
    }
}
