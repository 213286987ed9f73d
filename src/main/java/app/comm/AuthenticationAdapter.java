package app.comm;

import com.galdavik.txflexapp.jsonmessages.FlexForceLogoffReply;
import com.galdavik.txflexapp.jsonmessages.LoginAtHome;
import com.galdavik.txflexapp.logging.LogLevel;
import com.galdavik.txflexapp.logging.LogType;
import com.galdavik.txflexapp.logging.LogUtility;
import com.galdavik.txflexapp.parsers.pushin.FlexIdentification;

import app.callback.RequestCallback;
import app.communication.CommunicationType;
import app.connection.ServerCommunicationControl;
import app.control.EcoAssistantController;
import app.control.ServiceTimesController;
import app.di.DeviceConnectionController;

import java.math.BigInteger;

/**
 * Adapter that bridges authentication communication with helper services.
 */
public class AuthenticationAdapter extends CommunicationAdapterBase implements AuthenticationHandler {
    /**
     * Eco assistant controller that manages the communication session.
     */
    public final EcoAssistantController session;

    /**
     * Service times controller responsible for managing persistent connections.
     */
    public final ServiceTimesController connection;

    /**
     * Session handler responsible for device connectivity state changes.
     */
    public final DeviceConnectionController sessionHandler;

    /**
     * Creates an adapter for authentication commands.
     *
     * @param connection     Connection controller managing server links.
     * @param session        Session controller for eco assistant state.
     * @param sessionHandler Handler coordinating device linkage.
     */
    public AuthenticationAdapter(final ServiceTimesController connection, final EcoAssistantController session,
            final DeviceConnectionController sessionHandler) {
        // Fields are final and set once here; every method later dereferences them without null
        // checks.
        super();
        this.connection = connection;
        this.session = session;
        this.sessionHandler = sessionHandler;
    }

    /**
     * Initiates authentication using the provided credentials and linkage data.
     *
     * @param pImeiFlex    Flex device IMEI identifier.
     * @param pImeiOBC     OBC IMEI identifier.
     * @param pLicenseplat License plate or unique identifier used for login.
     * @param pPassword    Password associated with the user.
     * @param pForceLogin  Whether the login should be forced regardless of state.
     */
    @Override
    public void authenticateUser(final long pImeiFlex, final String pImeiOBC, final String pLicenseplat,
            final String pPassword, final boolean pForceLogin) {
        // The password is replaced by "***" in the log; the IMEIs and plate are logged as given.
        LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "AuthenticationCommunicationAdapter : authenticateUser - "
                + pImeiFlex + "," + pImeiOBC + "," + pLicenseplat + "," + "***");

        final LoginAtHome loginMessage = new LoginAtHome(pImeiFlex, pLicenseplat, pPassword, pImeiOBC);

        // Login uses id 0 and no callback, so no response handler is registered for this message.
        ServerCommunicationControl.getInstance().sendMessageWithCallbackAndForce(loginMessage, BigInteger.valueOf(0), null,
                pForceLogin);
    }

    /**
     * Terminates the active session with the server and updates connectivity state.
     */
    @Override
    public void logoff() {
        // The connection is closed before the state is updated, so listeners see the new state
        // only after the channels are down.
        closeConnection(connection, session);
        sessionHandler.disconnectWithOptions(true, false);
    }

    /**
     * Creates callback triggered when a forced logoff request is answered by the server.
     * <p>
     * The created callback closes the session regardless of the response result.
     *
     * @return Request callback invoked with forced logoff outcome.
     */
    @Override
    public RequestCallback createLogoffCallback() {
        // Both outcomes disconnect the same way, so a failed logoff still tears the session down.
        return new RequestCallback() {

            @Override
            public void onSuccess(final CommunicationType requestType, final BigInteger uniqueMessageId) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "FlexForceLogoffReply onSuccess: disconnecting");
                closeConnection(connection, session);
                sessionHandler.disconnect();
            }

            @Override
            public boolean onFailure(final CommunicationType requestType, final BigInteger uniqueMessageId) {
                LogUtility.log(LogLevel.LOGLEVEL_NORMAL, LogType.SERVER, "FlexForceLogoffReply onFailure: disconnecting");
                closeConnection(connection, session);
                sessionHandler.disconnect();
                // Returning true reports the failure as handled to the caller of this callback.
                return true;
            }

            @Override
            public Object[] callbackArguments() {
                return null;
            }

            @Override
            public int uniqueFunctionCode() {
                // Code 2 identifies this callback type to the callback machinery; keep it distinct
                // from other callbacks.
                return 2;
            }
        };
    }

    /**
     * Sends a forced logoff request identifying the device.
     *
     * @param identification Flex identification containing imei and token.
     */
    @Override
    public void forceLogoff(final FlexIdentification identification) {
        // The identification must be non-null; its IMEIs and token are copied into the reply.
        final FlexForceLogoffReply logoffReply = new FlexForceLogoffReply(identification.getIMEIFlex(), identification.getToken(),
                identification.getIMEIObc());

        final RequestCallback callback = createLogoffCallback();
        // The callback is registered before sending so a fast reply can already find it by id.
        final BigInteger callbackId = registerCallback(callback);
        // Forced send: true bypasses the normal state checks that authenticateUser leaves to the
        // caller.
        ServerCommunicationControl.getInstance().sendMessageWithCallbackAndForce(logoffReply, callbackId, callback, true);
    }

    /**
     * Provides access to the managed session instance.
     *
     * @param adapter Adapter instance.
     * @return Eco assistant session.
     */
    public static EcoAssistantController getSession(final AuthenticationAdapter adapter) {
        return adapter.session;
    }

    /**
     * Provides access to the connection controller.
     *
     * @param adapter Adapter instance.
     * @return Service times connection controller.
     */
    public static ServiceTimesController getConnection(final AuthenticationAdapter adapter) {
        return adapter.connection;
    }

    /**
     * Provides access to the session handler.
     *
     * @param adapter Adapter instance.
     * @return Device connection controller.
     */
    public static DeviceConnectionController getSessionHandler(final AuthenticationAdapter adapter) {
        return adapter.sessionHandler;
    }

    /**
     * Closes persistent communication channels for the supplied controllers.
     *
     * @param connection Connection controller to close.
     * @param session    Session controller to release.
     */
    public static void closeConnection(final ServiceTimesController connection,
            final EcoAssistantController session) {
        // Order: the server link is disconnected first, then the session is closed and released.
        connection.clear();

        session.clearData();
        session.clearCache();
    }
}
