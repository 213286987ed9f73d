/*
 * Declares how a request's outcome is passed on. Failure, failure with a RequestError, and retry
 * each take the communication type, request id, callback code and arguments and return a boolean.
 * Success omits the type and returns nothing.
 */
package app.callback;

import app.communication.CommunicationType;
import app.request.RequestError;

import java.math.BigInteger;

public interface CallbackDispatcher {
    boolean dispatchFailure(CommunicationType communicationType, BigInteger reqId, int callbackCode, Object[] args);

    boolean dispatchFailureDetailed(CommunicationType communicationType, BigInteger reqId, int callbackCode, Object[] args, RequestError error);

    boolean dispatchRetry(CommunicationType communicationType, BigInteger reqId, int callbackCode, Object[] args);

    void dispatchSuccess(BigInteger reqId, int callbackCode, Object[] args);
}
