/*
 * Wraps a push payload and its time token, and extracts two sort keys from the JSON "Message"
 * object when it is built: the transfer id, falling back to "Sync", and "CurrentSequence".
 * TransferMessageComparator orders messages by these keys.
 */
package app.push;

import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;

import org.json.JSONObject;

public final class TransferMessage {

    public long currentSequence;
    public long transferId;
    public String payload;
    public long timeToken;

    /**
     * Both keys are parsed once here. A payload that is not JSON leaves both at 0.
     */
    public TransferMessage(String Pdata, long timeToken) {
        this.payload = Pdata;
        this.timeToken = timeToken;
        transferId = parseTransferId(Pdata);
        currentSequence = parseCurrentSequence(Pdata);
    }

    public String getPayload() {
        return this.payload;
    }

    public long getCurrentSequence() {
        return this.currentSequence;
    }

    public long getTransferId() {
        return this.transferId;
    }

    /**
     * Returns 0 without logging when the payload is not JSON, and 0 with a log entry when
     * "Message.CurrentSequence" is missing.
     */
    public final long parseCurrentSequence(String payload) {

        long result = 0;
        JSONObject jobj;
        try {
            jobj = new JSONObject(payload);
        } catch (Exception e) {
            return result;
        }

        try {
            result = jobj.getJSONObject("Message").getLong("CurrentSequence");
        } catch (Exception e) {
            LogUtility.log(
                    LogLevel.LOGLEVEL_ALWAYS,
                    LogType.FLEX,
                    "Error fetching json object: " + e.getMessage());
        }
        return result;
    }

    /**
     * Uses "Message.TransferId" when present, otherwise "Message.Sync". It returns 0 if the
     * payload is not JSON or neither field is found.
     */
    public final long parseTransferId(String payload) {

        long result = 0;
        boolean alert;
        JSONObject jobj;
        try {
            jobj = new JSONObject(payload);
            // alert stays true until TransferId is read, and a true value triggers the Sync
            // fallback.
            alert = true;
        } catch (Exception e) {
            return result;
        }

        try {
            result = jobj.getJSONObject("Message").getLong("TransferId");
            alert = false;
        } catch (Exception e) {
            // No TransferId, fall back to Sync below
        }

        if (alert) {
            try {
                result = jobj.getJSONObject("Message").getLong("Sync");
            } catch (Exception e) {
                LogUtility.log(
                        LogLevel.LOGLEVEL_ALWAYS,
                        LogType.FLEX,
                        "Error fetching json object: " + e.getMessage());
            }
        }

        return result;
    }

}
