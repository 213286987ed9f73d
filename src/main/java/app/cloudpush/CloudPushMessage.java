/*
 * Holds one push message addressed to a target, with its feature list, device, payload type and
 * delivery flags. Plain getters and setters read and write the public fields directly. The
 * timestamp is kept as epoch milliseconds and converted to and from Date only in the accessors.
 */
package app.cloudpush;

import com.galdavik.txflexapp.core.serviceaccess.cloudconnectorservce.datacontracts.CloudConnectorPushFeature;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudPushMessage {

    public String                               messageId;
    public String                               target;
    public List<CloudConnectorPushFeature>      features;
    /**
     * Epoch milliseconds; stays 0 until setTimestamp runs, so getTimestamp then yields the epoch
     * instant.
     */
    public long                                 timestamp;
    public String                               deviceId;
    public String                               payloadType;
    public boolean     retryable;
    public boolean                              acknowledged;


    public CloudPushMessage (String target, boolean retryable) {


        this.target = target;
        this.retryable = retryable;
        // Starts with an empty list, so getFeatures returns a usable list unless setFeatures or a
        // direct field write replaces it.
        this.features = new ArrayList<>();
    }

    public String getMessageId () {
        return messageId;
    }

    public String getTarget () {
        return target;
    }

    public List<CloudConnectorPushFeature> getFeatures () {
        return features;
    }

    public Date getTimestamp () {
        // Builds a fresh Date on every call, so changing the returned object does not alter the
        // stored milliseconds.
        return new Date(timestamp);
    }

    public String getDeviceId () {
        return deviceId;
    }

    public String getPayloadType () {
        return payloadType;
    }

    public boolean isRetryable() {
        return retryable;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setMessageId (String messageId) {
        this.messageId = messageId;
    }

    public void setTarget (String target) {
        this.target = target;
    }

    public void setFeatures (List<CloudConnectorPushFeature> features) {

        // Copies the given elements into a new ArrayList, so later changes to the caller's list do
        // not reach this message; a null argument throws.
        this.features = new ArrayList<>(features);
    }

    public void setTimestamp (Date date) {

        // Stores only the millisecond value; a null date throws here.
        timestamp = date.getTime();
    }

    public void setDeviceId (String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPayloadType (String payloadType) {
        this.payloadType = payloadType;
    }

    public void setAcknowledged (boolean acknowledged) {
        this.acknowledged = acknowledged;
    }
}
