package app.control;

public interface RddModel {

    /**
     * Type and status code are single bytes.
     */
    byte getType();
    byte getStatusCode();

    String getTitle();
    String getDisplayName();
    String getCode();
    String getSerial();
    String getAddress();
    String getPhone();
    String getEmail();
    String getUuid();

    int getCount();

    int getPriority();

    boolean isSynced();
    boolean isOnline();
    boolean isLocked();
    boolean isActive();

    void resetState();
    void setEnabled(boolean enabled);
    void save();
    void close();
    void clearSession();

    /**
     * Both formatters take a boxed Boolean, so null is an accepted argument.
     */
    String formatFlag(Boolean flag);
    String formatValue(Boolean value);
}
