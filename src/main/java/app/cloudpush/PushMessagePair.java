/*
 * Groups a primary and a secondary CloudPushMessage in one holder; both start null and are filled
 * only by the setters or by direct field writes.
 */
package app.cloudpush;

public class PushMessagePair {

    public CloudPushMessage         primaryMessage;
    public CloudPushMessage         secondaryMessage;



    public CloudPushMessage getPrimaryMessage() {
        return primaryMessage;
    }

    public CloudPushMessage getSecondaryMessage() {
        return secondaryMessage;
    }

    public void setPrimaryMessage (CloudPushMessage message) {
        primaryMessage = message;
    }

    public void setSecondaryMessage (CloudPushMessage message) {
        secondaryMessage = message;
    }

}
