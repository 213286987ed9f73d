/*
 * A RequestCallback that does nothing. It supplies null arguments and answers true to every
 * failure. It ignores success and reports function code 0, so callers can use it when no real
 * callback is given.
 */
package app.callback;

import app.communication.CommunicationType;

import java.math.BigInteger;

public final class DefaultRequestCallback implements RequestCallback
{
    @Override
    public Object[] callbackArguments()
    {
        return null;
    }

    @Override
    public boolean onFailure(final CommunicationType type, final BigInteger reqId)
    {
        return true;
    }

    @Override
    public void onSuccess(final CommunicationType type, final BigInteger reqId)
    {
        return; // no op
    }

    @Override
    public int uniqueFunctionCode()
    {
        return 0;
    }
}
