package app.callback;

import app.communication.CommunicationType2;
import app.request.RequestError;

import java.math.BigInteger;

/**
 * Routes request outcomes to handlers chosen by callback code; the boolean results come from the
 * handlers, and their meaning is defined there.
 */
public interface CallbackDispatcher {
    boolean dispatchFailure(CommunicationType2 communicationType, BigInteger reqId, int callbackCode, Object[] args);

    boolean dispatchFailureDetailed(CommunicationType2 communicationType, BigInteger reqId, int callbackCode, Object[] args, RequestError error);

    boolean dispatchRetry(CommunicationType2 communicationType, BigInteger reqId, int callbackCode, Object[] args);

    void dispatchSuccess(BigInteger reqId, int callbackCode, Object[] args);
}
