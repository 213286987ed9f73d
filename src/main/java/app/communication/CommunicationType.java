/*
 * Lists the channel kinds; getAllTypes returns a new array in declaration order on each call.
 */
package app.communication;

public enum CommunicationType {
    BLUETOOTH,
    REST,
    TCPIP,
    PUSH;

    private CommunicationType() {
    }

    public static CommunicationType[] getAllTypes() {
        return new CommunicationType[]{BLUETOOTH, REST, TCPIP, PUSH};
    }
}
