/*
 * Describes one outgoing REST request: message body, name, HTTP method, headers, a report value,
 * and a callback reduced to a function code and arguments. It also holds the retry state a sender
 * works with. The counters attempts, maxRetries and delayExponent are public fields that the
 * increment, reset and set methods also change. computeBackoffDelay turns the current exponent
 * into a clamped delay. The annotated fields carry fixed JSON key names.
 */
package com.galdavik.txflexapp.core.communication.rest;

import app.callback.RequestCallback;

import app.model.enums.HttpMethod;

import com.google.gson.annotations.SerializedName;
import com.galdavik.txflexapp.jsonmessages.BaseMessage;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

public class ServerSendData implements Serializable {

    @SerializedName("message")
    private BaseMessage message;
    @SerializedName("reportInformation")
    private BigInteger reportInformation;
    @SerializedName("name")
    private String name;
    @SerializedName("restType")
    private HttpMethod restType; // Http method
    @SerializedName("callbackUniqueFunctionCode")
    private int callbackUniqueFunctionCode;
    @SerializedName("callbackArguments")
    private Object[] callbackArguments;
    public int maxRetries;
    public int attempts;
    public int delayExponent;
    /**
     * Static and non-final, so changing either bound changes the clamp in computeBackoffDelay for
     * every instance at once.
     */
    public static int minDelay = 5, maxDelay = 600;
    public Map<String, String> headers; //headers
    /**
     * Defaults are an empty message, zero report value, POST, three retries, no callback, and
     * counters at zero. The headers start with a JSON content type, which callers can replace or
     * extend through the public map.
     */
    public ServerSendData() {

        message = new BaseMessage();
        reportInformation = BigInteger.ZERO;
        name = "";
        restType = HttpMethod.POST;
        maxRetries = 3;
        callbackUniqueFunctionCode = 0;
        callbackArguments = null;
        attempts = 0;
        delayExponent = 0;
        headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
    }

    public Object[] getCallbackArguments() {
        return callbackArguments;
    }

    public int getCallbackUniqueFunctionCode() {
        return callbackUniqueFunctionCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public BaseMessage getMessage() {
        return message;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getName() {
        return name;
    }

    public BigInteger getReportInformation() {
        return reportInformation;
    }

    public HttpMethod getRestType() {
        return restType;
    }

    /**
     * The delay doubles with each exponent step, starting at 2 and then clamped. Exponent 0 gives
     * 2, which is raised to minDelay 5. Exponent 2 gives 8. Exponent 9 gives 1024, which is cut to
     * maxDelay 600. Very large exponents still give 600, because the int cast saturates before the
     * clamp.
     */
    public int computeBackoffDelay() {
        int backoffDelay = (int) Math.pow(2, this.delayExponent + 1);
        if (backoffDelay < minDelay) {
            backoffDelay = minDelay;
        } else if (backoffDelay > maxDelay) {
            backoffDelay = maxDelay;
        }
        return backoffDelay;
    }

    public int incrementAttempts() {
        attempts++;
        return attempts;
    }

    public int incrementDelayExponent() {
        delayExponent++;
        return delayExponent;
    }

    public void resetAttempts() {
        this.attempts = 0;
    }

    public void resetDelayExponent() {
        this.delayExponent = 0;
    }

    public void setMaxRetries(int maxRetries) {
        // A negative value is ignored silently and the previous limit stays. Zero is accepted.
        if (maxRetries < 0) return;
        this.maxRetries = maxRetries;
    }

    public void setMessage(BaseMessage message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null callback clears the code to 0 and the arguments to null, so no callback data from an
     * earlier call is left behind.
     */
    public void setReportInformationWithCallback(BigInteger reportInformation, RequestCallback callback) {
        this.reportInformation = reportInformation;
        if (callback == null){
            callbackUniqueFunctionCode = 0;
            callbackArguments = null;
        }
        else{
            callbackUniqueFunctionCode = callback.uniqueFunctionCode();
            callbackArguments = callback.callbackArguments();
        }
    }

    /**
     * Copies the current maxRetries into attempts. A later setMaxRetries call does not move
     * attempts along with it.
     */
    public void resetAttemptsToMax() {
        this.attempts = this.maxRetries;
    }
}
