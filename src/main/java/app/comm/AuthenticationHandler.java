package app.comm;

import app.callback.RequestCallback;
import com.galdavik.txflexapp.parsers.pushin.FlexIdentification;

/**
 * Interface defining actions for authentication adapters.
 */
public interface AuthenticationHandler {
    /**
     * Authenticates the user using provided device and credential details.
     *
     * @param pImeiFlexId        Flex device IMEI identifier.
     * @param pImeiObc           OBC IMEI identifier.
     * @param pUniqueFlexIdentifier License plate or identifier linked to the vehicle.
     * @param pUserPassword      Password provided by the user.
     * @param pForceLogin        Whether the login should be forced.
     */
    void authenticateUser(long pImeiFlexId, String pImeiObc, String pUniqueFlexIdentifier,
            String pUserPassword, boolean pForceLogin);

    /**
     * Terminates the current session and disconnects the device.
     */
    void logoff();

    /**
     * Creates a callback executed after a forced logoff request is processed.
     *
     * @return Request callback handling the forced logoff response.
     */
    RequestCallback createLogoffCallback();

    /**
     * Sends a forced logoff request using the supplied identification data.
     *
     * @param identification Flex identification payload.
     */
    void forceLogoff(final FlexIdentification identification);
}
