package app.communication;

public enum CommunicationType2 {
    BLUETOOTH,
    REST,
    TCPIP,
    PUSH;

    private CommunicationType2() {
    }

    /**
     * Returns a new array each call, so callers can change it without affecting others.
     */
    public static CommunicationType2[] getAllTypes() {
        return new CommunicationType2[]{BLUETOOTH, REST, TCPIP, PUSH};
    }
}
