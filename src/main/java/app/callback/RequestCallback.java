package app.callback;

import app.communication.CommunicationType2;
import app.request.RequestError;

import java.math.BigInteger;

public interface RequestCallback {
    boolean onFailure(CommunicationType2 communicationType, BigInteger reqId);

    /**
     * Defaults to the two-argument form, discarding the error, so implementers need only override
     * the detailed version when they use it.
     */
    default boolean onFailure(CommunicationType2 communicationType, BigInteger reqId, RequestError error) {
        return onFailure(communicationType, reqId);
    }

    void onSuccess(CommunicationType2 communicationType, BigInteger reqId);

    /**
     * Code used to pick the handler for this callback; together with the arguments it is what gets
     * dispatched.
     */
    int uniqueFunctionCode();

    Object[] callbackArguments();
}
