package com.galdavik.txflexapp.jsonmessages;

import app.util.Utility;

import app.context.FlexApplication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  This class represents the details of network settings of the flex.
 */

public class NetworkDetails implements Serializable {

    /**
     * These are the various states of network connections as they are defined by the android OS.
     */

    @Retention(RetentionPolicy.SOURCE)
    public @interface OSNetworkState
    {
        /**
         * These values are sent as "OSNetworkState"; their order matches how getOSNetworkState
         * maps the detailed states.
         */
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
    }

    @SerializedName("CurrentNetwork") private String currentNetwork;
    @SerializedName("MobileDataSignalStrength") private float mobileDataSignalStrength;
    @SerializedName("WifiDataSignalStrength") private float wifiDataSignalStrength;
    @SerializedName("OSNetworkState") private int osNetworkState;

    /**
     * Starts as DISCONNECTED and only changes when a matching detailed state is found.
     */
    private int currentOSNetworkState = OSNetworkState.DISCONNECTED;

    /**
     * Constructor that uses the application context
     */

    public NetworkDetails(Context context) {

        this.currentNetwork = Utility.getNetworkType(context);
        // Rounded to two decimals and clamped to plus or minus 999.99 before sending.
        this.mobileDataSignalStrength = putIntoCorrectFloatFormat((float)Utility.getCellSignalDbm(context));
        this.wifiDataSignalStrength = putIntoCorrectFloatFormat((float)Utility.getWifiSignalPercent(context));
        this.osNetworkState = getOSNetworkState();
    }

    /**
     * Gets the current OS State from the ConnectivityManager
     */

    private int getOSNetworkState(){

        // Reads the application context rather than the one passed to the constructor.
        final ConnectivityManager connMgr = (ConnectivityManager) FlexApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, or a detailed state other than the three handled here, the last
        // stored value is kept, which starts as DISCONNECTED.
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();

        if(activeNetworkInfo != null) {

            if( activeNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED){

                currentOSNetworkState = OSNetworkState.DISCONNECTED;
            }
            else if( activeNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTING){

                currentOSNetworkState = OSNetworkState.CONNECTING;
            }
            else if( activeNetworkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED){

                currentOSNetworkState = OSNetworkState.CONNECTED;
            }
        }

        return currentOSNetworkState;
    }

    /**
     * Clamps the value to the range -999.99 to 999.99 and rounds it to two digits after the comma.
     */

    private float putIntoCorrectFloatFormat(float dBm){

        // For example, -1200 becomes -999.99, and -87.456 becomes -87.46.
        if( dBm < -999.99f){

            return -999.99f;
        }
        else if( dBm > 999.99f ){

            return 999.99f;
        }
        else{

            // The float is multiplied by 100 and rounded to an int; after dividing by 100 the
            // result can still carry tiny float errors.
            return (float)(Math.round(dBm * 100)) / 100 ;
        }
    }


    /**
     * Gets the current network the app is connected to
     * @return the current network
     */

    public String getCurrentNetwork() {
        return currentNetwork;
    }

    /**
     * Gets the cell signal strength details.
     * @return the mobile data signal strength
     */

    public float getMobileDataSignalStrength() {

        return this.mobileDataSignalStrength;
    }

    /**
     * Gets the signal strength details of wifi currently connected to.
     * @return the wifi signal strength
     */

    public float getWifiDataSignalStrength() {

        return this.wifiDataSignalStrength;
    }
}
