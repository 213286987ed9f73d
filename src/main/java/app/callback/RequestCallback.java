/*
 * Callback contract for a request's outcome, keyed by communication type and request id. The
 * three-argument onFailure drops the RequestError by default and delegates to the two-argument
 * form, so implementors only have to write that one.
 */
package app.callback;

import app.communication.CommunicationType;
import app.request.RequestError;

import java.math.BigInteger;

public interface RequestCallback {
    boolean onFailure(CommunicationType communicationType, BigInteger reqId);

    default boolean onFailure(CommunicationType communicationType, BigInteger reqId, RequestError error) {
        return onFailure(communicationType, reqId);
    }

    void onSuccess(CommunicationType communicationType, BigInteger reqId);

    int uniqueFunctionCode();

    Object[] callbackArguments();
}
