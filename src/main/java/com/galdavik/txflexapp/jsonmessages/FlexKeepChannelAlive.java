package com.galdavik.txflexapp.jsonmessages;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.logging.Log;

import java.io.Serializable;

/**
 * This class represents a keep channel alive message.
 */

public class FlexKeepChannelAlive extends BaseMessage implements Serializable {

    /**
     * Used as the log tag in processMessage.
     */
    private static final String TAG = FlexKeepChannelAlive.class.getSimpleName();

    /**
     * Copied from the builder; stays 0 if the builder never set it.
     */
    @SerializedName("ChannelAliveTime") private long channelAliveTime;
    @SerializedName("FlexDeviceBluetoothDetails") private FlexBluetoothDeviceDetails flexBluetoothDeviceDetails;
    @SerializedName("NetworkDetails") private NetworkDetails networkDetails;
    @SerializedName("ChannelInformation") private ChannelInformation channelInformation;
    @SerializedName("HardWareDetails") private HardwareDetails hardwareDetails;
    @SerializedName("Comment") private KeepChannelAliveComment keepChannelAliveComment;
    /**
     * Marked transient, so Gson neither writes nor reads it; no constructor sets it, so it stays
     * false unless changed elsewhere.
     */
    @SerializedName("IsSucceeded") private transient boolean isSucceeded;

    /**
     * Private constructor, used only by the builder.
     * @param builder the constructor builder
     */

    private FlexKeepChannelAlive(FlexKeepChannelAliveBuilder builder){

        super();

        // Every builder field is optional; any field not set on the builder arrives here as null,
        // or 0 for the time.
        this.channelAliveTime = builder.channelAliveTime;
        this.flexBluetoothDeviceDetails = builder.flexBluetoothDeviceDetails;
        this.networkDetails = builder.networkDetails;
        this.channelInformation = builder.channelInformation;
        this.hardwareDetails = builder.hardwareDetails;
        this.keepChannelAliveComment = builder.keepChannelAliveComment;
    }

    /**
     * @return the private field channelAliveTime
     */

    public long getChannelAliveTime() {
        // Returns the value given to the builder, or 0 when none was set.
        return this.channelAliveTime;
    }

    /**
     * public getter for the field flexBluetoothDeviceDetails
     * @return the bluetooth device details
     */

    public FlexBluetoothDeviceDetails getFlexBluetoothDeviceDetails() {
        return this.flexBluetoothDeviceDetails;
    }

    /**
     * public getter for hardware details, mostly to determine which parts are turned on and turned off
     * @return the hardware details
     */

    public HardwareDetails getHardwareDetails() {
        return this.hardwareDetails;
    }

    /**
     * public getter for the comment
     * @return the keep channel alive comment
     */

    public KeepChannelAliveComment getKeepChannelAliveComment() {
        return keepChannelAliveComment;
    }


    /**
     * public getter for the field networkDetails
     */

    public NetworkDetails getNetworkDetails(){

        return this.networkDetails;
    }

    /**
     * Convenience method to see if the request was successful or not.
     * @return true, if the keep alive was successful, false if not
     */

    public boolean isSucceeded() {
        // Always false for instances built here, since the field is transient and never assigned
        // in this class.
        return this.isSucceeded;
    }

    /**
     * Processes this message
     */

    @Override
    public void processMessage() {
        Log.d(TAG, "Processing message FlexKeepChannelAlive");
    }

    /**
     * Lists every field except the comment and the success flag, so the comment text never ends up
     * in logs through this method.
     */
    @Override
    public String toString() {
        return "FlexKeepChannelAlive{" +
                "channelAliveTime=" + channelAliveTime +
                ", flexBluetoothDeviceDetails=" + flexBluetoothDeviceDetails +
                ", networkDetails=" + networkDetails +
                ", channelInformation=" + channelInformation +
                ", hardwareDetails=" + hardwareDetails +
                '}';
    }

    /**
     * Simple builder.
     */
    public static class FlexKeepChannelAliveBuilder {

        /**
         * Builder fields are package-private, so the enclosing class's constructor reads them
         * directly.
         */
        long channelAliveTime;
        FlexBluetoothDeviceDetails flexBluetoothDeviceDetails;
        NetworkDetails networkDetails;
        ChannelInformation channelInformation;
        HardwareDetails hardwareDetails;
        KeepChannelAliveComment keepChannelAliveComment;

        /**
         * Builds and creates a new FlexKeepChannelAlive message using the set values.
         * @return the new FlexKeepChannelAlive message
         */

        public FlexKeepChannelAlive build() {
            // Each call creates a new message from the current builder values; the builder can be
            // reused and changed afterwards.
            return new FlexKeepChannelAlive(this);
        }

        /**
         * Used by the builder to set the channel alive time
         * @param channelAliveTime the private channelAliveTime field
         */

        public FlexKeepChannelAliveBuilder channelAliveTime(long channelAliveTime) {
            this.channelAliveTime = channelAliveTime;
            return this;
        }


        /**
         * Used by the builder to set the channel connection details
         * @param channelInformation the private channelInformation field
         */

        public FlexKeepChannelAliveBuilder channelInformation(ChannelInformation channelInformation) {
            this.channelInformation = channelInformation;
            return this;
        }

        /**
         * Used by the builder to set the comment details
         * @param keepChannelAliveComment the private keepChannelAliveComment field
         * @return the builder
         */

        public FlexKeepChannelAliveBuilder commentDetails(KeepChannelAliveComment keepChannelAliveComment) {
            // The setter name differs from the field name; the value ends up under the "Comment"
            // JSON key.
            this.keepChannelAliveComment = keepChannelAliveComment;
            return this;
        }

        /**
         * Used by the builder to set the bluetooth communication details
         * @param flexBluetoothDeviceDetails the private flexBluetoothDeviceDetails field
         */

        public FlexKeepChannelAliveBuilder flexBluetoothDeviceDetails(FlexBluetoothDeviceDetails flexBluetoothDeviceDetails) {
            this.flexBluetoothDeviceDetails = flexBluetoothDeviceDetails;
            return this;
        }

        /**
         * Used by the builder to set the hardware details
         * @param hardwareDetails the private hardwareDetails field
         */
        public FlexKeepChannelAliveBuilder hardwareDetails(HardwareDetails hardwareDetails) {
            this.hardwareDetails = hardwareDetails;
            return this;
        }


        /**
         * Used by the builder to set the network details
         * @param networkDetails The networkDetails you want to set
         * @return the builder
         */

        public FlexKeepChannelAliveBuilder networkDetails(NetworkDetails networkDetails){

            this.networkDetails = networkDetails;
            return this;
        }


    }
}
