/*
 * Contract for ending a device session: plainly, for a given reason, or with unpair and login
 * options.
 */
package app.di;

import app.model.enums.SessionEndReason;

public interface DeviceConnectionController {
    void disconnect();

    void handleDisconnect(SessionEndReason sessionEndReason);

    void disconnectWithOptions(boolean unpairDeviceFromSky, boolean omitLoginClearing);
}
